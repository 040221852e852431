/*
 * Shows one playlist picked from search results. The playlist arrives as a serialized intent
 * extra, and its cover and title fill the collapsing header at once. Its tracks are then fetched
 * by id while a modal loading dialog blocks input. The network callback switches the screen into
 * one of three states: a track list with a count line, a 'no result' panel for a null or empty
 * list, or an error panel for a failed status or an unexpected response. The view fields prefixed
 * with m come from BaseCollapsingToolbarActivity.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseCollapsingToolbarActivity;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SearchNetworkManager;
import com.torsarix.musico.model.network.PlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.view.SearchPlaylistTracksView;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

public class DetailSearchPlaylistActivity extends BaseCollapsingToolbarActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Set once from the intent in onCreate. updateView dereferences it, so this screen must be
     * started through startActivity with a non-null playlist.
     */
    private PlaylistData playlist;
    /**
     * Holds the fetched tracks after a successful response and is null until then.
     */
    private List<TrackData> tracks;

    /**
     * Puts the playlist into the intent as the "playlistData" extra that onCreate reads back, then
     * plays the slide-in-from-right transition. Any exception while starting is logged and
     * swallowed, so the caller stays on its current screen.
     */
    public static void startActivity(Activity activity, PlaylistData playlistData) {
        try {
            Intent intent = new Intent(activity, DetailSearchPlaylistActivity.class);
            intent.putExtra("playlistData", playlistData);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } catch (Exception e) {
            MusicoLog.e("Musico - DetailSearchPlaylistActivity", "exception : " + e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - DetailSearchPlaylistActivity", "onCreate()");

        //-----------------------------------------------
        // Handle the intent
        //-----------------------------------------------
        Intent intent = getIntent();
        if (intent != null) {
            playlist = (PlaylistData)intent.getSerializableExtra("playlistData");
        }

        //-----------------------------------------------
        // Update view
        //-----------------------------------------------
        updateView();
    }

    private void updateView() {
        MusicoLog.d("Musico - DetailSearchPlaylistActivity", "updateView()");

        //-----------------------------------------------
        // Set thumbnail
        //-----------------------------------------------
        if(playlist.getThumbnailUrl() != null) {
            // Each "large" in the thumbnail URL is swapped for "t500x500" before loading, e.g.
            // ".../art-large.jpg" becomes ".../art-t500x500.jpg". ImageManager then fills the
            // cover and the related header and list views.
            ImageManager.loadImage(this, playlist.getThumbnailUrl().replace("large", "t500x500"), mCoverImg, mGradientImg, mListViewWrapper, mCollapsingToolbar);

        } else {
            // Without a thumbnail, the scrim, the cover background and the list wrapper all take
            // the default color. The dim layer is hidden and a centered placeholder icon replaces
            // the artwork.
            mCollapsingToolbar.setContentScrimColor(getResources().getColor(R.color.musico_default_color));
            mDimmedImg.setVisibility(View.GONE);
            mCoverImg.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
            mCoverImg.setScaleType(ImageView.ScaleType.CENTER);
            mCoverImg.setImageResource(R.drawable.ic_playlist_default_w_120_normal);
            mListViewWrapper.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
        }

        //-----------------------------------------------
        // Set title
        //-----------------------------------------------
        mToolbarTitleTxt.setText(playlist.getTitle());
        mTitleTxt.setText(playlist.getTitle());

        //-----------------------------------------------
        // Show loading dialog
        //-----------------------------------------------
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(this)
                .content(R.string.dialog_loading)
                .progress(true, 0)
                .cancelable(false)
                .show();

        //-----------------------------------------------
        // Request serverQuery
        //-----------------------------------------------
        SearchNetworkManager searchNetworkManager = new SearchNetworkManager();
        // The request is asynchronous. Every branch of the callback below ends by dismissing the
        // loading dialog, which is not cancelable, so those calls are what close it.
        searchNetworkManager.getPlaylist(playlist.getPlaylistId(), new NetworkManager.IResponse() {

            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                // Any status other than SUCCESS goes straight to the error panel; the status
                // itself reaches only the log.
                if(statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e("Musico - DetailSearchPlaylistActivity", "failed to serverQuery.");
                    renderError(statusCode);
                    loadingDialog.dismiss();

                } else {
                    try {
                        // A response that is not an ArrayList throws ClassCastException here and
                        // is shown as an INVALID_PARSING error.
                        tracks = (ArrayList<TrackData>)response;

                        // A null or empty list shows the 'no result' panel instead of an empty
                        // list view.
                        if(tracks != null && tracks.isEmpty() == false) {

                            //-----------------------------------------------
                            // Render listView
                            //-----------------------------------------------
                            mStateView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            // The description line shows the track count as formatted by
                            // MessageUtils.sizeOfTrack.
                            mDescriptionTxt.setText(MessageUtils.sizeOfTrack(DetailSearchPlaylistActivity.this, tracks.size()));

                            //-----------------------------------------------
                            // Add playlistView
                            //-----------------------------------------------
                            SearchPlaylistTracksView playlistTracksView = new SearchPlaylistTracksView(DetailSearchPlaylistActivity.this, tracks);
                            // All tracks go into one SearchPlaylistTracksView, which is added as a
                            // child of the list container.
                            mListView.addView(playlistTracksView);

                            //-----------------------------------------------
                            // Dismiss loading dialog
                            //-----------------------------------------------
                            loadingDialog.dismiss();

                        } else {
                            //-----------------------------------------------
                            // Render 'No result'
                            //-----------------------------------------------
                            renderNoResult();

                            //-----------------------------------------------
                            // Dismiss loading dialog
                            //-----------------------------------------------
                            loadingDialog.dismiss();
                        }

                    } catch(ClassCastException e) {
                        MusicoLog.e("Musico - DetailSearchPlaylistActivity", "ClassCastException : " + e.toString());
                        renderError(NetworkManager.ResponseStatus.INVALID_PARSING);
                        loadingDialog.dismiss();

                    } catch(Exception e) {
                        // Any other exception thrown while rendering the list is reported as
                        // UNKNOWN.
                        MusicoLog.e("Musico - DetailSearchPlaylistActivity", "Exception : " + e.toString());
                        renderError(NetworkManager.ResponseStatus.UNKNOWN);
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Hides the cover header and the list, then shows the state view with the generic failure
     * image and message. The passed status appears only in the log, so every failure looks the
     * same to the user. The back button gets the ic_back_b_24 image once the cover behind it is
     * hidden.
     */
    private void renderError(NetworkManager.ResponseStatus state) {
        MusicoLog.e("Musico - DetailSearchPlaylistActivity", "renderError(). state : " + state);

        mCoverWrapper.setVisibility(View.GONE);

        mBackBtn.setImageResource(R.drawable.ic_back_b_24);

        mListView.setVisibility(View.GONE);

        mStateView.setVisibility(View.VISIBLE);
        mStateView.init(R.drawable.img_error, R.string.error_msg_fail);
    }

    /**
     * Makes the same layout changes as renderError, but the state view gets the no-result image
     * and message.
     */
    private void renderNoResult() {
        MusicoLog.d("Musico - DetailSearchPlaylistActivity", "renderNoResult()");

        mCoverWrapper.setVisibility(View.GONE);

        mBackBtn.setImageResource(R.drawable.ic_back_b_24);

        mListView.setVisibility(View.GONE);

        mStateView.setVisibility(View.VISIBLE);
        mStateView.init(R.drawable.img_no_result, R.string.error_msg_no_result_or_private_music);
    }

}

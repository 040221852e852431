/*
 * Lists audio tracks found on the device under a local playlist header, once the app may read
 * external storage. onCreate checks that permission: if it is already granted the tracks load at
 * once, otherwise the answer to the system prompt arrives in onRequestPermissionsResult, which
 * loads on grant and closes the screen on denial. FileTrackLoader reports back through a listener,
 * and renderView fills the collapsing-toolbar views inherited from BaseCollapsingToolbarActivity
 * from a MyLocalPlaylistData built around the loaded list.
 */
package com.torsarix.musico.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseCollapsingToolbarActivity;
import com.torsarix.musico.helper.FileTrackLoader;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.myplaylist.MyLocalPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.view.ChartTracksView;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.ArrayList;

public class DetailMyLocalPlaylistActivity extends BaseCollapsingToolbarActivity implements
        AppBarLayout.OnOffsetChangedListener {
    private final static String TAG = "Musico - " + DetailMyLocalPlaylistActivity.class.getSimpleName();

    /**
     * Opens with a slide-in transition; a failure to start is only logged.
     */
    public static void startActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, DetailMyLocalPlaylistActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            MusicoLog.e(TAG, "exception : " + e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.i(TAG, "onCreate()");

        requestPermission();
    }

    private void requestPermission() {
        MusicoLog.d(TAG, "requestPermission()");

        // Tracks load only once the permission is held, either here or in the result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadTracks();
        } else {
            // The request code must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.ActivityRequestCode.REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MusicoLog.i(TAG, "onRequestPermissionsResult(). requestCode : " + requestCode + ", permissions : " + permissions + ", grantResults : " + grantResults);

        switch (requestCode) {
            case Constants.ActivityRequestCode.REQUEST_READ_EXTERNAL_STORAGE: {
                // Android returns empty result arrays when a permission request is interrupted, so
                // the length check treats that like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadTracks();
                } else {
                    ToastUtils.showToast(this, R.string.error_msg_no_permission_about_read_external_storage, TAG, Toast.LENGTH_LONG);
                    // Closing here means the screen never stays open without read access.
                    finish();
                }
            }
            // This break ends that case. Without it, the default branch would also pass the result
            // to super.
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void loadTracks() {
        MusicoLog.d(TAG, "updateView()");

        // The loader gets the application context rather than the activity.
        new FileTrackLoader(getApplicationContext()).loadTrackList(new FileTrackLoader.ITrackLoadListener() {
            @Override
            public void onComplete(ArrayList<TrackData> trackList) {
                MusicoLog.d(TAG, "onComplete(). trackList : " + trackList);

                renderView(new MyLocalPlaylistData(getString(R.string.local_playlist), trackList));
            }

            // On error only a log entry is written; the header and list stay unfilled.
            @Override
            public void onError() {
                MusicoLog.e(TAG, "onError()");
            }
        });
    }

    private void renderView(@NonNull MyLocalPlaylistData myLocalPlaylistData) {
        MusicoLog.d(TAG, "renderView()");

        // Without a cover URL, the toolbar scrim, cover and list background take the default
        // color, the cover shows a centered placeholder icon and the dimming image is hidden.
        if (myLocalPlaylistData.getCoverUrl() != null) {
            ImageManager.loadImage(this, myLocalPlaylistData.getCoverUrl(), mCoverImg, mGradientImg, mListViewWrapper, mCollapsingToolbar);
        } else {
            mCollapsingToolbar.setContentScrimColor(getResources().getColor(R.color.musico_default_color));

            mDimmedImg.setVisibility(View.GONE);

            mCoverImg.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
            mCoverImg.setScaleType(ImageView.ScaleType.CENTER);
            mCoverImg.setImageResource(R.drawable.ic_playlist_default_w_120_normal);

            mListViewWrapper.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
        }

        mToolbarTitleTxt.setText(myLocalPlaylistData.getTitle());
        mTitleTxt.setText(myLocalPlaylistData.getTitle());
        // The description is built from the list size, so a list of 12 tracks passes 12 to
        // MessageUtils.sizeOfTrack.
        mDescriptionTxt.setText(MessageUtils.sizeOfTrack(this, myLocalPlaylistData.getTrackList().size()));
        mListView.addView(new ChartTracksView(this, myLocalPlaylistData.getTrackList()));
    }
}

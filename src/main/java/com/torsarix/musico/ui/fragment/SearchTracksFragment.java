/*
 * Runs paged track searches and shows them in a SearchTracksView placed inside a wrapper layout.
 * searchTrack stores the query and shows a blocking loading dialog. Page 1 then replaces the
 * wrapper's child with a new SearchTracksView, and later pages append to that view. Errors and
 * empty replies show the StateView and clear the tracks only for page 1, and every reply path
 * dismisses the dialog.
 */
package com.torsarix.musico.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SearchNetworkManager;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.view.SearchTracksView;
import com.torsarix.musico.ui.view.StateView;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;

public class SearchTracksFragment extends Fragment {

    private RelativeLayout tracksWrapper;
    private SearchTracksView tracksView;
    private StateView stateView;

    // data
    private Context context;
    private String query;

    ///////////////////////////////////
    // lifecycle
    ///////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tracks, container, false);
        // showTracks builds the tracks view with the activity captured here, while searchTrack's
        // context parameter is used only for the dialog.
        context = getActivity();
        bindViews(view);
        return view;
    }

    ///////////////////////////////////
    // init
    ///////////////////////////////////

    private void bindViews(View view) {
        tracksWrapper = view.findViewById(R.id.search_tracks_wrapper);
        stateView = view.findViewById(R.id.state_view);
    }

    ///////////////////////////////////
    // server network
    ///////////////////////////////////

    public void searchTrack(final Context context, String type, final String query, final int page) {
        // Stored before the request, so isSameQuery and the next SearchTracksView see it even if
        // the request fails.
        this.query = query;

        // loading
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(context)
                .content(R.string.dialog_loading)
                .progress(true, 0)
                .cancelable(false)
                .show();

        // search
        SearchNetworkManager manager = new SearchNetworkManager();
        manager.getSearchResult(type, query, page, new NetworkManager.IResponse() {
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                MusicoLog.d("Musico - SearchTracksFragment", "onResponse(). statusCode : " + statusCode + ", response : " + response);

                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e("Musico - SearchTracksFragment", "failed to serverQuery.");
                    renderError(statusCode, page);
                    dismissDialog(loadingDialog);
                    return;
                }

                try {
                    // 빈 결과 체크
                    ArrayList<TrackData> responseTracks = (ArrayList<TrackData>) response;
                    // A null or empty reply on a page above 1 changes nothing on screen and only
                    // closes the dialog.
                    if (responseTracks == null || responseTracks.isEmpty()) {                    // 결과가 없을 때
                        // show no result view
                        renderNoResult(page);
                        dismissDialog(loadingDialog);
                        return;
                    }

                    // A page above 1 relies on tracksView from a successful page 1. Without it,
                    // the generic exception branch runs, and renderError then leaves the screen
                    // unchanged for that page.
                    if (page == 1) {
                        showTracks(responseTracks);
                    } else {
                        appendTracks(responseTracks);
                    }
                    dismissDialog(loadingDialog);
                } catch (ClassCastException e) {
                    MusicoLog.e("Musico - SearchTracksFragment", "ClassCastException : " + e.toString());
                    renderError(NetworkManager.ResponseStatus.INVALID_PARSING, page);
                    dismissDialog(loadingDialog);
                } catch (Exception e) {
                    MusicoLog.e("Musico - SearchTracksFragment", "Exception : " + e.toString());
                    renderError(NetworkManager.ResponseStatus.UNKNOWN, page);
                    dismissDialog(loadingDialog);
                }
            }
        });

    }

    /**
     * A failing dismiss is only logged, so the response callback always finishes.
     */
    private void dismissDialog(MaterialDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MusicoLog.e("Musico - SearchTracksFragment", "exception : " + e.toString());
        }
    }

    ////////////////////////////////////
    // view
    ////////////////////////////////////

    private void showTracks(ArrayList<TrackData> searchedTracks) {
        // set state view
        stateView.setVisibility(View.GONE);

        // Clearing old children first keeps a single SearchTracksView in the wrapper and drops the
        // one from any earlier query.
        tracksWrapper.removeAllViews();
        tracksView = new SearchTracksView(context, searchedTracks, query);
        tracksWrapper.addView(tracksView);
    }

    private void appendTracks(ArrayList<TrackData> searchedTracks) {
        tracksView.appendTracks(searchedTracks);
    }

    /**
     * Returns false before any search and whenever the argument is null.
     */
    public boolean isSameQuery(String query) {
        return ((this.query != null) && this.query.equals(query));
    }

    ////////////////////////////////////
    // state view
    ////////////////////////////////////

    private void renderError(NetworkManager.ResponseStatus status, int page) {
        MusicoLog.e("Musico - SearchTracksFragment", "renderError(). state : " + status + ", page : " + page);

        // Only page 1 failures reset the screen. The error view appears and the view's track data
        // and child views are cleared, but the emptied view stays in the wrapper.
        if (page == 1) {
            stateView.setVisibility(View.VISIBLE);
            stateView.init(R.drawable.img_error, R.string.error_msg_fail);

            if (tracksView != null) {
                tracksView.clearTracks();
                tracksView.removeAllViews();
            }
        }
    }

    private void renderNoResult(int page) {
        MusicoLog.d("Musico - SearchTracksFragment", "renderNoResult(). page : " + page);

        // Follows the same page rule as renderError, with the no-result image and message.
        if (page == 1) {
            stateView.setVisibility(View.VISIBLE);
            stateView.init(R.drawable.img_no_result, R.string.error_msg_no_result);

            if (tracksView != null) {
                tracksView.clearTracks();
                tracksView.removeAllViews();
            }
        }
    }
}

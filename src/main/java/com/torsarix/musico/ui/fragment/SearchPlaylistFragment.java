/*
 * Runs paged playlist searches and shows the results in a RecyclerView. searchPlaylist stores the
 * query and shows a blocking loading dialog. On the network reply it builds a new adapter for page
 * 1 or appends to the current adapter for later pages, and an endless-scroll listener requests the
 * next page with the stored query. Failures and empty replies show a StateView only for page 1,
 * and every reply path dismisses the dialog.
 */
package com.torsarix.musico.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SearchNetworkManager;
import com.torsarix.musico.model.network.PlaylistData;
import com.torsarix.musico.ui.adapter.PlaylistAdapter;
import com.torsarix.musico.ui.listener.EndlessRecyclerOnScrollListener;
import com.torsarix.musico.ui.view.StateView;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;

public class SearchPlaylistFragment extends Fragment {

    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;

    private StateView stateView;

    /**
     * The last query sent, which load-more reuses and isSameQuery compares. It is set before the
     * request, so it changes even when that request fails.
     */
    private String query;

    ////////////////////////////////////
    // lifecycle
    ////////////////////////////////////
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_playlist, container, false);

        bindViews(view);

        return view;
    }

    ////////////////////////////////////
    // init
    ////////////////////////////////////

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.search_playlist_recycler_view);

        stateView = view.findViewById(R.id.state_view);

        // init recycler
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    ////////////////////////////////////
    // server network
    ////////////////////////////////////

    public void searchPlaylist(final Context context, String type, final String query, final int page) {
        this.query = query;
        // The user cannot cancel this dialog, so it stays until one of the response branches
        // dismisses it.
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(context)
                .content(R.string.dialog_loading)
                .progress(true, 0)
                .cancelable(false)
                .show();

        SearchNetworkManager manager = new SearchNetworkManager();
        manager.getSearchResult(type, query, page, new NetworkManager.IResponse() {
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                MusicoLog.d("Musico - SearchPlaylistFragment", "onResponse(). statusCode : " + statusCode + ", response : " + response);

                // Any status other than success ends here, and renderError changes the screen only
                // for page 1.
                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e("Musico - SearchPlaylistFragment", "failed to serverQuery.");
                    renderError(statusCode, page);
                    dismissDialog(loadingDialog);
                    return;
                }

                // The cast below checks only that the reply is an ArrayList, so any other type
                // lands in the ClassCastException branch. Element types are not checked here.
                try {
                    // 빈 결과 체크
                    ArrayList<PlaylistData> responsePlaylist = (ArrayList<PlaylistData>) response;
                    // An empty or null page 1 shows the no-result view. An empty later page, such
                    // as page 3 after 40 results, leaves the list as it is and only closes the
                    // dialog.
                    if (responsePlaylist == null || responsePlaylist.isEmpty()) {                    // 결과가 없을 때
                        // show no result view
                        renderNoResult(page);
                        dismissDialog(loadingDialog);
                        return;
                    }

                    // Page 1 replaces the adapter and resets the scroll listener. Any other page
                    // needs an adapter left by an earlier page 1 result.
                    if (page == 1) {
                        showPlaylists(responsePlaylist);
                    } else {
                        appendPlaylists(responsePlaylist);
                    }
                    dismissDialog(loadingDialog);
                } catch (ClassCastException e) {
                    MusicoLog.e("Musico - SearchPlaylistFragment", "ClassCastException : " + e.toString());
                    renderError(NetworkManager.ResponseStatus.INVALID_PARSING, page);
                    dismissDialog(loadingDialog);
                } catch (Exception e) {
                    MusicoLog.e("Musico - SearchPlaylistFragment", "Exception : " + e.toString());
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
            MusicoLog.e("Musico - SearchPlaylistFragment", "exception : " + e.toString());
        }
    }

    ////////////////////////////////////
    // view
    ////////////////////////////////////

    private void showPlaylists(ArrayList<PlaylistData> searchedPlaylistData) {
        // set state view
        stateView.setVisibility(View.GONE);

        // init adapter
        adapter = new PlaylistAdapter(getActivity(), searchedPlaylistData);
        recyclerView.setAdapter(adapter);

        // Load-more reuses the stored query and always searches type "playlist", whatever type was
        // first passed in. The previous search's listener goes, so only this one counts pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            public void onLoadMore(int page) {
                searchPlaylist(getActivity(), "playlist", query, page);
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds to the adapter's own list in place and refreshes every row. The adapter must already
     * exist from a page 1 result.
     */
    private void appendPlaylists(ArrayList<PlaylistData> searchedPlaylistData) {
        adapter.getPlaylist().addAll(searchedPlaylistData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false before any search and for a null argument, since equals(null) is false.
     */
    public boolean isSameQuery(String query) {
        return ((this.query != null) && this.query.equals(query));
    }

    ////////////////////////////////////
    // state view
    ////////////////////////////////////

    private void renderError(NetworkManager.ResponseStatus status, int page) {
        // Only page 1 errors show the error view and empty the adapter. Errors on later pages keep
        // the rows already shown.
        MusicoLog.e("Musico - SearchPlaylistFragment", "renderError(). state : " + status + ", page : " + page);

        if (page == 1) {
            stateView.setVisibility(View.VISIBLE);
            stateView.init(R.drawable.img_error, R.string.error_msg_fail);

            if (adapter != null) {
                adapter.getPlaylist().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void renderNoResult(int page) {
        MusicoLog.d("Musico - SearchPlaylistFragment", "renderNoResult()");

        // Follows the same page rule as renderError, with the no-result image and message.
        if (page == 1) {
            stateView.setVisibility(View.VISIBLE);
            stateView.init(R.drawable.img_no_result, R.string.error_msg_no_result);

            if (adapter != null) {
                adapter.getPlaylist().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

}

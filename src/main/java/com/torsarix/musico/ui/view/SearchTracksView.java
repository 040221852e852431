/*
 * Shows search-result tracks in a list with no selection and a popup menu for each track, and
 * loads further pages from the network. The constructor keeps the query, inflates the layout,
 * wires the list listeners, then gives the list and container to TracksViewMenuHelper. When the
 * list asks for another page, loadMoreTracks shows a progress dialog that cannot be cancelled,
 * asks SearchNetworkManager for "track" results for the kept query and that page, and appends the
 * returned tracks, closing the dialog on each outcome of the callback. appendTracks and
 * clearTracks let the owner change the list's contents directly.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SearchNetworkManager;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.helper.TracksViewMenuHelper;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 기본 검색 결과 노래 리스트 디스플레이 뷰
 */
public class SearchTracksView extends RelativeLayout {

    private Context context;
    private TracksView tracksView;
    private LinearLayout container;
    /**
     * Set once in the constructor and reused for every page request.
     */
    private String query;
    private TracksViewMenuHelper menuHelper;

    public SearchTracksView(Context context, List<TrackData> trackDatas, String query) {
        super(context);
        this.context = context;
        this.query = query;
        menuHelper = new TracksViewMenuHelper(this.context);
        initViews(trackDatas);
        menuHelper.init(tracksView, container);
    }

    private void initViews(List<TrackData> trackDatas) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_tracks, this);
        container = view.findViewById(R.id.search_tracks_view_container);
        tracksView = view.findViewById(R.id.tracks_wrapper);

        tracksView.setCommonListener(new TracksView.ICommonListener() {
            @Override
            public void onTrackClick(int index) {

            }

            @Override
            public void onContextMenuClick(int position, ImageButton btn) {
                showTrackMenu(position, btn);
            }

            @Override
            public void onLongClick(int index) {

            }

            @Override
            public void onDelete(int index) {

            }
        });
        // The page number comes from tracksView and is passed unchanged to the network request.
        tracksView.setLoadListener(new TracksView.ILoadListener() {
            @Override
            public void onLoadMore(int page) {
                loadMoreTracks(page);
            }
        });
        // POPUP_MENU with SelectMode.NONE, so rows are not checkable and track clicks are ignored;
        // actions go through the popup menu only.
        tracksView.init(trackDatas, TracksView.ViewStyle.POPUP_MENU, TracksView.SelectMode.NONE);
    }

    /**
     * Null when the database manager or its playlists are unavailable; otherwise the
     * current-playlist entry comes first, followed by one entry per stored playlist, e.g. A and B
     * give [current, A, B].
     */
    private List<MusicoDialogData> getPlaylistDialogItems() {
        DBManager dbManager = DBManager.getInstance();
        if (dbManager == null) {
            MusicoLog.e("Musico - SearchTracksView", "getPlaylistDialogItems(). can't get DBManager instance!");
            return null;
        }

        List<MyPlaylistData> myPlaylistData = dbManager.getAllMyPlaylist();
        if (myPlaylistData == null) {
            MusicoLog.e("Musico - SearchTracksView", "getPlaylistDialogItems(). can't get myPlaylist!");
            return null;
        }

        List<MusicoDialogData> musicoDatas = new ArrayList<>();
        for (int i = 0; i < myPlaylistData.size(); i++) {
            musicoDatas.add(new MusicoDialogData(myPlaylistData.get(i).getTitle(), MusicoDialogData.TYPE.CUSTOM_PLAYLIST, myPlaylistData.get(i).getPlaylistID()));
        }
        // 최상위로 현재 플레이리스트 추가
        musicoDatas.add(0, new MusicoDialogData(context.getString(R.string.current_playlist), MusicoDialogData.TYPE.CURRENT_PLAYLIST, null));

        return musicoDatas;
    }

    public void loadMoreTracks(int page) {
        // progress(true, 0) makes an indeterminate spinner, and cancelable(false) keeps it up
        // until the callback dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.dialog_loading)
                .progress(true, 0)
                .cancelable(false)
                .show();

        SearchNetworkManager networkManager = new SearchNetworkManager();
        networkManager.getSearchResult("track", query, page, new NetworkManager.IResponse() {

            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T data) {
                MusicoLog.d("Musico - SearchTracksView", "onResponse(). statusCode : " + statusCode + ", response : " + data);

                // A failed status closes the dialog and adds nothing.
                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e("Musico - SearchTracksView", "failed to serverQuery.");
                    dialog.dismiss();
                    return;
                }

                try{
                    // Because of type erasure this cast checks only that data is an ArrayList; the
                    // element type is not checked here. A ClassCastException is caught below and
                    // also closes the dialog.
                    ArrayList<TrackData> response = (ArrayList<TrackData>) data;
                    addLoadedTracks(response);
                    dialog.dismiss();
                }catch (ClassCastException e){
                    MusicoLog.e("Musico - SearchTracksView", "ClassCastException : " + e.toString());
                    dialog.dismiss();
                }
            }
        });
    }

    private void addLoadedTracks(ArrayList<TrackData> trackDatas){
        // Tracks are appended and then update is called so the list redraws with them.
        if (tracksView != null) {
            tracksView.addTracks(trackDatas);
            tracksView.update();
        }
    }

    private void showTrackMenu(final int position, ImageButton imageBtn) {
        PopupMenu popup = new PopupMenu(context, imageBtn);
        popup.inflate(R.menu.menu_chart_search);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean processed = true;

                switch (item.getItemId()) {
                    case R.id.menu_play:
                        menuHelper.playTrack(position);
                        break;

                    case R.id.menu_add:
                        menuHelper.saveTrack(getPlaylistDialogItems(), position);
                        break;

                    default:
                        processed = false;
                        break;
                }
                return processed;
            }
        });
        // Aligns the popup with the right edge of its anchor button.
        popup.setGravity(Gravity.RIGHT);
        popup.show();
    }

    /**
     * Does the same as addLoadedTracks, but is public and takes any List.
     */
    public void appendTracks(List<TrackData> tracks) {

        if (tracksView != null) {
            tracksView.addTracks(tracks);
            tracksView.update();
        }
    }

    /**
     * Empties the list and redraws it, for example before results for a new search are appended.
     */
    public void clearTracks() {
        if (tracksView != null) {
            tracksView.clearTracks();
            tracksView.update();
        }
    }
}

/*
 * Shows tracks as a checkable list where several can be picked at once, and keeps a header bar
 * (play, select-all, save) in step with how many are selected. The constructor inflates the
 * layout, wires the list and header listeners, then hands the list and its container to
 * TracksViewMenuHelper, which does the playing and saving. The helper's play mode is switched
 * between all tracks and selected tracks whenever the selection changes, and the save button shows
 * only while that mode is selected tracks. Each track's popup menu can play that one track or add
 * it to a playlist picked from the database's playlists.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.helper.TracksViewMenuHelper;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 특정 플레이리스트 검색 결과 노래 리스트 디스플레이 뷰
 */
public class SearchPlaylistTracksView extends RelativeLayout {

    private Context context;
    private TracksView tracksView;
    private LinearLayout searchTracksContainer;
    private RelativeLayout allPlayWrapper;
    private TextView playAllText;
    private TextView selectAllText;
    private TextView saveText;
    /**
     * Does the play and save work; its play mode must be changed together with the header labels,
     * so every place that changes selection updates both.
     */
    private TracksViewMenuHelper menuHelper;

    public SearchPlaylistTracksView(Context context, List<TrackData> trackDatas) {
        super(context);
        this.context = context;
        // The helper is created before initViews because the listeners built there refer to it,
        // while its init runs afterward because it needs tracksView and searchTracksContainer,
        // which are only assigned once the layout is inflated.
        menuHelper = new TracksViewMenuHelper(this.context);
        initViews(trackDatas);
        menuHelper.init(tracksView, searchTracksContainer);
    }

    private void initViews(List<TrackData> trackDatas) {
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this and its children can be looked up from it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_playlist_track, this);
        searchTracksContainer = view.findViewById(R.id.search_tracks_container);
        tracksView = view.findViewById(R.id.tracks_wrapper);
        allPlayWrapper = view.findViewById(R.id.search_tracks_all_play_wrapper);
        playAllText = view.findViewById(R.id.search_tracks_all_play_txt);
        selectAllText = view.findViewById(R.id.search_tracks_all_select_txt);
        saveText = view.findViewById(R.id.search_tracks_save_txt);

        tracksView.setCommonListener(new TracksView.ICommonListener() {
            @Override
            public void onTrackClick(int index) {
                // Chooses from the count after the click: none selected falls back to play-all and
                // hides save; every track selected switches the label to deselect-all; anything in
                // between uses selected-track mode. For example, with 5 tracks and all 5 checked
                // the second branch runs; unchecking one leaves 4 of 5, so the third branch resets
                // the label whenever isAllSelectItems still reports true.
                if (tracksView.getSelectedItemsCount() == 0) {
                    setMenuStatus(false);
                    selectAllText.setText(R.string.select_all_track);
                    tracksView.setSelectStatus(false);
                } else if (tracksView.getTracksSize() == tracksView.getSelectedItemsCount()) {
                    setMenuStatus(true);
                    selectAllText.setText(R.string.deselect_all_track);
                    tracksView.setSelectStatus(true);
                } else {
                    setMenuStatus(true);
                    if (tracksView.isAllSelectItems()) {
                        selectAllText.setText(R.string.select_all_track);
                        tracksView.setSelectStatus(false);
                    }
                }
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
        // The listener is set before init, so it is already in place for any click once the list
        // is shown.
        tracksView.init(trackDatas, TracksView.ViewStyle.CHECKABLE, TracksView.SelectMode.MULTI);

        initClickListener();
    }

    /**
     * One listener serves the play, save and select-all controls and branches on the clicked
     * view's id; ids not listed fall through and do nothing.
     */
    protected void initClickListener() {
        View.OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                MusicoLog.d("Musico - SearchPlaylistTracksView", "onClick(). viewId : " + viewId);
                switch (viewId) {
                    // 모두 또는 선택된 곡 재생
                    case R.id.search_tracks_all_play_wrapper:
                        // The mode checked here is whatever setMenuStatus or refreshSelectionState
                        // last gave the helper.
                        if (menuHelper.isPlayAllMode())
                            menuHelper.playAllTracks();
                        else
                            menuHelper.playSelectedTracks();
                        break;

                    // 특정 플레이리스트에 저장
                    case R.id.search_tracks_save_txt:
                        // The list passed here is null when the database or its playlists cannot
                        // be read.
                        menuHelper.saveTracks(getPlaylistDialogItems());
                        break;

                    // 모두 선택
                    case R.id.search_tracks_all_select_txt:
                        menuHelper.selectAllTracks();

                        // The state is read back from tracksView after the helper acts rather than
                        // assumed, so the labels follow whatever selection the helper left.
                        refreshSelectionState();
                        break;
                }
            }
        };

        allPlayWrapper.setOnClickListener(onClickListener);
        saveText.setOnClickListener(onClickListener);
        selectAllText.setOnClickListener(onClickListener);
    }

    /**
     * true moves to selected-track mode and shows save; false moves to play-all mode and hides
     * save. The select-all label is left to the caller.
     */
    private void setMenuStatus(boolean isSelectTrack) {
        if (isSelectTrack) {
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_SELECTED_TRACKS);
            playAllText.setText(R.string.play_selected_track);
            saveText.setVisibility(View.VISIBLE);

        } else {
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
            playAllText.setText(R.string.play_all_track);
            saveText.setVisibility(View.GONE);
        }
    }

    /**
     * Same switch as setMenuStatus, but decided by isAllSelectItems and also setting the
     * select-all label.
     */
    private void refreshSelectionState() {

        if (tracksView.isAllSelectItems()) {
            selectAllText.setText(R.string.deselect_all_track);
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_SELECTED_TRACKS);
            playAllText.setText(R.string.play_selected_track);
            saveText.setVisibility(View.VISIBLE);

        } else {

            selectAllText.setText(R.string.select_all_track);
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
            playAllText.setText(R.string.play_all_track);
            saveText.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is anchored to the row's menu button; position is final so the click listener can
     * use it later.
     */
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
                // false for any item not handled here, so the click is not marked as consumed.
                return processed;
            }
        });
        popup.show();
    }

    /**
     * Returns null if the database manager or its playlist list is missing. Otherwise it makes one
     * entry per stored playlist in the order returned, then inserts the current-playlist entry,
     * which has a null id, at index 0. For example, playlists A and B give [current, A, B]; with
     * no stored playlists the list holds just the current entry.
     */
    private List<MusicoDialogData> getPlaylistDialogItems() {
        DBManager dbManager = DBManager.getInstance();
        if (dbManager == null) {
            MusicoLog.e("Musico - SearchPlaylistTracksView", "getPlaylistDialogItems(). can't get DBManager instance!");
            return null;
        }

        List<MyPlaylistData> myPlaylistData = dbManager.getAllMyPlaylist();
        if (myPlaylistData == null) {
            MusicoLog.e("Musico - SearchPlaylistTracksView", "getPlaylistDialogItems(). can't get myPlaylist!");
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
}

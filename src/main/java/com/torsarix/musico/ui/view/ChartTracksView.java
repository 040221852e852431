/*
 * Shows a chart's tracks in a checkable, multi-select TracksView, with a bar above it for play,
 * save and select-all. TracksViewMenuHelper does the actual playing and saving. Track clicks and
 * the select-all text switch the bar between all-tracks mode (play all, save hidden) and
 * selected-tracks mode (play selected, save shown), and set the helper's play mode to match. Each
 * track's context button opens a popup to play or save that single track. Both save paths get
 * their playlist choices from the database, with the current playlist listed first.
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
 * FUNCTION
 * - TrackView
 * - save in playlist
 *   - self (myplaylist) / All my playlist
 * - select/deselect
 * - single track play/ all tracks play
 */
public class ChartTracksView extends RelativeLayout {

    private RelativeLayout
            playAllWrapper;

    private TextView saveText,
            playAllText,
            selectAllText;
    private LinearLayout container;
    private TracksView tracksView;
    private Context context;
    private TracksViewMenuHelper menuHelper;

    /**
     * menuHelper.init must come after initTracks, because tracksView and container are only
     * assigned there; called earlier, it would receive nulls.
     */
    public ChartTracksView(Context context, List<TrackData> trackList) {
        super(context);
        this.context = context;
        menuHelper = new TracksViewMenuHelper(this.context);
        initTracks(trackList);
        menuHelper.init(tracksView, container);
    }


    private void initTracks(List<TrackData> trackList) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_chart_tracks, this);
        container = view.findViewById(R.id.chart_tracks_container);
        tracksView = view.findViewById(R.id.tracks_wrapper);

        playAllWrapper = view.findViewById(R.id.chart_tracks_all_play_wrapper);
        playAllText = view.findViewById(R.id.chart_tracks_all_play_txt);
        selectAllText = view.findViewById(R.id.chart_tracks_all_select_txt);
        saveText = view.findViewById(R.id.chart_tracks_save_txt);

        tracksView.setCommonListener(new TracksView.ICommonListener() {
            @Override
            public void onTrackClick(int i) {
                // Three outcomes after a click. With nothing selected, the bar goes back to
                // all-tracks mode. With every track selected, the select-all text offers deselect.
                // Otherwise the bar shows selected mode. Example: with 10 tracks all checked,
                // unchecking one gives 9 of 10, so the last branch runs; because TracksView still
                // reports all selected, the label and select status are reset.
                if(tracksView.getSelectedItemsCount() == 0) {
                    MusicoLog.d("Musico - ChartTracksView", "no item selected");
                    setMenuStatus(false);
                } else if(tracksView.getTracksSize() == tracksView.getSelectedItemsCount()) {
                    setMenuStatus(true);
                    selectAllText.setText(R.string.deselect_all_track);
                    tracksView.setSelectStatus(true);
                    MusicoLog.d("Musico - ChartTracksView", "all selected");
                }
                else {
                    setMenuStatus(true);
                    if(tracksView.isAllSelectItems()) {
                        selectAllText.setText(R.string.select_all_track);
                        tracksView.setSelectStatus(false);
                        MusicoLog.d("Musico - ChartTracksView", "several selected");
                    }
                }
            }

            @Override
            public void onContextMenuClick(int position, ImageButton view) {
                showContextMenu(position, view);
            }

            // Long clicks and deletes are not used in this view.
            @Override
            public void onLongClick(int i) {}
            @Override
            public void onDelete(int i) {}
        });
        // MULTI select on a CHECKABLE list lets several tracks be checked at once, which
        // selected-tracks mode relies on.
        tracksView.init(trackList, TracksView.ViewStyle.CHECKABLE, TracksView.SelectMode.MULTI);

        setupClickListeners();
    }

    // set listeners of menu, about all tracks.
    private void setupClickListeners() {
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.chart_tracks_all_play_wrapper:
                        // Which action runs depends on the play mode last set by setMenuStatus or
                        // updateSelectAllState.
                        if(menuHelper.isPlayAllMode()) {
                            menuHelper.playAllTracks();
                        } else {
                            menuHelper.playSelectedTracks();
                        }
                        break;
                    case R.id.chart_tracks_save_txt:
                        // context 중 하나를 선택할 수 있게 함
                        menuHelper.saveTracks(getPlaylistDialogItems());
                        // getPlaylistDialogItems can return null, and the result is passed to the
                        // helper unchanged.
                        break;
                    case R.id.chart_tracks_all_select_txt:
                        menuHelper.selectAllTracks();
                        // The bar is refreshed from what TracksView reports after the helper runs,
                        // so it follows whether the helper selected or cleared all tracks.
                        updateSelectAllState();
                        break;
                }
            }
        };

        playAllWrapper.setOnClickListener(listener);
        saveText.setOnClickListener(listener);
        selectAllText.setOnClickListener(listener);

    }

    /**
     * Keeps the helper's play mode, the play label and the save button's visibility together. The
     * select-all label is left untouched.
     */
    private void setMenuStatus(boolean isSelectTrack) {
        if(isSelectTrack) {
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_SELECTED_TRACKS);
            playAllText.setText(R.string.play_selected_track);
            saveText.setVisibility(VISIBLE);


        } else {
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
            playAllText.setText(R.string.play_all_track);
            saveText.setVisibility(GONE);
        }
    }


    /**
     * Does the same as setMenuStatus, but decides from isAllSelectItems and also updates the
     * select-all label.
     */
    private void updateSelectAllState() {
        if(tracksView.isAllSelectItems()) {
            selectAllText.setText(R.string.deselect_all_track);
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_SELECTED_TRACKS);
            playAllText.setText(R.string.play_selected_track);
            saveText.setVisibility(VISIBLE);

        } else {
            selectAllText.setText(R.string.select_all_track);
            menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
            playAllText.setText(R.string.play_all_track);
            saveText.setVisibility(GONE);
        }
    }

    /**
     * trackPosition is final because the popup's anonymous listener captures it for later use.
     */
    private void showContextMenu(final int trackPosition, ImageButton buttonView) {
        PopupMenu popupMenu = new PopupMenu(context, buttonView);
        popupMenu.inflate(R.menu.menu_chart_search);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = true;
                switch (item.getItemId()) {
                    case R.id.menu_play: {
                        menuHelper.playTrack(trackPosition);
                        break;
                    }

                    case R.id.menu_add: {
                        menuHelper.saveTrack(getPlaylistDialogItems(), trackPosition);
                        break;
                    }

                    default:
                        // Returning false for unknown items tells PopupMenu the click was not
                        // handled here.
                        ret = false;
                        break;
                }
                return ret;
            }
        });
        // The popup is aligned to the right edge of the track's menu button.
        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.show();
    }

    // playlist choices for the save dialog, current playlist first; null on failure
    protected List<MusicoDialogData> getPlaylistDialogItems() {
        DBManager dbManager = DBManager.getInstance();
        // A missing DBManager or playlist list is logged and yields null instead of a list.
        if(dbManager == null) {
            MusicoLog.e("Musico - ChartTracksView", "getPlaylistDialogItems(). can't get DBManager instance!");
            return null;
        }

        final List<MyPlaylistData> myPlaylist = dbManager.getAllMyPlaylist();

        if(myPlaylist == null) {
            MusicoLog.e("Musico - ChartTracksView", "getPlaylistDialogItems(). can't get myPlaylist!");
            return null;
        }

        List<MusicoDialogData> musicoDialogItem = new ArrayList<>();

        // One CUSTOM_PLAYLIST entry is added per stored playlist, with its title and ID. The
        // current-playlist entry, which has a null ID, is then inserted at index 0. Example:
        // playlists A and B give [current, A, B]. An empty store gives only [current].
        for(int i = 0; i < myPlaylist.size(); i++) {
            musicoDialogItem.add(new MusicoDialogData(myPlaylist.get(i).getTitle(), MusicoDialogData.TYPE.CUSTOM_PLAYLIST, myPlaylist.get(i).getPlaylistID()));
        }

        // add current PlaylistData
        musicoDialogItem.add(0, new MusicoDialogData(context.getString(R.string.current_playlist), MusicoDialogData.TYPE.CURRENT_PLAYLIST, null));

        return musicoDialogItem;
    }

}

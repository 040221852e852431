/*
 * Shows the tracks of one saved playlist, with a button bar that switches between play mode and
 * edit mode. In play mode the bar plays either the whole list or only the selected tracks. In edit
 * mode it can select all tracks, save the selected ones to another playlist, or delete them, and a
 * long press starts a drag whose final position is written to DBManager and then applied to the
 * TracksView. Selection callbacks from the TracksView decide the bar's label and which buttons are
 * enabled. TracksViewMenuHelper holds the current mode and carries out the play, save and delete
 * actions, and each confirmed deletion is reported to the IMyPlayListListener.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.helper.TracksViewMenuHelper;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistTracksView extends RelativeLayout {

    private static final String TAG = "Musico - MyPlaylistTracksView";

    /**
     * view
     */
    private LinearLayout tracksContainer;
    /**
     * Holds the tracks and their selection; every selection count and select-all check in this
     * class is read from it.
     */
    private TracksView tracksView;

    /**
     * Main bar button, whose meaning depends on the mode: it plays in play mode and toggles select
     * all in edit mode. Its width is 80dp in edit mode and 120dp in play mode.
     */
    private RelativeLayout allPlayWrapper;
    private ImageView allPlayImg;
    private TextView allPlayTxt;
    private TextView editTxt;
    private TextView saveTxt;
    private TextView deleteTxt;
    private TextView completeEditTxt;

    /**
     * TracksViewMenuHelper
     */
    private TracksViewMenuHelper menuHelper;

    /**
     * Context
     */
    private Context context;

    /**
     * IMyPlayListListener
     */
    private IMyPlayListListener listener;

    /**
     * drag
     */
    private int dragFromPosition;
    /**
     * Latest target row reported by onMove. Together with dragFromPosition, it gives the single
     * move that onDrop stores.
     */
    private int dragToPosition;
    /**
     * Set only by a long press in edit mode. onMove and onDrop ignore events while it is false, so
     * a drag that did not start with a long press never changes the order.
     */
    private boolean isDragging;

    /**
     * PlaylistID
     */
    private String playlistId;

    /**
     * Order matters here: menuHelper must exist before initViews, because the listeners and
     * updateButtonStates there use it. menuHelper.init needs the views that initViews looks up, so
     * it runs last.
     */
    public MyPlaylistTracksView(Context context, List<TrackData> tracks, String playListId,
                                IMyPlayListListener listener) {
        super(context);

        this.context = context;
        this.playlistId = playListId;
        this.listener = listener;

        // initialize variables
        this.dragFromPosition = 0;
        this.dragToPosition = 0;
        this.isDragging = false;

        this.menuHelper = new TracksViewMenuHelper(this.context);

        initViews(tracks);

        this.menuHelper.init(tracksView, tracksContainer);
    }

    /**
     * Inflates the layout into this view and wires the TracksView callbacks. It then loads the
     * tracks and runs updateButtonStates, which disables the bar and forces the play-mode layout
     * when the list is empty.
     */
    private void initViews(List<TrackData> tracks) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_playlist_tracks,
                this);

        tracksContainer = view.findViewById(R.id.my_playlist_tracks_container);
        tracksView = view.findViewById(R.id.tracks_wrapper);

        allPlayWrapper = view.findViewById(R.id.my_playlist_tracks_all_play_wrapper);
        allPlayImg = view.findViewById(R.id.my_playlist_tracks_all_play_img);
        allPlayTxt = view.findViewById(R.id.my_playlist_tracks_all_play_txt);
        editTxt = view.findViewById(R.id.my_playlist_tracks_edit_txt);
        saveTxt = view.findViewById(R.id.my_playlist_tracks_save_txt);
        deleteTxt = view.findViewById(R.id.my_playlist_tracks_delete_txt);
        completeEditTxt = view.findViewById(R.id.my_playlist_tracks_complete_edit_txt);

        tracksView.setCommonListener(new TracksView.ICommonListener() {
            @Override
            public void onTrackClick(int trackIndex) {
                // In edit mode the bar follows the selection count. For example, with 5 tracks: 0
                // selected disables save and delete; 5 selected enables them and offers deselect
                // all; 3 selected enables them.
                if (menuHelper.isEditMode()) {
                    if (tracksView.getSelectedItemsCount() == 0) {
                        menuHelper.setDisableBtn(saveTxt);
                        menuHelper.setDisableBtn(deleteTxt);
                        allPlayTxt.setText(R.string.select_all_track);
                        tracksView.setSelectStatus(false);
                    } else {
                        if (tracksView.getTracksSize() == tracksView.getSelectedItemsCount()) {
                            menuHelper.setEnableBtn(saveTxt);
                            menuHelper.setEnableBtn(deleteTxt);
                            allPlayTxt.setText(R.string.deselect_all_track);
                            tracksView.setSelectStatus(true);
                        } else {
                            menuHelper.setEnableBtn(saveTxt);
                            menuHelper.setEnableBtn(deleteTxt);
                            // With only part of the list selected, a select-all state still
                            // reported by the view is reset, so the label offers select all again.
                            if (tracksView.isAllSelectItems()) {
                                allPlayTxt.setText(R.string.select_all_track);
                                tracksView.setSelectStatus(false);
                            }
                        }
                    }
                } else {
                    // In play mode, no selection means play all; any selection switches the bar to
                    // playing only the selected tracks.
                    if (tracksView.getSelectedItemsCount() == 0) {
                        menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
                        allPlayTxt.setText(R.string.play_all_track);
                    } else {
                        menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_SELECTED_TRACKS);
                        allPlayTxt.setText(R.string.play_selected_track);
                    }
                }
            }

            @Override
            public void onContextMenuClick(int trackPosition, ImageButton imageButton) {
                showContextMenu(trackPosition, imageButton);
            }

            @Override
            public void onLongClick(int trackPosition) {
                // A long press in edit mode starts a drag. Both positions start at the pressed
                // row, so dropping without moving changes nothing. The selection is cleared and
                // save and delete are disabled, so no selected tracks remain during the drag.
                if (menuHelper.isEditMode()) {
                    dragFromPosition = trackPosition;
                    dragToPosition = trackPosition;
                    isDragging = true;
                    tracksView.clearSelectedItems();
                    menuHelper.setDisableBtn(saveTxt);
                    menuHelper.setDisableBtn(deleteTxt);
                    allPlayTxt.setText(R.string.select_all_track);
                    tracksView.setSelectStatus(false);
                    tracksView.update();
                    MusicoLog.d(TAG, "onLongClick fromPosition : " + trackPosition);
                }
            }

            @Override
            public void onDelete(int trackIndex) {
                confirmDeleteTrack(trackIndex);
            }
        });

        tracksView.setMoveListener(new TracksView.IMoveListener() {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                // Only the displayed rows move here; the stored order changes in onDrop.
                // dragFromPosition keeps the long-press row and dragToPosition keeps the latest
                // target.
                MusicoLog.d(TAG, "onMove() from : " + fromPosition + "  to : " + toPosition);
                if (isDragging && menuHelper.isEditMode()) {
                    dragToPosition = toPosition;
                    tracksView.notifyItemMoved(fromPosition, toPosition);
                }
            }

            @Override
            public void onDrop() {
                // The database is changed first, and the TracksView list is changed only if that
                // succeeds. For example, a long press on row 1 dropped on row 3 calls
                // moveTracks(playlistId, 1, 3) and then moveTrack(1, 3). Equal positions end the
                // drag without touching the database.
                if (isDragging && menuHelper.isEditMode()) {
                    if (dragFromPosition == dragToPosition) {
                        MusicoLog.d(TAG, "onDrop() same moved position from : " + dragFromPosition
                                + "  to : " + dragToPosition);
                        isDragging = false;
                        return;
                    }

                    DBManager dbManager = DBManager.getInstance();
                    if (dbManager == null) {
                        MusicoLog.d(TAG, "onDrop(). Can't get DBManager instance! ");
                    } else {
                        if (!dbManager.moveTracks(playlistId, dragFromPosition, dragToPosition)) {
                            MusicoLog.d(TAG, "DBManager moveTrack: fail - invalid position");
                        } else if (!tracksView.moveTrack(dragFromPosition, dragToPosition)) {
                            MusicoLog.d(TAG, "moveTrack : fail - invalid position");
                        }

                        MusicoLog.d(TAG, "onDrop() from : " + dragFromPosition + "  to : " + dragToPosition);
                        isDragging = false;
                    }
                }
            }
        });

        // Rows are movable and allow multiple selection. updateButtonStates runs right after this,
        // so it sees the loaded tracks.
        tracksView.init(tracks, TracksView.ViewStyle.MOVABLE, TracksView.SelectMode.MULTI);

        updateButtonStates();
        setClickListeners();
    }

    private void setClickListeners() {
        // One listener serves all five bar controls and dispatches on the clicked view's id.
        View.OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d(TAG, "onClick(). viewId : " + viewId);
                switch (viewId) {
                    case R.id.my_playlist_tracks_all_play_wrapper:
                        // In edit mode, the helper toggles the selection first. The label and the
                        // save and delete buttons then follow whether every track ended up
                        // selected.
                        if (menuHelper.isEditMode()) {
                            menuHelper.selectAllTracks();
                            if (tracksView.isAllSelectItems()) {
                                allPlayTxt.setText(R.string.deselect_all_track);
                                menuHelper.setEnableBtn(saveTxt);
                                menuHelper.setEnableBtn(deleteTxt);
                            } else {
                                allPlayTxt.setText(R.string.select_all_track);
                                menuHelper.setDisableBtn(saveTxt);
                                menuHelper.setDisableBtn(deleteTxt);
                            }
                            break;
                        } else {
                            // Which path runs depends on the play mode that onTrackClick last set
                            // from the selection count.
                            if (menuHelper.isPlayAllMode()) {
                                menuHelper.playAllTracks();
                            } else {
                                menuHelper.playSelectedTracks();
                            }
                            break;
                        }
                    case R.id.my_playlist_tracks_edit_txt:
                        enterEditMode();
                        break;
                    case R.id.my_playlist_tracks_complete_edit_txt:
                        exitEditMode();
                        break;
                    case R.id.my_playlist_tracks_save_txt:
                        // The targets offered are the other playlists; getPlaylistDialogItems
                        // returns null when the database or its list is unavailable.
                        menuHelper.saveTracks(getPlaylistDialogItems());
                        break;
                    case R.id.my_playlist_tracks_delete_txt:
                        // -1 tells confirmDeleteTrack to delete the whole current selection rather
                        // than one row.
                        confirmDeleteTrack(-1);
                        break;
                    default:
                        break;
                }
            }
        };

        allPlayWrapper.setOnClickListener(listener);
        editTxt.setOnClickListener(listener);
        completeEditTxt.setOnClickListener(listener);
        saveTxt.setOnClickListener(listener);
        deleteTxt.setOnClickListener(listener);
    }

    /**
     * Switches the bar to its edit layout. Save and delete start enabled only if a selection
     * carried over from play mode, and rows become draggable.
     */
    private void enterEditMode() {
        tracksView.setSelectMode(TracksView.SelectMode.MULTI);
        menuHelper.setEditMode(TracksViewMenuHelper.MODE.EDIT_MODE);
        allPlayImg.setVisibility(GONE);
        int width = DisplayUtils.convertDpToPx(80);
        allPlayWrapper.getLayoutParams().width = width;
        allPlayTxt.setText(R.string.select_all_track);
        editTxt.setVisibility(GONE);
        completeEditTxt.setVisibility(VISIBLE);
        saveTxt.setVisibility(VISIBLE);
        deleteTxt.setVisibility(VISIBLE);
        if (tracksView.getSelectedItemsCount() == 0) {
            menuHelper.setDisableBtn(saveTxt);
            menuHelper.setDisableBtn(deleteTxt);
        } else {
            menuHelper.setEnableBtn(saveTxt);
            menuHelper.setEnableBtn(deleteTxt);
        }
        tracksView.enableMoveTracks();
    }

    /**
     * Returns to play mode with play all, clears the selection, and stops rows from moving. update
     * redraws the rows so no checked state remains. updateButtonStates also calls this for an
     * empty list, whatever the current mode.
     */
    private void exitEditMode() {
        tracksView.setSelectMode(TracksView.SelectMode.MULTI);
        menuHelper.setEditMode(TracksViewMenuHelper.MODE.PLAY_MODE);
        menuHelper.setPlayMode(TracksViewMenuHelper.PLAY_MODE.PLAY_ALL_TRACKS);
        allPlayImg.setVisibility(VISIBLE);
        int width = DisplayUtils.convertDpToPx(120);
        allPlayWrapper.getLayoutParams().width = width;
        allPlayTxt.setText(R.string.play_all_track);
        completeEditTxt.setVisibility(GONE);
        saveTxt.setVisibility(GONE);
        editTxt.setVisibility(VISIBLE);
        deleteTxt.setVisibility(GONE);
        tracksView.setSelectStatus(false);
        tracksView.clearSelectedItems();
        tracksView.disableMoveTracks();
        tracksView.update();
    }

    /**
     * Builds the save targets: every stored playlist except this one, with a current-playlist
     * entry (no id) inserted at index 0. For example, stored playlists A, B and this one, C, give
     * [current, A, B].
     */
    private List<MusicoDialogData> getPlaylistDialogItems() {
        DBManager dbManager = DBManager.getInstance();
        if (dbManager == null) {
            MusicoLog.e(TAG, "getPlaylistDialogItems(). can't get DBManager instance!");
            return null;
        }

        List<MyPlaylistData> myPlaylistDataList = dbManager.getAllMyPlaylist();
        if (myPlaylistDataList == null) {
            MusicoLog.e(TAG, "getPlaylistDialogItems(). can't get myPlaylist!");
            return null;
        }

        List<MusicoDialogData> items = new ArrayList<MusicoDialogData>();
        for (int i = 0; i < myPlaylistDataList.size(); i++) {
            if (!myPlaylistDataList.get(i).getPlaylistID().equals(playlistId)) {
                items.add(new MusicoDialogData(myPlaylistDataList.get(i).getTitle(),
                        MusicoDialogData.TYPE.CUSTOM_PLAYLIST, myPlaylistDataList.get(i).getPlaylistID()));
            }
        }

        items.add(0, new MusicoDialogData(context.getString(R.string.current_playlist),
                MusicoDialogData.TYPE.CURRENT_PLAYLIST, null));

        return items;
    }

    /**
     * A null or empty track list disables the whole bar and forces play mode. Otherwise the bar is
     * enabled. Because setAllPlayEnabled(true) enables save and delete unconditionally, they are
     * disabled again when nothing is selected.
     */
    private void updateButtonStates() {
        if (tracksView.getAllTracks() == null || tracksView.getAllTracks().isEmpty()) {
            setAllPlayEnabled(false);
            exitEditMode();
        } else {
            setAllPlayEnabled(true);
            if (tracksView.getSelectedItemsCount() == 0) {
                menuHelper.setDisableBtn(saveTxt);
                menuHelper.setDisableBtn(deleteTxt);
            }
        }
    }

    /**
     * Besides each button's own state, the wrapper is dimmed to half alpha while disabled and
     * restored to full alpha when enabled.
     */
    private void setAllPlayEnabled(boolean enable) {
        if (enable) {
            allPlayWrapper.setEnabled(enable);
            allPlayWrapper.setAlpha(1.0f);
            menuHelper.setEnableBtn(allPlayTxt);
            menuHelper.setEnableBtn(saveTxt);
            menuHelper.setEnableBtn(deleteTxt);
            menuHelper.setEnableBtn(editTxt);
        } else {
            allPlayWrapper.setEnabled(enable);
            allPlayWrapper.setAlpha(0.5f);
            menuHelper.setDisableBtn(allPlayTxt);
            menuHelper.setDisableBtn(saveTxt);
            menuHelper.setDisableBtn(deleteTxt);
            menuHelper.setDisableBtn(editTxt);
        }
    }

    /**
     * Shows a popup anchored on a row's menu button. It reports a click as handled only for play,
     * add and delete; any other item returns false.
     */
    private void showContextMenu(final int position, final ImageButton imageButton) {
        PopupMenu popupMenu = new PopupMenu(context, imageButton);
        popupMenu.inflate(R.menu.menu_my_playlist);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isHandle = false;
                switch (item.getItemId()) {
                    case R.id.menu_play: {
                        menuHelper.playTrack(position);
                        isHandle = true;
                        break;
                    }
                    case R.id.menu_add: {
                        menuHelper.saveTrack(getPlaylistDialogItems(), position);
                        isHandle = true;
                        break;
                    }
                    case R.id.menu_delete: {
                        confirmDeleteTrack(position);
                        isHandle = true;
                        break;
                    }
                    default:
                        break;
                }
                return isHandle;
            }
        });

        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.show();
    }

    /**
     * After confirmation, a position of 0 or more deletes that row, -1 deletes the current
     * selection, and anything below -1 only logs. Both deletion paths notify the listener and then
     * refresh the bar. Cancelling redraws the given row through updateItem, and does nothing for
     * -1.
     */
    private void confirmDeleteTrack(final int position) {
        new MaterialDialog.Builder(context)
                .title(R.string.dialog_delete_track)
                .positiveText(R.string.delete_msg)
                .negativeText(R.string.cancel_msg)
                .positiveColorRes(R.color.musico_dialog_btn_color)
                .negativeColorRes(R.color.musico_dialog_btn_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (position < -1) {
                            MusicoLog.d(TAG, "delete track : invalid position ");
                        } else if (position == -1) {
                            menuHelper.deleteTracksFromMyPlaylist(playlistId);
                            tracksView.clearSelectedItems();
                            listener.onDeleteTrack();
                            updateButtonStates();
                        } else {
                            menuHelper.deleteTrackFromMyPlaylist(playlistId, position);
                            listener.onDeleteTrack();
                            updateButtonStates();
                        }
                        tracksView.update();
                        // After a deletion, for example once all selected tracks are gone, nothing
                        // is selected, so save and delete are turned off.
                        if (tracksView.getSelectedItemsCount() == 0) {
                            menuHelper.setDisableBtn(saveTxt);
                            menuHelper.setDisableBtn(deleteTxt);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (position >= 0) {
                            tracksView.updateItem(position);
                        }
                    }
                })
                .show();
    }

    /**
     * IMyPlayListListener
     */
    public interface IMyPlayListListener {

        /**
         * Called after each confirmed deletion, single or multiple, once the helper has removed
         * the tracks.
         */
        void onDeleteTrack();
    }
}

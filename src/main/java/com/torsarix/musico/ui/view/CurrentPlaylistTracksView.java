/*
 * Shows the player's current track list in one of two modes: play mode, where tapping a row plays
 * that track, and edit mode, where rows are multi-selected, dragged to reorder, saved into a
 * custom playlist or deleted. The constructor builds the layout and wires the TracksView
 * listeners, then hands the bound views to menuHelper. A reorder goes to PlayerService first and
 * reaches TracksView only when the service accepts it. Deleting a single row or the whole
 * selection always goes through a confirm dialog. The fields fromPosition, toPosition and dragging
 * are shared by the long-click, move and drop callbacks.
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
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.helper.TracksViewMenuHelper;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

public class CurrentPlaylistTracksView extends RelativeLayout {

    private final static String TAG = "Musico - CurrentPlaylistTracksView";

    private Context context;

    private LinearLayout container;
    private TracksView tracksView;

    private RelativeLayout allPlayWrapper;
    private ImageView allPlayImg;
    private TextView allPlayTxt;
    private TextView editTxt;
    private TextView saveTxt;
    private TextView deleteTxt;
    private TextView completeEditTxt;

    /**
     * Index where the current drag started, and the latest target index reported by onMove; when
     * they are equal, a drop has nothing to commit.
     */
    private int fromPosition;
    private int toPosition;
    /**
     * Set only by a long click in edit mode and cleared on drop; onMove and onDrop ignore events
     * while it is false.
     */
    private boolean dragging;

    private TracksViewMenuHelper menuHelper;

    public CurrentPlaylistTracksView(@NonNull Context context, List<TrackData> tracks){
        super(context);
        this.context = context;
        fromPosition = 0;
        toPosition = 0;
        dragging = false;
        menuHelper = new TracksViewMenuHelper(this.context);
        initView(tracks);
        // Must run after initView, because tracksView and container are still null until
        // findViewById has bound them.
        menuHelper.init(tracksView, container);
    }

    private void initView(List<TrackData> tracks){
        LayoutInflater.from(context).inflate(R.layout.view_current_playlist_tracks, this);

        container = findViewById(R.id.current_playlist_tracks_container);
        tracksView = findViewById(R.id.tracks_wrapper);

        allPlayWrapper = findViewById(R.id.current_playlist_tracks_all_play_wrapper);
        allPlayImg = findViewById(R.id.current_playlist_tracks_all_play_img);
        allPlayTxt = findViewById(R.id.current_playlist_tracks_all_play_txt);
        editTxt = findViewById(R.id.current_playlist_tracks_edit_txt);
        saveTxt = findViewById(R.id.current_playlist_tracks_save_txt);
        deleteTxt = findViewById(R.id.current_playlist_tracks_delete_txt);
        completeEditTxt = findViewById(R.id.current_playlist_tracks_complete_edit_txt);

        // The header starts in play mode with the select-all wrapper hidden; enterEditMode shows
        // it.
        allPlayWrapper.setVisibility(GONE);
        allPlayImg.setVisibility(GONE);

        tracksView.setCommonListener(new TracksView.ICommonListener() {
            @Override
            public void onTrackClick(int position) {

                // In play mode a tap starts that track, unless there is no player, the list is
                // empty, or the row is already the current track, so a tap never restarts the
                // playing track.
                if (tracksView.getSelectMode() == TracksView.SelectMode.SINGLE) {

                    PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();

                    if (player == null || player.getTrackCount() == 0) {
                        // do nothing..
                    } else if (position == player.getCurrentTrackIdx()) {
                        // it's current track. do nothing...

                    } else {
                        // play new track...
                        player.playTrack(position);
                    }
                } else if (tracksView.getSelectMode() == TracksView.SelectMode.MULTI) {

                    // In edit mode, save and delete stay enabled only while at least one row is
                    // selected. With 5 tracks, selecting the fifth gives 5 == 5, so the label
                    // switches to deselect-all and the select status is set to true.
                    if (tracksView.getSelectedItemsCount() == 0) {
                        menuHelper.setDisableBtn(saveTxt);
                        menuHelper.setDisableBtn(deleteTxt);
                    } else {
                        // if all tracks are selected.
                        if(tracksView.getTracksSize() == tracksView.getSelectedItemsCount()) {
                            menuHelper.setEnableBtn(saveTxt);
                            menuHelper.setEnableBtn(deleteTxt);
                            allPlayTxt.setText(R.string.deselect_all_track);
                            tracksView.setSelectStatus(true);
                        } else {
                            menuHelper.setEnableBtn(saveTxt);
                            menuHelper.setEnableBtn(deleteTxt);
                            // After a full selection loses one row (4 of 5), the label is reset to
                            // select-all and the flag is cleared, but only while TracksView still
                            // reports all items selected.
                            if (tracksView.isAllSelectItems()) {
                                allPlayTxt.setText(R.string.select_all_track);
                                tracksView.setSelectStatus(false);
                            }
                        }

                    }

                }
            }

            @Override
            public void onContextMenuClick(int position, ImageButton button) {
                showContextMenu(position, button);
            }

            @Override
            public void onLongClick(int index) {
                // if it's edit mode, support drag and drop
                if(menuHelper.isEditMode()) {
                    // Both positions start at the pressed index, so a drop without movement is a
                    // no-op; the selection is cleared and redrawn before the drag begins.
                    fromPosition = index;
                    toPosition = index;
                    dragging = true;

                    tracksView.clearSelectedItems();
                    tracksView.update();

                    MusicoLog.d(TAG, "onLongClick fromPosition : " + index);
                }
            }

            @Override
            public void onDelete(int index) {
                showDeleteDialog(index);
            }
        });

        tracksView.setMoveListener(new TracksView.IMoveListener(){
            @Override
            public void onMove(int fromPosition, int toPosition) {
                // The parameters shadow the fields, and only toPosition is copied back through the
                // outer this, so the field fromPosition keeps the drag's start. notifyItemMoved
                // moves the row on screen only; the data is reordered in onDrop. For example, a
                // long press on row 2 dragged to row 4 ends with the fields at 2 and 4.
                MusicoLog.d(TAG, "onMove() from : " + fromPosition + "  to : " + toPosition);

                if (dragging && menuHelper.isEditMode()) {
                    CurrentPlaylistTracksView.this.toPosition = toPosition;
                    tracksView.notifyItemMoved(fromPosition, toPosition);
                }
            }
            @Override
            public void onDrop() {
                if (dragging && menuHelper.isEditMode()) {

                    // The row came back to where it started, so only the drag flag is reset.
                    if(fromPosition == toPosition) {
                        MusicoLog.d(TAG, "onDrop() same moved position from : " + fromPosition + "  to : " + toPosition);
                        dragging = false;
                        return;
                    }
                    PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();
                    if (player == null){
                        MusicoLog.d(TAG, "moveTrack : " );
                        dragging = false;
                    } else {
                        // The service's order changes first, and TracksView's list is moved only
                        // if the service accepted, which keeps the two orders in step.
                        boolean ret = player.moveTrack(fromPosition, toPosition);
                        if(!ret) {
                            MusicoLog.d(TAG, "PlayerService moveTrack: fail - invalid position");
                        } else {
                            ret = tracksView.moveTrack(fromPosition, toPosition);
                            if(!ret) {
                                MusicoLog.d(TAG, "moveTrack : fail - invalid position" );
                            }
                        }

                        MusicoLog.d(TAG, "onDrop() from : " + fromPosition + "  to : " + toPosition);
                        // Cleared after every real drop, including a failed move, so later onMove
                        // events are ignored until the next long click.
                        dragging = false;
                    }
                }
            }
        });

        // EQUALIZER style with SINGLE select mode matches the play-mode header set up above.
        tracksView.init(tracks, TracksView.ViewStyle.EQUALIZER, TracksView.SelectMode.SINGLE);

        setupClickListeners();
    }

    private void setupClickListeners(){

        // One listener is shared by all five header controls and dispatches on the view id.
        View.OnClickListener btnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.current_playlist_tracks_all_play_wrapper:{

                        // The wrapper acts as select-all in edit mode and as play-all in play
                        // mode. After selectAllTracks, the label and the save and delete buttons
                        // follow whatever selection state TracksView then reports.
                        if(menuHelper.getEditMode() == TracksViewMenuHelper.MODE.EDIT_MODE){ // in Edit mode

                            menuHelper.selectAllTracks();

                            // update status label for select or deselect all tracks
                            if(tracksView.isAllSelectItems()){
                                allPlayTxt.setText(R.string.deselect_all_track);
                                menuHelper.setEnableBtn(saveTxt);
                                menuHelper.setEnableBtn(deleteTxt);
                            }else {
                                allPlayTxt.setText(R.string.select_all_track);
                                menuHelper.setDisableBtn(saveTxt);
                                menuHelper.setDisableBtn(deleteTxt);
                            }

                        }else if(menuHelper.getEditMode() == TracksViewMenuHelper.MODE.PLAY_MODE){ // in Play mode

                            menuHelper.playAllTracks();
                        }
                    }
                    break;
                    case R.id.current_playlist_tracks_edit_txt: {
                        enterEditMode();
                    }
                    break;
                    case R.id.current_playlist_tracks_complete_edit_txt:{
                        exitEditMode();
                    }
                    break;
                    case R.id.current_playlist_tracks_save_txt:{
                        // getPlaylistDialogItems can return null when the database or its playlist
                        // list is unavailable, and that value is passed on unchanged.
                        menuHelper.saveTracks(getPlaylistDialogItems());
                    }
                    break;
                    case R.id.current_playlist_tracks_delete_txt:{
                        // -1 tells showDeleteDialog to delete the current multi-selection rather
                        // than a single row.
                        showDeleteDialog(-1);
                    }
                    break;

                    default:
                        break;
                }
            }
        };

        allPlayWrapper.setOnClickListener(btnClick);
        editTxt.setOnClickListener(btnClick);
        completeEditTxt.setOnClickListener(btnClick);
        deleteTxt.setOnClickListener(btnClick);
        saveTxt.setOnClickListener(btnClick);
    }

    /**
     * Redraws every row from the data TracksView already holds.
     */
    public void updateView(){
        tracksView.update();
    }

    /**
     * Redraws only the row at position; DetailPlayerListView uses this for play-status changes.
     */
    public void updateView(int position){
        tracksView.updateItem(position);
    }

    /**
     * Replaces the shown list; DetailPlayerListView calls this when the track count has changed.
     */
    public void updateView(List<TrackData> tracks){
        tracksView.update(tracks);
    }

    private void enterEditMode(){
        // Switches rows to multi-select and tells menuHelper it is in edit mode; the header then
        // swaps edit for complete, save and delete.
        tracksView.setSelectMode(TracksView.SelectMode.MULTI);
        menuHelper.setEditMode(TracksViewMenuHelper.MODE.EDIT_MODE);

        // 80 dp is converted to pixels so the select-all wrapper has the same physical width on
        // every screen density.
        int width = DisplayUtils.convertDpToPx(80);
        allPlayWrapper.getLayoutParams().width = width;
        allPlayWrapper.setVisibility(VISIBLE);
        allPlayTxt.setText(R.string.select_all_track);

        editTxt.setVisibility(GONE);
        completeEditTxt.setVisibility(VISIBLE);
        saveTxt.setVisibility(VISIBLE);
        deleteTxt.setVisibility(VISIBLE);

        // Nothing is selected on entry, so save and delete start disabled until a row is picked.
        menuHelper.setDisableBtn(saveTxt);
        menuHelper.setDisableBtn(deleteTxt);

        tracksView.enableMoveTracks();
    }

    private void exitEditMode(){
        // Undoes enterEditMode. It also clears the selection and the select-all flag and turns off
        // dragging, so the next edit session starts empty; the final update redraws rows without
        // selection marks.
        tracksView.setSelectMode(TracksView.SelectMode.SINGLE);
        menuHelper.setEditMode(TracksViewMenuHelper.MODE.PLAY_MODE);

        allPlayWrapper.setVisibility(GONE);
        // The label is reset to play-all even though the wrapper is hidden, so it reads correctly
        // the next time the wrapper is shown.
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
     * Builds one CUSTOM_PLAYLIST dialog entry (title, playlist id) per saved playlist, in database
     * order. It returns null when DBManager or its playlist list is null, and an empty list when
     * there are no playlists.
     */
    private List<MusicoDialogData> getPlaylistDialogItems() {
        List<MusicoDialogData> items = null;

        DBManager dbManager = DBManager.getInstance();
        if(dbManager == null){
            MusicoLog.d(TAG, "getPlaylistDialogItems(). can't get DBManager instance!");
        }else {
            List<MyPlaylistData> myPlaylist = dbManager.getAllMyPlaylist();

            if (myPlaylist == null) {
                MusicoLog.e(TAG, "getPlaylistDialogItems(). can't get myPlaylist!");
            } else {
                items = new ArrayList<>();
                for (int i=0; i<myPlaylist.size(); i++) {
                    items.add(new MusicoDialogData(
                            myPlaylist.get(i).getTitle(), MusicoDialogData.TYPE.CUSTOM_PLAYLIST, myPlaylist.get(i).getPlaylistID()));
                }
            }
        }

        return items;
    }

    /**
     * Opens the row's overflow menu anchored to its button and aligned right. Add saves that row
     * into a chosen playlist; delete asks for confirmation first.
     */
    private void showContextMenu(final int position, ImageButton button) {
        PopupMenu popupMenu = new PopupMenu(context, button);
        popupMenu.inflate(R.menu.menu_current_playlist);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = true;
                switch (item.getItemId()) {

                    case R.id.menu_add: {
                        // save popup menu selected track into my playlist
                        menuHelper.saveTrack(getPlaylistDialogItems(), position);
                    }
                    break;

                    case R.id.menu_delete: {
                        // delete track from current playlist.
                        showDeleteDialog(position);
                    }
                    break;

                    default: {
                        // Returning false for unknown ids leaves those clicks unconsumed.
                        ret = false;
                    }
                    break;
                }

                return ret;
            }
        });
        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.show();
    }

    /**
     * position 0 or above deletes that row and -1 deletes the multi-selection; below -1 is only
     * logged. Every confirmed case then redraws the list and dismisses the dialog.
     */
    private void showDeleteDialog(final int position) {
        new MaterialDialog.Builder(context)
                .title(R.string.dialog_delete_track)
                .positiveText(R.string.delete_msg)
                .negativeText(R.string.cancel_msg)
                .positiveColorRes(R.color.musico_dialog_btn_color)
                .negativeColorRes(R.color.musico_dialog_btn_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if(position < -1) {
                            MusicoLog.d(TAG, "delete track : invalid position ");
                        } else if(position == -1){
                            // After a bulk delete nothing can remain selected, so the selection is
                            // cleared and save and delete are disabled.
                            menuHelper.deleteTracksFromCurrentPlaylist();
                            tracksView.clearSelectedItems();
                            menuHelper.setDisableBtn(saveTxt);
                            menuHelper.setDisableBtn(deleteTxt);
                        }else{
                            menuHelper.deleteTrackFromCurrentPlaylist(position);
                        }

                        tracksView.update();
                        dialog.dismiss();

                        //if selected items is zero, the Delete and Save button are disabled
                        if(tracksView.getSelectedItemsCount() == 0) {
                            menuHelper.setDisableBtn(saveTxt);
                            menuHelper.setDisableBtn(deleteTxt);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling redraws the single affected row so it returns to its normal
                        // look; -1 has no single row to refresh.
                        if(position >= 0) {
                            tracksView.updateItem(position);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

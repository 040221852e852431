/*
 * Turns track-list menu actions into playback, playlist saves and deletions, and tracks the list's
 * edit and play modes. The helper holds a Context plus the TracksView and container view that init
 * supplies. Until init runs, most actions find tracksView null, log and return. Now-playing queue
 * actions go through the PlayerService from PlayerServiceHolder, and saved-playlist actions go
 * through DBManager by playlist id. Single-track actions take a position checked against the
 * view's size. Multi-track actions use the view's selected items, and each step returns early on a
 * null or false result before the confirming toast.
 */
package com.torsarix.musico.ui.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.ui.dialog.MusicoDialog;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.List;

public class TracksViewMenuHelper {
	/**
	 * Stored in editMode and read back through getEditMode and isEditMode; the constructor starts
	 * it at PLAY_MODE.
	 */
	public static enum MODE {
		EDIT_MODE,
		PLAY_MODE
	}

	/**
	 * Stored in playMode; the constructor starts it at PLAY_ALL_TRACKS, and isPlayAllMode compares
	 * against that value.
	 */
	public static enum PLAY_MODE {
		PLAY_ALL_TRACKS,
		PLAY_SELECTED_TRACKS
	}

	private static final String TAG_CLASS = "Musico - TracksViewMenuHelper";

	private Context context;
	/**
	 * Null from construction until init; every path that reads the list depends on it being set.
	 */
	private TracksView tracksView;
	private View containerView;
	private MODE editMode;
	private PLAY_MODE playMode;

	/**
	 * Leaves the view references null, so init must follow before any track action can do
	 * anything.
	 */
	public TracksViewMenuHelper(Context context) {
		this.context = context;
		this.tracksView = null;
		this.containerView = null;
		this.editMode = MODE.PLAY_MODE;
		this.playMode = PLAY_MODE.PLAY_ALL_TRACKS;
	}

	/**
	 * Supplies the list these actions operate on; calling it again replaces the references.
	 */
	public void init(@NonNull TracksView tracksView, @NonNull View containerView) {
		this.tracksView = tracksView;
		this.containerView = containerView;
	}

	public MODE getEditMode() {
		return editMode;
	}

	public boolean isEditMode() {
		return editMode == MODE.EDIT_MODE;
	}

	public void setEditMode(MODE mode) {
		this.editMode = mode;
	}

	public boolean isPlayAllMode() {
		return (playMode == PLAY_MODE.PLAY_ALL_TRACKS);
	}

	public PLAY_MODE getPlayMode() {
		return playMode;
	}

	public void setPlayMode(PLAY_MODE mode) {
		this.playMode = mode;
	}

	/**
	 * Valid positions run from 0 to size minus one. With 5 tracks, positions 0 to 4 pass, while -1
	 * and 5 are invalid, and an empty list rejects every position. It reads tracksView directly,
	 * so it needs init first.
	 */
	public boolean isInvalidPosition(int position) {
		if ((position < 0) || (position >= tracksView.getTracksSize())) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Text colour and enabled state change together, so the button's look matches whether it can
	 * be clicked; setDisableBtn is the reverse.
	 */
	public void setEnableBtn(TextView view) {
		view.setTextColor(context.getResources().getColor(R.color.musico_white));
		view.setEnabled(true);
	}

	public void setDisableBtn(TextView view) {
		view.setTextColor(context.getResources().getColor(R.color.musico_disabled_white_color));
		view.setEnabled(false);
	}

	/**
	 * Inserts the chosen track at queue index 0 and then plays index 0, so that track starts at
	 * once ahead of whatever was queued.
	 */
	public void playTrack(int position) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "playTrack(). mTracksView is null!");
			return;
		}

		if (isInvalidPosition(position)) {
			MusicoLog.e(TAG_CLASS, "playTrack(). Invalid trackPosition : " + position);
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			return;
		}

		TrackData track = tracksView.getTrack(position);
		if (track == null) {
			MusicoLog.d(TAG_CLASS, "playTrack(). track is null!");
			return;
		}

		// When the service refuses the insert, playback is not started and no toast is shown.
		if (playerService.addTrack(0, track) == false) {
			return;
		}

		int newPlayTrackPosition = 0;
		playerService.playTrack(newPlayTrackPosition);
		// The count is fixed at 1 because exactly one track was added.
		ToastUtils.showToast(context, MessageUtils.addTrack(context, 1, R.string.current_playlist), TAG_CLASS);
	}

	/**
	 * Hands every track in the view to the player, then starts playback at queue index 0.
	 */
	public void playAllTracks() {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "playAllTracks(). mTracksView is null!");
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			return;
		}
		
		// The empty check comes before fetching the list, so the user gets the no_track toast
		// instead of an empty add.
		if (tracksView.getTracksSize() == 0) {
			ToastUtils.showToast(context, R.string.no_track, TAG_CLASS);
			return;
		}

		List<TrackData> trackList = tracksView.getAllTracks();
		if (trackList == null) {
			MusicoLog.d(TAG_CLASS, "playAllTracks(). trackList is null!");
			return;
		}

		if (playerService.addTracks(trackList) == false) {
			return;
		}

		int newPlayTrackPosition = 0;
		playerService.playTrack(newPlayTrackPosition);
		// The toast count is read from the view size, not from the list handed to the service.
		ToastUtils.showToast(context, MessageUtils.addTrack(context, tracksView.getTracksSize(), R.string.current_playlist), TAG_CLASS);
	}

	/**
	 * Unlike playAllTracks there is no size check, so a non-null empty selection still reaches
	 * addTracks.
	 */
	public void playSelectedTracks() {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "playSelectedTracks(). mTracksView is null!");
			return;
		}

		List<TrackData> trackList = tracksView.getSelectedItems();
		if (trackList == null) {
			MusicoLog.d(TAG_CLASS, "playSelectedTracks(). trackList is null!");
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			return;
		}
		
		if (playerService.addTracks(trackList) == false) {
			return;
		}
		
		int newPlayTrackPosition = 0;
		playerService.playTrack(newPlayTrackPosition);
		ToastUtils.showToast(context, MessageUtils.addTrack(context, tracksView.getSelectedItemsCount(), R.string.current_playlist), TAG_CLASS);
	}

	/**
	 * Acts as a toggle: when every item is already selected, the status is set to false so
	 * selectAllItems clears them all; otherwise it is set to true. The status must be set before
	 * selectAllItems, and update then redraws the list.
	 */
	public void selectAllTracks() {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "selectAllTracks(). mTracksView is null!");
			return;
		}

		if (tracksView.isAllSelectItems()) {
			tracksView.setSelectStatus(false);
		}
		else {
			tracksView.setSelectStatus(true);
		}
		tracksView.selectAllItems();
		tracksView.update();
	}

	/**
	 * Opens a dialog listing playLists; the entry the user picks routes the selected tracks either
	 * to the now-playing queue or to a saved playlist by its id.
	 */
	public void saveTracks(List<MusicoDialogData> playLists) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "saveTracks(). mTracksView is null!");
			return;
		}

		MusicoLog.d(TAG_CLASS, "saveTracks().");

		// Declared final so the anonymous listener can dismiss the dialog and read its items.
		final MusicoDialog dialog;
		if (playLists == null) {
			MusicoLog.d(TAG_CLASS, "saveTracks(). There's no playlist to save!");
			return;
		}

		if (tracksView.getSelectedItems() == null) {
			MusicoLog.d(TAG_CLASS, "saveTracks(). There's no selected items!");
			return;
		}

		dialog = new MusicoDialog(context, playLists);
		dialog.setMusicoDialogListener(new MusicoDialog.IMusicoDialogListener() {
			@Override
			public void onClick(int position, int id) {
				dialog.dismiss();
				// The click position indexes the dialog's own item list, which is built from
				// playLists.
				MusicoDialogData data = dialog.getItems().get(position);
				if (data.getType() == MusicoDialogData.TYPE.CURRENT_PLAYLIST) {
					saveTracksToCurrentPlaylist();
				}
				else {
					saveTracksToMyPlaylist(dialog.getItems().get(position).getPlaylistId());
				}
			}
		});
		dialog.show();
	}

	/**
	 * Single-track version of saveTracks; trackPosition is captured as final and only validated
	 * when the chosen save method runs after the click.
	 */
	public void saveTrack(List<MusicoDialogData> playLists, final int trackPosition) {
		final MusicoDialog dialog;
		if (playLists == null) {
			MusicoLog.d(TAG_CLASS, "saveTrack(). There's no playlist to save!");
			return;
		}

		dialog = new MusicoDialog(context, playLists);
		dialog.setMusicoDialogListener(new MusicoDialog.IMusicoDialogListener() {
			@Override
			public void onClick(int position, int id) {
				dialog.dismiss();
				MusicoDialogData data = dialog.getItems().get(position);
				if (data.getType() == MusicoDialogData.TYPE.CURRENT_PLAYLIST) {
					saveTrackToCurrentPlaylist(trackPosition);
				}
				else {
					saveTrackToMyPlaylist(dialog.getItems().get(position).getPlaylistId(), trackPosition);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Puts the track at queue index 0 like playTrack, but does not start playback.
	 */
	public void saveTrackToCurrentPlaylist(int trackPosition) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "saveTrackToCurrentPlaylist(). mTracksView is null!");
			return;
		}

		if (isInvalidPosition(trackPosition)) {
			MusicoLog.e(TAG_CLASS, "saveTrackToMyPlaylist(). Invalid trackPosition : " + trackPosition);
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			MusicoLog.e(TAG_CLASS, "saveTrackToCurrentPlaylist(). can't get PlayerService instance!");
			return;
		}

		TrackData track = tracksView.getTrack(trackPosition);
		if (track == null) {
			MusicoLog.d(TAG_CLASS, "saveTrackToCurrentPlaylist(). track is null!");
			return;
		}

		if (playerService.addTrack(0, track) == false) {
			return;
		}

		ToastUtils.showToast(context, MessageUtils.addTrack(context, 1, R.string.current_playlist), TAG_CLASS);
	}

	/**
	 * Appends the view's selected tracks to the player queue; the toast count comes from
	 * getSelectedItemsCount.
	 */
	public void saveTracksToCurrentPlaylist() {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "saveTracksToCurrentPlaylist(). mTracksView is null!");
			return;
		}

		List<TrackData> trackList = tracksView.getSelectedItems();
		if (trackList == null) {
			MusicoLog.d(TAG_CLASS, "saveTracksToCurrentPlaylist(). trackList is null!");
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			MusicoLog.e(TAG_CLASS, "saveTracksToCurrentPlaylist(). can't get PlayerService instance!");
			return;
		}

		playerService.addTracks(trackList);
		ToastUtils.showToast(context, MessageUtils.addTrack(context, tracksView.getSelectedItemsCount(), R.string.current_playlist), TAG_CLASS);
	}

	/**
	 * Stores the track at index 0 of the saved playlist, then looks up the playlist title for the
	 * toast message.
	 */
	public void saveTrackToMyPlaylist(String myplaylistId, int trackPosition) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "saveTrackToMyPlaylist(). mTracksView is null!");
			return;
		}

		if (isInvalidPosition(trackPosition)) {
			MusicoLog.e(TAG_CLASS, "saveTrackToMyPlaylist(). Invalid trackPosition : " + trackPosition);
			return;
		}

		DBManager dbMgr = DBManager.getInstance();
		if (dbMgr == null) {
			MusicoLog.e(TAG_CLASS, "saveTrackToMyPlaylist(). can't get DBManager instance!");
			return;
		}

		TrackData track = tracksView.getTrack(trackPosition);
		if (track == null) {
			MusicoLog.d(TAG_CLASS, "saveTrackToMyPlaylist(). track is null!");
			return;
		}

		dbMgr.saveTrack(myplaylistId, 0, track);
		String title = dbMgr.getMyPlaylistTitle(myplaylistId);
		// The track is already saved by this point, so a missing title only suppresses the toast.
		if (title == null) {
			MusicoLog.e(TAG_CLASS, "saveTrackToMyPlaylist(). can't get title!");
			return;
		}

		ToastUtils.showToast(context, MessageUtils.addTrack(context, 1, title), TAG_CLASS);
	}

	/**
	 * Same flow as saveTrackToMyPlaylist but writes all selected tracks starting at index 0.
	 */
	public void saveTracksToMyPlaylist(String myplaylistId) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "saveTracksToMyPlaylist(). mTracksView is null!");
			return;
		}

		List<TrackData> trackList = tracksView.getSelectedItems();
		if (trackList == null) {
			MusicoLog.d(TAG_CLASS, "saveTracksToMyPlaylist(). trackList is null!");
			return;
		}

		DBManager dbMgr = DBManager.getInstance();
		if (dbMgr == null) {
			MusicoLog.e(TAG_CLASS, "saveTracksToMyPlaylist(). can't get DBManager instance!");
			return;
		}

		dbMgr.saveTracks(myplaylistId, 0, trackList);
		String title = dbMgr.getMyPlaylistTitle(myplaylistId);
		if (title == null) {
			MusicoLog.e(TAG_CLASS, "saveTracksToMyPlaylist(). can't get title!");
			return;
		}

		ToastUtils.showToast(context, MessageUtils.addTrack(context, tracksView.getSelectedItemsCount(), title), TAG_CLASS);
	}

	/**
	 * The position indexes both the view and the player queue. The service deletes first, and the
	 * view row is removed only when it reports success, so the list never loses a row the queue
	 * kept.
	 */
	public void deleteTrackFromCurrentPlaylist(int trackPosition) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "deleteTrackFromCurrentPlaylist(). mTracksView is null!");
			return;
		}

		if (isInvalidPosition(trackPosition)) {
			MusicoLog.e(TAG_CLASS, "deleteTrackFromCurrentPlaylist(). Invalid trackPosition : " + trackPosition);
			// An out-of-range position also tells the user, through the can_not_delete toast, that
			// nothing was removed.
			ToastUtils.showToast(context, R.string.can_not_delete, TAG_CLASS);
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		if (playerService == null) {
			MusicoLog.e(TAG_CLASS, "deleteTrackFromCurrentPlaylist(). can't get PlayerService instance!");
			return;
		}

		boolean result = playerService.deleteTrack(trackPosition);
		if (result == false) {
			return;
		}

		tracksView.deleteTrack(trackPosition);
		ToastUtils.showToast(context, MessageUtils.deleteTrack(context, 1), TAG_CLASS);
	}

	public void deleteTracksFromCurrentPlaylist() {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromCurrentPlaylist(). mTracksView is null!");
			return;
		}

		PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
		// A missing service and a missing selection share one log line and return.
		if (playerService == null || tracksView.getSelectedItems() == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromCurrentPlaylist(). There's no selected items!");
			return;
		}

		List<Integer> indexList = tracksView.getSelectedTrackOfIndex();
		if (indexList == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromCurrentPlaylist(). indexList is null");
			return;
		}

		// The service removes all indices in one call; the view is changed only after it succeeds.
		boolean result = playerService.deleteTracks(indexList);
		if (result == false) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromCurrentPlaylist(). Exception of deleteTracks on PlayerService !");
			return;
		}

		int index;
		// Rows are removed from the last index back to the first. If indexList is ascending, say
		// [1, 3] over rows A B C D, deleting 3 then 1 removes D and B. Deleting 1 first would
		// shift D to index 2 and leave 3 out of range.
		for (int i = indexList.size() - 1; i >= 0; i--) {
			index = indexList.get(i);
			tracksView.deleteTrack(index);
		}
		ToastUtils.showToast(context, MessageUtils.deleteTrack(context, indexList.size()), TAG_CLASS);
	}

	/**
	 * Deletes from the stored playlist first and removes the view row only when the database call
	 * succeeds.
	 */
	public void deleteTrackFromMyPlaylist(String myplaylistId, int trackPosition) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "deleteTrackFromMyPlaylist(). mTracksView is null!");
			return;
		}

		if (isInvalidPosition(trackPosition)) {
			MusicoLog.e(TAG_CLASS, "deleteTrackFromMyPlaylist(). Invalid trackPosition : " + trackPosition);
			ToastUtils.showToast(context, R.string.can_not_delete, TAG_CLASS);
			return;
		}

		DBManager dbMgr = DBManager.getInstance();
		if (dbMgr == null) {
			MusicoLog.e(TAG_CLASS, "deleteTrackFromMyPlaylist(). can't get DBManager instance!");
			return;
		}

		boolean result = dbMgr.deleteTrack(myplaylistId, trackPosition);
		if (result == false) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromMyPlaylist(). Can't delete tracks on DB");
			return;
		}

		tracksView.deleteTrack(trackPosition);
		ToastUtils.showToast(context, MessageUtils.deleteTrack(context, 1), TAG_CLASS);
	}

	/**
	 * Database counterpart of deleteTracksFromCurrentPlaylist: indices of the selected rows go to
	 * dbMgr.deleteTracks, then the view rows are removed last-first and the toast reports how
	 * many.
	 */
	public void deleteTracksFromMyPlaylist(String myplaylistId) {
		if (tracksView == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromMyPlaylist(). mTracksView is null!");
			return;
		}

		DBManager dbMgr = DBManager.getInstance();
		if (dbMgr == null || tracksView.getSelectedItems() == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromMyPlaylist(). There's no selected items!");
			return;
		}

		List<Integer> indexList = tracksView.getSelectedTrackOfIndex();
		if (indexList == null) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromMyPlaylist(). indexList is null");
			return;
		}

		boolean result = dbMgr.deleteTracks(myplaylistId, indexList);
		if (result == false) {
			MusicoLog.d(TAG_CLASS, "deleteTracksFromMyPlaylist(). Can't delete tracks on DB");
			return;
		}

		int index;
		for (int i = indexList.size() - 1; i >= 0; i--) {
			index = indexList.get(i);
			tracksView.deleteTrack(index);
		}
		ToastUtils.showToast(context, MessageUtils.deleteTrack(context, indexList.size()), TAG_CLASS);
	}
}

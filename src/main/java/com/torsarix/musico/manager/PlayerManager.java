/*
 * Keeps the playback queue stored in Realm and drives a TrackPlayer through it, tracking which
 * entry is current and publishing every change to registered PlayerObservers. The constructor
 * wires the player callbacks, restores repeat and shuffle modes from preferences, then loads or
 * creates the stored playlist, which sets trackList and currentTrackIndex. Queue edits run inside
 * Realm write transactions and then shift currentTrackIndex so it keeps pointing at the same
 * track. Play, next and previous requests go through generateTrackIndex and relocateIndex to pick
 * a wrapped index before playTrackAt starts playback. Player callbacks feed back into
 * handleTrackEnded and handlePlayError, which may start the next track.
 */
package com.torsarix.musico.manager;

import android.content.Context;
import android.widget.Toast;

import com.torsarix.musico.R;
import com.torsarix.musico.helper.ShuffleHelper;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.model.realm.MyCurrentPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.observer.PlayerObservers;
import com.torsarix.musico.trackplayer.TrackPlayer;
import com.torsarix.musico.trackplayer.constants.TrackPlayerConstants;
import com.torsarix.musico.trackplayer.interfaces.OnPlayResultListener;
import com.torsarix.musico.trackplayer.interfaces.OnPlayerStateListener;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.SharedPreferenceUtils;
import com.torsarix.musico.utils.ToastUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerManager {
    public interface RepeatMode {
        int NO_REPEAT_TRACKS = 0;
        int REPEAT_ALL_TRACKS = 1;
        int REPEAT_ONE_TRACK = 2;
    }

    public interface ShuffleMode {
        int SHUFFLE_OFF = 0;
        int SHUFFLE_ON = 1;
    }
    /**
     * Needed for preferences, toasts and string resources; clear() sets it to null.
     */
    private Context context;
    private PlayerObservers observers;
    private TrackPlayer trackPlayer;
    /**
     * Taken from the stored playlist object in initTrackList, so it stays null until
     * loadCurrentPlaylist has run; any edit to it is wrapped in a Realm write transaction.
     */
    private List<TrackData> trackList;
    /**
     * Position in trackList of the current track; edit methods shift it so it keeps naming the
     * same track, and it can briefly be -1 after the current track at 0 is deleted.
     */
    private int currentTrackIndex;
    private int repeatMode;
    private int shuffleMode;
    private ShuffleHelper shuffleHelper;

    public static final int MAX_SERIAL_FAIL_COUNT = 5;
    /**
     * Counts play failures in a row; it goes up in each onFailure and back to 0 when the player
     * reports it is playing, and handlePlayError only auto-skips while it is below
     * MAX_SERIAL_FAIL_COUNT.
     */
    private int serialFailCount;

    public PlayerManager(Context context) {
        this.context = context;
        observers = new PlayerObservers(context);
        shuffleHelper = new ShuffleHelper();
        serialFailCount = 0;

        // The player is built before the playlist loads, so trackList is not yet available while
        // this runs.
        initPlayer();
        initRepeatMode();
        initShuffleMode();

        loadCurrentPlaylist();
    }

    private void initPlayer(){
        trackPlayer = new TrackPlayer(context, new OnPlayerStateListener() {
            @Override
            public void onChangePlayState(boolean isPlaying) {
                MusicoLog.d("Musico - PlayerManager", "onChangePlayState(). isPlaying : "+ isPlaying);
                if (isPlaying) {
                    observers.notifyTrackStatusChanged(IPlayerListener.TrackStatus.PLAYING);
                    serialFailCount = 0;
                } else {
                    observers.notifyTrackStatusChanged(IPlayerListener.TrackStatus.PAUSE);
                }
            }

            @Override
            public void onEndedTrack() {
                MusicoLog.d("Musico - PlayerManager", "onEndedTrack()");
                handleTrackEnded();
            }

            @Override
            public void onMovedSeekTime(long time) {
                // The time is narrowed from long to int before observers get it.
                observers.notifyProgressChanged((int)time);
            }

            @Override
            public void onError(Exception e) {
                MusicoLog.e("Musico - PlayerManager", "onError(). "+ e.toString());
            }
        });
    }

    /**
     * Reads the first stored MyCurrentPlaylistData; if none is stored, one is created inside a
     * transaction with a random UUID as its key, so a later launch finds it instead of making
     * another.
     */
    private synchronized void loadCurrentPlaylist() {
        MusicoLog.d("Musico - PlayerManager", "loadCurrentPlaylist()");

        Realm realm = Realm.getDefaultInstance();

        final MyCurrentPlaylistData currentPlaylist
                = realm.where(MyCurrentPlaylistData.class).findFirst();
        if(currentPlaylist == null){
            MusicoLog.d("Musico - PlayerManager", "currentPlaylist is not exist. make currentPlaylist to database");

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    MyCurrentPlaylistData data
                            = realm.createObject(MyCurrentPlaylistData.class,
                            UUID.randomUUID().toString());

                    if(data != null){
                        MusicoLog.d("Musico - PlayerManager", "making currentPlaylist is success.");
                        initTrackList(data);
                    }else{
                        MusicoLog.e("Musico - PlayerManager", "making currentPlaylist is failed. (fatal error)");
                    }
                }
            });
        }else{
            initTrackList(currentPlaylist);
        }
    }

    /**
     * A saved index outside the list, or any index when the list is empty, falls back to 0; for
     * example a saved index of 7 with 5 tracks becomes 0.
     */
    private void initTrackList(MyCurrentPlaylistData playlist) {
        MusicoLog.d("Musico - PlayerManager", "initTrackList()");
        if(playlist != null)
            trackList = playlist.getTrackList();

        currentTrackIndex = SharedPreferenceUtils.getLastTrackIndex(context);
        if (currentTrackIndex < 0 || currentTrackIndex >= trackList.size()) {
            //TODO 잘못된 값이면 처리를 어떻게 해야 할지 확인 필요.
            currentTrackIndex = 0;
        }
    }

    private void initRepeatMode(){
        // Any value outside 0..2 falls back to no repeat.
        int rep = SharedPreferenceUtils.getRepeatMode(context);
        // -1000 is the preference's default (unset) value
        if (rep == SharedPreferenceUtils.FAILED_INT_VALUE || rep < RepeatMode.NO_REPEAT_TRACKS || rep > RepeatMode.REPEAT_ONE_TRACK) repeatMode = RepeatMode.NO_REPEAT_TRACKS;//TODO 잘못된 값이면 처리를 어떻게 해야 할지 확인 필요.
        else repeatMode = rep;

        MusicoLog.d("Musico - PlayerManager", "repeatMode : "+ rep);
    }

    private void initShuffleMode(){
        // Any value outside 0..1 falls back to shuffle off.
        int shuf = SharedPreferenceUtils.getShuffleMode(context);
        // -1000 is the preference's default (unset) value
        if (shuf == SharedPreferenceUtils.FAILED_INT_VALUE || shuf < ShuffleMode.SHUFFLE_OFF || shuf > ShuffleMode.SHUFFLE_ON) shuffleMode = ShuffleMode.SHUFFLE_OFF;//TODO 잘못된 값이면 처리를 어떻게 해야 할지 확인 필요.
        else shuffleMode = shuf;

        MusicoLog.d("Musico - PlayerManager", "shuffleMode : "+ shuf);
    }

    /**
     * The index saved here is what initTrackList reads back the next time a PlayerManager is
     * built.
     */
    public void clear() {
        SharedPreferenceUtils.setLastTrackIndex(context, currentTrackIndex);
        observers.clear();
        trackPlayer.clear();
        context = null;
    }

    /**
     * PlayerObserver
     */
    public boolean addObserver(IPlayerListener listener){
        return observers.add(listener);
    }

    public boolean removeObserver(IPlayerListener listener){
        return observers.remove(listener);
    }

    /**
     * Play
     *
     */

    public boolean isPlaying(){
        return trackPlayer.isPlaying();
    }

    /**
     * Tracklist
     *
     */

    public synchronized boolean addTrack(int position, TrackData track) {
        MusicoLog.d("Musico - PlayerManager", "addTrack(). index : "+position +", trackData : "+track);

        if (track == null) {
            MusicoLog.e("Musico - PlayerManager", "track is null");
            return false;
        }

        // Checked before the insert, because after it the list is never empty.
        boolean isEmpty = (getTrackCount() == 0);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // position must lie in 0..size, which is not checked here.
        trackList.add(position, track);
        realm.commitTransaction();
        realm.close();

        shuffleHelper.reShuffle();

        // When the first track is added it becomes current and is announced; otherwise a current
        // track at or after the insert point moves up one, e.g. current 3 with an insert at 2
        // becomes 4.
        if (isEmpty) {
            currentTrackIndex = 0;
            observers.notifyTrackChanged(currentTrackIndex, track);
        } else if (currentTrackIndex >= position) currentTrackIndex++;

        observers.notifyTrackCountsChanged();

        return true;
    }

    public synchronized boolean addTracks(List<TrackData> tracks) {
        MusicoLog.d("Musico - PlayerManager", "addTracks(). tracks : "+tracks);

        if (tracks != null && !tracks.isEmpty()){
            boolean isEmpty = (getTrackCount() == 0);

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // New tracks go to the front of the queue, so in a non-empty list the current track
            // moves down by their count, e.g. current 2 plus 3 added tracks gives 5.
            trackList.addAll(0, tracks);
            realm.commitTransaction();
            realm.close();

            shuffleHelper.reShuffle();

            if(isEmpty){
                currentTrackIndex = 0;
                observers.notifyTrackChanged(currentTrackIndex, tracks.get(0));
            }else{
                currentTrackIndex += tracks.size();
            }

            observers.notifyTrackCountsChanged();
        }else{
            MusicoLog.e("Musico - PlayerManager", "tracks is null or empty");
            return false;
        }
        return true;
    }

    public synchronized boolean deleteTrack(int position) {
        MusicoLog.d("Musico - PlayerManager", "deleteTrack(). index : "+position);

        boolean needPlay = false;

        if(trackList == null || trackList.isEmpty()){
            MusicoLog.e("Musico - PlayerManager", "playlist is empty.");
            return false;
        }else if(position < 0 || position >= trackList.size()){
            MusicoLog.e("Musico - PlayerManager", "index is invalid. index : " + position + ", listSize : " + trackList.size());
            return false;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        trackList.remove(position);
        realm.commitTransaction();
        realm.close();

        shuffleHelper.reShuffle();

        // The index steps back one so that playNextTrack, with shuffle off, lands on the track
        // that slid into the removed slot; e.g. 5 tracks, current 2, delete 2 gives current 1,
        // then 2, the old fourth track. Deleting the current last track of 5 gives 3, then 4,
        // which relocateIndex wraps to 0.
        if (position == currentTrackIndex) {
            currentTrackIndex -= 1;
            needPlay = true;
        } else if (position < currentTrackIndex)
            currentTrackIndex -= 1;

        if(needPlay) {
            // If the list became empty, playNextTrack only pauses, rewinds and reports the emptied
            // list.
            playNextTrack();
        }

        observers.notifyTrackCountsChanged();

        return true;
    }

    public synchronized boolean deleteTracks(List<Integer> indexes) {
        MusicoLog.d("Musico - PlayerManager", "deleteTracks(). indexes : "+indexes);

        if(trackList == null || trackList.isEmpty()){
            MusicoLog.e("Musico - PlayerManager", "playlist is empty.");
            return false;
        }else if(indexes == null || indexes.isEmpty()){
            MusicoLog.e("Musico - PlayerManager", "indexes is empty");
            return false;
        }

        boolean needPlay = false;

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removing from the back keeps the indexes not yet handled valid when the list is in
        // ascending order; the current index is adjusted for each removal the same way deleteTrack
        // does it.
        for (int i = indexes.size() - 1; i >= 0; i--) {
            int idx = indexes.get(i);

            if (idx == currentTrackIndex) {
                currentTrackIndex -= 1;
                needPlay = true;
            } else if (idx < currentTrackIndex)
                currentTrackIndex -= 1;

            trackList.remove(idx);
        }
        realm.commitTransaction();
        realm.close();

        shuffleHelper.reShuffle();

        observers.notifyTrackCountsChanged();

        // Observers already know the new count before the replacement track starts.
        if(needPlay) {
            playNextTrack();
        }
        return true;
    }

    public synchronized boolean moveTrack(int from, int to) {
        MusicoLog.d("Musico - PlayerManager", "moveTrack(). source : "+ from +", dest : "+ to);

        if (from == to) {
            MusicoLog.d("Musico - PlayerManager", "source is same as dest.");
            return true;
        }

        if(trackList == null || trackList.isEmpty()) {
            MusicoLog.e("Musico - PlayerManager", "playlist is empty.");
            return false;
        }else if(from < 0 || to < 0
                || trackList.size() <= from || trackList.size() <= to){
            MusicoLog.e("Musico - PlayerManager", "invalid postion");
            return false;
        }

        TrackData trackData = trackList.get(from);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removing first and then inserting at to means to is the final position in the new list.
        trackList.remove(from);
        trackList.add(to, trackData);
        realm.commitTransaction();
        realm.close();

        shuffleHelper.reShuffle();

        // The current track follows a move: if it is the moved track it takes to; otherwise it
        // shifts one toward the gap, e.g. from 1 to 4 with current 3 gives 2, and from 4 to 1 with
        // current 2 gives 3; a current index equal to to shifts the same way.
        if(currentTrackIndex == from){
            currentTrackIndex = to;
        }else{
            if(currentTrackIndex == to){
                if(from < to)
                    currentTrackIndex--;
                else if(to < from)
                    currentTrackIndex++;
            }
            else if(from < currentTrackIndex && currentTrackIndex < to)
                currentTrackIndex--;
            else if(to < currentTrackIndex && currentTrackIndex < from)
                currentTrackIndex++;
        }

        observers.notifyTrackMoved(from, to, getTrackCount());

        return true;
    }

    /**
     * Play / Seek
     *
     */

    public void playTrack(final int index) {
        playTrackAt(index, false);
    }

    /**
     * isPrevious is passed on to the failure callback so that an error keeps skipping in the same
     * direction.
     */
    private void playTrackAt(final int index, final boolean isPrevious) {
        MusicoLog.d("Musico - PlayerManager", "playTrack(). index : "+ index +", isPrevAction : "+ isPrevious);
        pauseTrack();
        // Wraps the index around the list; a result below 0 only comes from an empty list.
        int idx = relocateIndex(index);

        if (idx < 0) {
            MusicoLog.e("Musico - PlayerManager", "index is invalid. "+ idx);
            observers.notifyTrackChanged(0, null);
            return;
        }

        try {
            // Set before playback starts so that the failure callback compares against the track
            // just requested.
            currentTrackIndex = idx;

            final TrackData trackData = trackList.get(currentTrackIndex);

            trackPlayer.playTrack(
                    new com.torsarix.musico.trackplayer.model.TrackData(trackData.getDataType(), trackData.getTrackId()),
                    new OnPlayResultListener() {
                        @Override
                        public void onFailure(TrackPlayerConstants.PlayerErrors error,
                                              com.torsarix.musico.trackplayer.model.TrackData track) {
                            MusicoLog.e("Musico - PlayerManager", "playTrack().onFailure(). error : "+ error + ", data : "+track);
                            serialFailCount++;

                            TrackData currentTrack = getCurrentTrack();
                            // A failure reported for a track other than the current one is only
                            // logged, since the user has already moved on and skipping again would
                            // jump past the new track.
                            if (currentTrack == null || currentTrack.getTrackId() == null || track == null || track.key == null) {
                                MusicoLog.e("Musico - PlayerManager", "currentTrack or trackId is null");
                            } else if (!currentTrack.getTrackId().equals(track.key)) {
                                MusicoLog.e("Musico - PlayerManager", "This error is not current track error. skip this errorHandling");
                            } else {
                                handlePlayError(error, isPrevious);
                            }
                        }
                    });

            // Observers hear of the new track right after the play request is made, before any
            // result arrives.
            observers.notifyTrackChanged(currentTrackIndex, trackData);
        } catch (NullPointerException e) {
            MusicoLog.e("Musico - PlayerManager", "NullPointerException. : "+ e.toString());
            observers.notifyTrackChanged(0, null);
        } catch (IndexOutOfBoundsException e) {
            MusicoLog.e("Musico - PlayerManager", "IndexOutOfBoundsException. : "+ e.toString());
            observers.notifyTrackChanged(0, null);
        } catch (Exception e) {
            MusicoLog.e("Musico - PlayerManager", "Exception. : "+ e.toString());
            observers.notifyTrackChanged(0, null);
        }
    }

    /**
     * Returns true when tracks exist; on an empty list it stops and rewinds the player and reports
     * the emptied list, so callers can skip their work.
     */
    private boolean checkTracklistNotEmpty(){
        MusicoLog.d("Musico - PlayerManager", "checkTracklistEmpty()");
        if (getTrackCount() == 0) {
            pauseTrack();
            setSeekTime(0);
            observers.notifyTracklistEmptied();
            return false;
        }
        return true;
    }

    public void playCurrentTrack() {
        MusicoLog.d("Musico - PlayerManager", "playCurrentTrack().");

        if(checkTracklistNotEmpty()){
            // A track already loaded is resumed where it stopped; otherwise the current index is
            // loaded and played from the start.
            if (trackPlayer.isLoadingComplete()) {
                resumeTrack();
            } else {
                playTrackAt(currentTrackIndex, false);
            }
        }
    }

    public void playPreTrack() {
        MusicoLog.d("Musico - PlayerManager", "playPreTrack()");

        if(checkTracklistNotEmpty()){
            int preIdx;
            // With more than 1000 ms played, previous restarts the current track from 0 instead of
            // going back one.
            if (isPlaying() && getSeekTime() > 1000) {
                MusicoLog.d("Musico - PlayerManager", "isPlaying = true && getCurrentTime() > 1000ms. jump to 0sec.");
                pauseTrack();
                setSeekTime(0);
                preIdx = currentTrackIndex;
            } else {
                pauseTrack();
                setSeekTime(0);

                preIdx = generateTrackIndex(true);
                MusicoLog.d("Musico - PlayerManager", "playPreTrack(). preIdx : "+ preIdx);
            }
            playTrackAt(preIdx, true);
        }
    }

    public void playNextTrack() {
        MusicoLog.d("Musico - PlayerManager", "playNextTrack()");

        if(checkTracklistNotEmpty()){
            pauseTrack();
            setSeekTime(0);

            // The raw index may be -1 or the list size, which playTrackAt wraps around.
            int nextIdx = generateTrackIndex(false);
            MusicoLog.d("Musico - PlayerManager", "playNextTrack(). nextIdx : "+nextIdx);
            playTrackAt(nextIdx, false);
        }
    }

    public void pauseTrack() {
        MusicoLog.d("Musico - PlayerManager", "pauseTrack()");
        trackPlayer.pauseTrack();
    }

    private void resumeTrack() {
        MusicoLog.d("Musico - PlayerManager", "resumeTrack()");
        trackPlayer.resumeTrack();
    }

    public void playOrPauseTrack(){
        MusicoLog.d("Musico - PlayerManager", "playOrPauseTrack()");
        // When not playing, playCurrentTrack resumes or loads the current track.
        if(isPlaying())
            pauseTrack();
        else
            playCurrentTrack();
    }

    public long getSeekTime(){
        return trackPlayer.getSeekTime();
    }

    public void setSeekTime(long time) {
        MusicoLog.d("Musico - PlayerManager", "setSeekTime(). time : "+ time);
        trackPlayer.setSeekTime(time);
    }

    /**
     * Tracklist / Track
     *
     */

    public TrackData getCurrentTrack(){
        // Returns null for an empty list or an index out of range, such as -1 after deleting the
        // first current track.
        TrackData track = null;

        if (trackList == null || trackList.isEmpty()) {
            MusicoLog.e("Musico - PlayerManager", "there is no tracklist.");
            return track;
        } else {
            try {
                MusicoLog.d("Musico - PlayerManager", "currentIndex : "+ currentTrackIndex);
                track = trackList.get(currentTrackIndex);
                MusicoLog.d("Musico - PlayerManager", "track : "+ track+", title : "+track.getTitle());
                return track;
            } catch (IndexOutOfBoundsException e) {
                MusicoLog.e("Musico - PlayerManager", "IndexOutOfBoundsException : "+ e.toString());
                return null;
            } catch (Exception e) {
                MusicoLog.e("Musico - PlayerManager", "exception : "+ e.toString());
                return null;
            }
        }
    }

    public int getCurrentTrackIdx(){
        return currentTrackIndex;
    }

    public List<TrackData> getTracks() {
        // Returns a copy, so callers cannot change the queue through it.
        return new ArrayList<>(trackList);
    }

    public int getTrackCount(){
        return trackList.size();
    }

    /**
     * Playmode
     *
     */

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0 and saves the result, so the next PlayerManager starts in
     * this mode.
     */
    public int switchRepeatMode(){
        //TODO 여기에 prefs가 있는것이 마음에 안듦...
        switch (repeatMode){
            case RepeatMode.NO_REPEAT_TRACKS:
                repeatMode = RepeatMode.REPEAT_ALL_TRACKS;
                break;
            case RepeatMode.REPEAT_ALL_TRACKS:
                repeatMode = RepeatMode.REPEAT_ONE_TRACK;
                break;
            default :
                repeatMode = RepeatMode.NO_REPEAT_TRACKS;
                break;
        }
        SharedPreferenceUtils.setRepeatMode(context, repeatMode);
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * Toggles between off and on; an unknown value is treated as on and becomes off, and the
     * result is saved.
     */
    public int switchShuffleMode(){
        switch (shuffleMode){
            case ShuffleMode.SHUFFLE_OFF:
                shuffleMode = ShuffleMode.SHUFFLE_ON;
                break;
            case ShuffleMode.SHUFFLE_ON:
            default:
                shuffleMode = ShuffleMode.SHUFFLE_OFF;
                break;
        }
        SharedPreferenceUtils.setShuffleMode(context, shuffleMode);

        return shuffleMode;
    }

    public int getObserverCounts(){
        return observers.getObserverCounts();
    }

    /**
     * Internal Function
     *
     */

    private int generateTrackIndex(boolean isPrevious) {
        MusicoLog.d("Musico - PlayerManager", "generateTrackIndex(). isPrev : "+ isPrevious);
        int index = 0;
        switch (shuffleMode) {
            case ShuffleMode.SHUFFLE_ON:
                int[] shuffle = shuffleHelper.shuffle(getTrackCount());
                try {
                    int currentSlot = 0;
                    for (int i = 0; i < shuffle.length; i++) {
                        if (shuffle[i] == currentTrackIndex) {
                            currentSlot = i;
                            break;
                        }
                    }

                    if (isPrevious) {
                        // The neighbouring slot is wrapped with relocateIndex, which uses the
                        // track count as the bound.
                        index = shuffle[relocateIndex(currentSlot - 1)];
                    } else {
                        index = shuffle[relocateIndex(currentSlot + 1)];
                    }
                } catch (IndexOutOfBoundsException e) {
                    MusicoLog.e("Musico - PlayerManager", "IndexOutOfBoundsException. "+e.toString());
                } catch (Exception e) {
                    MusicoLog.e("Musico - PlayerManager", "Exception. "+e.toString());
                }
                break;

            case ShuffleMode.SHUFFLE_OFF:
                // E.g. current 4 of 5 gives 5 for next and current 0 gives -1 for previous; both
                // are wrapped later.
                index = isPrevious ? currentTrackIndex - 1 : currentTrackIndex + 1;
                break;

            default:
                index = currentTrackIndex;
                break;
        }
        return index;
    }

    /**
     * Wraps by one step only: any negative index becomes the last position and any index at or
     * past the size becomes 0, e.g. with 5 tracks -1 gives 4 and 5 or 7 give 0. An empty or
     * missing list gives -1.
     */
    private int relocateIndex(int index) {
        MusicoLog.d("Musico - PlayerManager", "relocateIndex(). index : "+ index);

        int position = index;
        if(trackList == null || trackList.isEmpty()){
            MusicoLog.e("Musico - PlayerManager", "mTrackList is null or empty");
            position = -1;
        }else {
            MusicoLog.d("Musico - PlayerManager", "size of list : "+trackList.size()+", index : "+index);
            if (index < 0) {
                position = trackList.size() - 1;
                MusicoLog.d("Musico - PlayerManager", "index is less than zero. move last position. "+ position);
            } else if (index >= trackList.size()) {
                position = 0;
                MusicoLog.d("Musico - PlayerManager", "index is bigger than size of list. move first position.");
            }
        }
        return position;
    }

    private void handlePlayError(TrackPlayerConstants.PlayerErrors error, boolean isPrevious) {
        MusicoLog.d("Musico - PlayerManager", "handlePlayError(). error : "+ error +", isPrevAction : "+ isPrevious
        +", mSerialFailCount : "+ serialFailCount+", mCurrentTrackIdx : "+ currentTrackIndex);
        // A lost network only reports and shows a message; no other track is started.
        if (error == TrackPlayerConstants.PlayerErrors.NO_NETWORK_CONNECTION_ERROR) {
            observers.notifyTrackStatusChanged(IPlayerListener.TrackStatus.NO_NETWORK);

            ToastUtils.showToast(context, R.string.error_msg_no_network, "Musico - PlayerManager");
            MusicoLog.e("Musico - PlayerManager", "no network. show the toast msg");
        } else if (error == TrackPlayerConstants.PlayerErrors.FILE_NOT_FOUND_ERROR) {
            TrackData track = getCurrentTrack();
            if(track != null) {
                String str = context.getString(R.string.error_msg_track_file_not_found, track.getTrackId());
                ToastUtils.showToast(context, str, "Musico - PlayerManager", Toast.LENGTH_LONG);
            }
            // Removing the current track also starts its successor through deleteTrack.
            deleteTrack(currentTrackIndex);
            MusicoLog.e("Musico - PlayerManager", "file is not exist. show the toast msg");
        } else {
            observers.notifyTrackStatusChanged(IPlayerListener.TrackStatus.FAILED_PLAYING);

            ToastUtils.showToast(context, R.string.error_msg_cant_music_play, "Musico - PlayerManager");
            MusicoLog.e("Musico - PlayerManager", "can't play the track. show the toast msg");
            // Other errors skip onward in the same direction while the run stays short; the fifth
            // failure in a row brings the count to 5 and stops the skipping.
            if (serialFailCount < MAX_SERIAL_FAIL_COUNT) {
                if (isPrevious) {
                    playPreTrack();
                } else {
                    playNextTrack();
                }
            }
        }
    }

    private void handleTrackEnded(){
        switch (repeatMode){
            case RepeatMode.NO_REPEAT_TRACKS:
                // Without repeat, playback stops and rewinds only after the last track with
                // shuffle off; with shuffle on it keeps going.
                if (shuffleMode == ShuffleMode.SHUFFLE_OFF && currentTrackIndex == getTrackCount()-1){
                    pauseTrack();
                    setSeekTime(0);
                    return;
                }
                break;
            case RepeatMode.REPEAT_ONE_TRACK:
                // The same track starts again from its start, with shuffle on or off.
                setSeekTime(0);
                playTrack(currentTrackIndex);
                return;
        }
        // Repeat-all, and no-repeat before the last track, go to the next track; after the last
        // one relocateIndex wraps it to 0.
        playNextTrack();
    }
}

/*
 * Persists user playlists and their ordered track lists in the default Realm through a lazily
 * created singleton. Reads look up a MyPlaylistData by its playlistId field and copy results into
 * plain ArrayLists, returning null when the playlist or its list is absent. Each write first
 * fetches the managed playlist and validates its arguments and positions outside any transaction.
 * It then opens a default Realm, applies the change inside executeTransaction and closes that
 * instance. Every public instance method is synchronized on the singleton, so reads and edits from
 * different threads run one at a time.
 */
package com.torsarix.musico.manager;

import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.utils.MusicoLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static final String TAG = "Musico - DBManager";

    private static DBManager instance;

    /**
     * Synchronized so that two threads calling this at once cannot both see null and build
     * separate instances; once created, the instance is kept in the static field.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * Returns every stored playlist in Realm's query order; an empty table gives an empty list,
     * and null comes back only when the query result itself is null. The ArrayList is a new
     * container, so adding to or removing from it does not change the database.
     */
    public synchronized List<MyPlaylistData> getAllMyPlaylist() {
        MusicoLog.d(TAG, "getAllMyPlaylist().");

        List<MyPlaylistData> myPlaylistDataList = null;

        RealmResults<MyPlaylistData> realmList = Realm.getDefaultInstance().where(MyPlaylistData.class).findAll();

        if (realmList == null) {
            MusicoLog.e(TAG, "getAllMyPlaylist(). myPlaylistDataList is null!");
        } else {
            myPlaylistDataList = new ArrayList<>(realmList);
        }

        return myPlaylistDataList;
    }

    /**
     * Returns the first playlist whose playlistId equals the argument, or null when none matches;
     * the other methods call this first and treat null as nothing to do. The result is a managed
     * object, so changing its fields requires an open write transaction.
     */
    public synchronized MyPlaylistData getMyPlaylist(String playlistId) {
        MusicoLog.d(TAG, "getMyPlaylist(). playlistId : " + playlistId);

        return Realm.getDefaultInstance().where(MyPlaylistData.class).equalTo("playlistId", playlistId).findFirst();
    }

    /**
     * Null means either that no playlist has that id or that the playlist's track list is null; an
     * existing playlist with no tracks gives an empty list.
     */
    public synchronized List<TrackData> getMyPlaylistTrackData(String playlistId) {
        MusicoLog.d(TAG, "getMyPlaylistTrackData(). playlistId : " + playlistId);

        List<TrackData> trackList = null;

        MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null");
        } else {
            if(myPlaylistData.getTrackList() != null){
                trackList = new ArrayList<>(myPlaylistData.getTrackList());
            }
        }

        return trackList;
    }

    /**
     * Returns null both when the playlist is missing and when its stored title is null, so callers
     * cannot tell the two cases apart from the result.
     */
    public synchronized String getMyPlaylistTitle(String playlistId) {
        MusicoLog.d(TAG, "getMyPlaylistTitle(). playlistId : " + playlistId);

        String title = null;

        MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null");
        } else {
            title = myPlaylistData.getTitle();
        }

        return title;
    }

    /**
     * Same null rule as the title lookup, applied to the cover URL.
     */
    public synchronized String getMyPlaylistCoverUrl(String playlistId) {
        MusicoLog.d(TAG, "getMyPlaylistCoverUrl(). playlistId : " + playlistId);

        String coverUrl = null;

        MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null");
        } else {
            coverUrl = myPlaylistData.getCoverUrl();
        }

        return coverUrl;
    }

    /**
     * Stores a new playlist or, through copyToRealmOrUpdate, overwrites the stored one with the
     * same primary key, so two calls with one id leave a single record holding the second call's
     * values. A null argument is logged and ignored.
     */
    public synchronized void createMyPlaylist(final MyPlaylistData myPlaylistData) {
        MusicoLog.d(TAG, "createMyPlaylist(). myPlaylistData : " + myPlaylistData);

        // 생성하려는 플레이리스트가 비어 있는 경우.
        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null!");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(myPlaylistData);

            }
        });
        realm.close();
    }

    /**
     * The managed playlist is fetched before the transaction opens, and the setter runs inside
     * executeTransaction because Realm rejects changes to managed objects outside a write. An
     * unknown id is logged and nothing changes.
     */
    public synchronized void changeMyPlaylistTitle(final String playlistId, final String newTitle) {
        MusicoLog.d(TAG, "changeMyPlaylistTitle(). playlistId : " + playlistId + ", title : " + newTitle);

        final MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        // 변경하려는 플레이리스트가 없는 경우.
        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null!");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                myPlaylistData.setTitle(newTitle);
            }
        });
        realm.close();
    }

    /**
     * deleteFromRealm removes only the playlist record; the TrackData objects it listed are not
     * deleted by this call.
     */
    public synchronized void removeMyPlaylist(final String playlistId) {
        MusicoLog.d(TAG, "removeMyPlaylist(). playlistId : " + playlistId);

        final MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        // 지울 대상이 없는 경우.
        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "myPlaylistData is null!");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                myPlaylistData.deleteFromRealm();
            }
        });
        realm.close();
    }

    /**
     * insertPosition may range from 0 to the current size inclusive: with three tracks, 0 puts the
     * track first and 3 appends it, while 4 or -1 is logged and ignored. Validation happens before
     * the transaction, so a rejected call opens no write.
     */
    public synchronized void saveTrack(final String playlistId, final int insertPosition, final TrackData track) {
        MusicoLog.d(TAG, "saveTrack(). playlistId : " + playlistId + "  trackPosition : " + insertPosition + ", track : " + track);

        // 추가하려는 트랙이 비어 있는 경우.
        if (track == null) {
            MusicoLog.e(TAG, "track is null or empty");
            return;
        }

        MyPlaylistData playlistData = getMyPlaylist(playlistId);

        // 추가하려는 플레이리스트가 비어 있는 경우.
        if (playlistData == null) {
            MusicoLog.e(TAG, "saveTrack(). playlistData is null!");
            return;
        }

        final RealmList<TrackData> trackList = playlistData.getTrackList();

        if (trackList == null || insertPosition < 0 || insertPosition > trackList.size()) {
            MusicoLog.e(TAG, "trackList is null or position is invalid.");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                trackList.add(insertPosition, track);
            }
        });
        realm.close();
    }

    /**
     * @param playlistId   : 변경할 플레이리스트 아이디
     * @param position     : 삽입할 위치
     * @param insertTracks : 삽입한 트랙 리스트
     */
    public synchronized void saveTracks(final String playlistId, final int position, final List<TrackData> insertTracks) {
        MusicoLog.d(TAG, "saveTracks(). playlistId : " + playlistId + "  trackPosition : " + position + ", trackList : " + insertTracks);

        // 추가하려는 트랙이 비어 있는 경우.
        if (insertTracks == null || insertTracks.isEmpty()) {
            MusicoLog.e(TAG, "trackList is null or empty");
            return;
        }

        MyPlaylistData playlistData = getMyPlaylist(playlistId);

        // 추가하려는 플레이리스트가 비어 있는 경우.
        if (playlistData == null) {
            MusicoLog.e(TAG, "playlistData is null!");
            return;
        }

        final RealmList<TrackData> savedTracks = playlistData.getTrackList();

        // Same range rule as saveTrack: 0 to size inclusive, where size places the block at the
        // end.
        if (savedTracks == null || position < 0 || position > savedTracks.size()) {
            MusicoLog.e(TAG, "sourceTrackList is null or position is invalid.");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // addAll keeps the block in its given order: inserting [x, y] at 1 into [a, b]
                // yields [a, x, y, b].
                savedTracks.addAll(position, insertTracks);
            }
        });
        realm.close();
    }

    /**
     * @param playlistId    : 변경할 플레이리스트 아이디
     * @param deletePosition : 삭제할 트랙 포지션
     */
    public synchronized boolean deleteTrack(final String playlistId, final int deletePosition) {
        MusicoLog.d(TAG, "deleteTrack(). playlistId : " + playlistId + "  trackPosition : " + deletePosition);

        // The result stays false for a missing playlist, a null track list or a position outside 0
        // to size-1, and becomes true only after the removal transaction has run.
        boolean deleteResult = false;

        final MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "playlistData is null!");
            return deleteResult;
        }

        final RealmList<TrackData> trackList = myPlaylistData.getTrackList();


        // Unlike insertion, the upper bound is exclusive because a removal needs an existing
        // element: with three tracks only 0, 1 and 2 pass.
        if (trackList == null || deletePosition < 0 || deletePosition >= trackList.size()) {
            MusicoLog.e(TAG, "trackList is null or position is invalid.");
            return deleteResult;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                trackList.remove(deletePosition);
            }
        });
        realm.close();

        deleteResult = true;

        return deleteResult;
    }

    /**
     * @param playlistId         : 변경할 플레이리스트 아이디
     * @param deletedIndexList : 삭제할 리스트의 포지션 리스트
     */
    public synchronized boolean deleteTracks(final String playlistId, final List<Integer> deletedIndexList) {

        // The result is false when the index list is null or empty, the playlist is missing or its
        // track list is null, and true after the transaction runs.
        boolean deleteResult = false;

        MusicoLog.d(TAG, "deleteTracks(). playlistId : " + playlistId + ", deletedIndexList : " + deletedIndexList);

        // 삭제하려는 인덱스 리스트가 비어 있는 경우.
        if (deletedIndexList == null || deletedIndexList.isEmpty()) {
            MusicoLog.e(TAG, "trackList is null or empty");
            return deleteResult;
        }

        final MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "playlistData is null!");
            return deleteResult;
        }

        final RealmList<TrackData> trackList = myPlaylistData.getTrackList();

        if (trackList == null) {
            MusicoLog.e(TAG, "sourceTrackList is null!");
            return deleteResult;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // 곡을 하나씩 지울때마다 리스트에 위치가 바뀌기 때문에 idx-- 해줌
                for (int idx = deletedIndexList.size() - 1; idx >= 0; idx--) {
                    trackList.remove(deletedIndexList.get(idx).intValue());
                }
            }
        });
        realm.close();

        deleteResult = true;

        return deleteResult;
    }

    /**
     * @param playlistId   : 변경할 플레이리스트 아이디
     * @param fromPosition : 이동 전 트랙 위치
     * @param toPosition   : 이동 후 트랙 위치
     */
    public synchronized boolean moveTracks(final String playlistId, final int fromPosition, final int toPosition) {

        // Both positions must lie within 0 to size-1; equal positions leave the order unchanged.
        boolean reorderResult = false;

        final MyPlaylistData myPlaylistData = getMyPlaylist(playlistId);

        // 이동하려는 플레이리스트가 없는 경우.
        if (myPlaylistData == null) {
            MusicoLog.e(TAG, "moveTracks(). myPlaylistData is null");
            return reorderResult;
        }

        final RealmList<TrackData> trackList = myPlaylistData.getTrackList();

        if (trackList == null) {
            MusicoLog.e(TAG, "moveTracks(). trackList is null!");
            return reorderResult;
        }

        if (fromPosition < 0 || toPosition < 0 || fromPosition >= trackList.size() || toPosition >= trackList.size()) {
            MusicoLog.e(TAG, "moveTracks(). Invalid position. from : " + fromPosition + ", to : " + toPosition + ", size : " + trackList.size());
            return reorderResult;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // Because the track is removed before it is re-added, toPosition counts in the
                // shortened list: moving from 0 to 2 in [a, b, c, d] gives [b, c, d] and then [b,
                // c, a, d]. toPosition was checked against the original size, so it is at most the
                // reduced size and the add never goes past the end.
                TrackData moveTrack = trackList.get(fromPosition);
                trackList.remove(fromPosition);
                trackList.add(toPosition, moveTrack);
            }
        });
        realm.close();

        reorderResult = true;

        MusicoLog.d(TAG, "moveTracks(). playlistId : " + playlistId + "  fromPosition : " + fromPosition + " toPosition : " + toPosition);

        return reorderResult;
    }

}

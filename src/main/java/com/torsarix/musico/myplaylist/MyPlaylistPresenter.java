/*
 * Loads the saved playlists through DBManager, puts a local-playlist entry built from the given
 * label in front of them, and hands the combined list to the view. When a row is selected it
 * checks that position against the list and picks the screen by the item's runtime type. Its view
 * is fixed at construction, when the presenter also registers itself with that view.
 */
package com.torsarix.musico.myplaylist;

import android.support.annotation.NonNull;

import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.myplaylist.IMyPlaylistData;
import com.torsarix.musico.model.myplaylist.MyLocalPlaylistData;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistPresenter implements MyPlaylistContract.PresenterContract {
    private final MyPlaylistContract.ViewContract view;

    public MyPlaylistPresenter(@NonNull MyPlaylistContract.ViewContract myPlaylistView) {
        view = myPlaylistView;

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getMyPlaylist(String localPlaylistWording) {
        DBManager dbManager = DBManager.getInstance();
        // If the manager or its result is null the method logs and returns without calling the
        // view, so whatever list the view last showed stays on screen.
        if (dbManager == null) {
            MusicoLog.e("Musico - MyPlaylistPresenter", "getMyPlaylist(). can't get DBManager instance!");
            return;
        }

        List<MyPlaylistData> result = dbManager.getAllMyPlaylist();

        if (result == null) {
            MusicoLog.e("Musico - MyPlaylistPresenter", "getMyPlaylist(). can't get myPlaylist!");
            return;
        }

        // Example: two stored playlists give a three-item list where index 0 is the local entry
        // and indexes 1 and 2 hold the stored ones in the order getAllMyPlaylist returned them.
        ArrayList<IMyPlaylistData> myPlaylists = new ArrayList<>(result);
        // 내 기기 플레이리스트 데이터 삽입
        myPlaylists.add(0, new MyLocalPlaylistData(localPlaylistWording));

        view.showMyPlaylist(myPlaylists);
    }

    @Override
    public void showDetailPlaylist(ArrayList<IMyPlaylistData> myPlaylist, int position) {
        // Valid positions run from 0 to size - 1; anything else is logged and ignored.
        if (position < 0 || position >= myPlaylist.size()) {
            MusicoLog.e("Musico - MyPlaylistPresenter", "onItemClick(). out of bounce position : " + position);
            return;
        }

        IMyPlaylistData data = myPlaylist.get(position);
        // Items that are neither MyLocalPlaylistData nor MyPlaylistData match neither branch, and
        // nothing happens.
        if (data instanceof MyLocalPlaylistData) {
            // local 플레이리스트 상세 보기
            view.startLocalPlaylistActivity();
        } else if (data instanceof MyPlaylistData) {
            // 검색 플레이리스트 상세 보기
            view.startDetailPlaylistActivity(((MyPlaylistData) data).getPlaylistID());
        }
    }
}

package com.torsarix.musico.myplaylist;

import com.torsarix.musico.base.BasePresenter;
import com.torsarix.musico.base.BaseView;
import com.torsarix.musico.model.myplaylist.IMyPlaylistData;

import java.util.ArrayList;

/**
 * MVP를 위한 인터페이스 명세서를 정의하는 클래스
 */
public class MyPlaylistContract {
    /**
     * Implemented by the fragment. setPresenter comes from BaseView and is how the presenter
     * registers itself.
     */
    interface ViewContract extends BaseView<MyPlaylistContract.PresenterContract> {
        // 나의 플레이리스트 결과 보여주기
        void showMyPlaylist(ArrayList<IMyPlaylistData> myPlaylist);
        // Local 플레이리스트 화면이동
        void startLocalPlaylistActivity();
        // 상세 플레이리스트 화면이동
        void startDetailPlaylistActivity(String myPlaylistId);
    }

    /**
     * start and stop come from BasePresenter. The view passes in the local playlist label so the
     * presenter needs no resources.
     */
    interface PresenterContract extends BasePresenter {
        // 나의 플레이리스트 불러오기
        void getMyPlaylist(String myLocalPlaylistWording);
        // 플레이리스트 상세보기
        void showDetailPlaylist(ArrayList<IMyPlaylistData> myPlaylist, int position);
    }
}

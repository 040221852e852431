/*
 * Detail player panel that hosts a CurrentPlaylistTracksView of the player service's current
 * tracks. While resumed, it registers playerListener with PlayerService and removes it on pause,
 * so events update the list only while the panel is shown. Every refresh goes through updateView,
 * which posts its work to the main handler. The child list view is created lazily on the first
 * update that finds a player.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;

import java.util.List;

public class DetailPlayerListView extends DetailPlayerBaseView {

    private final static String TAG = "Musico - DetailPlayerListView";

    private RelativeLayout container;

    private IPlayerListener playerListener;
    /**
     * The list last handed to playlistView; its size is compared on each refresh to decide between
     * replacing and redrawing.
     */
    private List<TrackData> tracks;

    private CurrentPlaylistTracksView playlistView;

    public DetailPlayerListView(Context context) {
        super(context);
        initView();
    }

    public DetailPlayerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailPlayerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onResume() {
        MusicoLog.d(TAG, "onResume()");
        PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();
        if(player != null){
            // The base class's alternation keeps this from adding the same listener twice in a
            // row. The view is refreshed on every resume to catch changes made while it was
            // paused.
            player.addObserver(playerListener);
        }
        updateView();
    }

    @Override
    public void onPause() {
        MusicoLog.d(TAG, "onPause()");
        PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();
        if(player != null) {
            player.removeObserver(playerListener);
        }
    }

    @Override
    public void updateView() {

        // The work is posted, so it runs later on the main thread no matter which thread calls
        // updateView.
        UIUtils.postOnMainHandler(new Runnable() {
            @Override
            public void run() {
                MusicoLog.d(TAG, "updateView()");

                PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();
                if (player == null) return;

                // The list view is created on the first update. Later updates refresh that same
                // view.
                if(playlistView == null){
                    // init tracks
                    tracks = player.getTracks();
                    playlistView = new CurrentPlaylistTracksView(getContext(), tracks);
                    container.addView(playlistView);
                    playlistView.updateView();
                } else {
                    // refresh tracks
                    List<TrackData> newTracks = player.getTracks();

                    // Only the size is compared. Going from 10 tracks to 9 replaces the list,
                    // while a reorder that keeps 10 tracks just redraws the existing data.
                    if(tracks.size() != newTracks.size()){
                        playlistView.updateView(newTracks);
                        tracks = newTracks;
                    } else {
                        playlistView.updateView();
                    }
                }
            }
        });
    }

    private void initView(){

        MusicoLog.d(TAG, "initView()");

        inflate(getContext(), R.layout.view_detail_player_list, this);

        container = findViewById(R.id.detail_player_list_view);

        createPlayerListener();
    }

    private void createPlayerListener(){

        playerListener = new IPlayerListener() {
            @Override
            public void onTrackCountsChanged() {
                MusicoLog.d(TAG, "onTrackCountsChanged()");
                // A count change goes through the full updateView, so a different size makes the
                // list get replaced.
                updateView();
            }

            @Override
            public void onTrackStatusChanged(TrackStatus status) {

                PlayerService player = PlayerServiceHolder.getInstance().getPlayerService();
                if(player == null) return;

                MusicoLog.d(TAG, "onTrackStatusChanged(). " + status);

                // update play status on listview
                playlistView.updateView(player.getCurrentTrackIdx());

            }

            @Override
            public void onTrackChanged(int trackIdx, TrackData track) {
                // A track change redraws all rows, since both the old and the new current rows
                // change.
                playlistView.updateView();
            }

            @Override
            public void onProgressChanged(int progress) {
                // do nothing
            }

            @Override
            public void onTracklistEmptied() {

            }

            @Override
            public void onTrackMoved(int fromIdx, int toIdx, int trackCounts) {

            }
        };
    }
}

/*
 * Shows the player service's track list as swipeable pages, plus a seek bar, title, user and time
 * labels for the current track, and keeps the view and the service in step in both directions.
 * Service events redraw the view, while user swipes and seek drags call back into the service. The
 * service is fetched from PlayerServiceHolder on every use and may be null, in which case most
 * steps do nothing. onResume registers a listener and redraws, and onPause must remove that
 * listener. renderView stores the shown track in a field that renderProgress reads, and the
 * seeking and updatingPages flags stop redraws and page moves from overriding the user's drag or
 * restarting playback.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.adapter.DetailPlayerTrackAdapter;
import com.torsarix.musico.ui.helper.DetailPlayerTrackViewPager;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.TimeUtils;

public class DetailPlayerTrackView extends DetailPlayerBaseView {

    private static final String TAG = "Musico - DetailPlayerTrackView";

    private DetailPlayerTrackViewPager viewPager;
    private SeekBar seekBar;
    private DetailPlayerTrackAdapter adapter;

    private TextView seekPlayTimeText, seekDurationText;
    private TextView playTimeText, durationText;
    private TextView titleText, usernameText;
    private TrackData track;
    /**
     * True from the start of a seek bar drag until it ends; renderProgress leaves the bar alone
     * meanwhile so playback updates do not move the thumb under the user's finger.
     */
    private Boolean seeking = false;
    /**
     * True while the adapter takes a new list. A shorter list can make the pager move to a page of
     * its own choosing, and that move must not start another track.
     */
    private boolean updatingPages = false;

    private IPlayerListener playerListener;

    public DetailPlayerTrackView(Context context){
        super(context);
        initView();
    }

    public DetailPlayerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailPlayerTrackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onResume() {
        MusicoLog.d(TAG, "onResume()");
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.addObserver(playerListener);
        }
        // Redraws after registering so the view catches up with any track change or progress the
        // listener missed while paused.
        updateView();
    }

    @Override
    public void onPause() {
        MusicoLog.d(TAG, "onPause()");
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // Must pair with the addObserver in onResume so a paused view stops receiving service
            // events.
            playerService.removeObserver(playerListener);
        }
    }

    @Override
    public void updateView() {
        MusicoLog.d(TAG, "updateView()");
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // The flag is raised only around the adapter update; renderView runs after it is
            // cleared, and its own setCurrentItem to the service's index is filtered instead by
            // the index comparison in onPageSelected.
            updatingPages = true;
            adapter.update(playerService.getTracks());
            updatingPages = false;
            renderView(playerService.getCurrentTrack());
        }
    }

    private void initView() {
        MusicoLog.d(TAG, "initView()");
        inflate(getContext(), R.layout.view_detail_player_track, this);

        seekBar = findViewById(R.id.detail_player_track_seek_bar);
        seekPlayTimeText = findViewById(R.id.detail_player_track_seek_playtime_txt);
        seekDurationText = findViewById(R.id.detail_player_track_seek_duration_txt);
        // The seek-time labels stay hidden except during a drag, when onStartSeek shows them in
        // place of the pager.
        seekPlayTimeText.setVisibility(View.GONE);
        seekDurationText.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for setProgress calls from code as well as for drags, so the seek label
                // stays current either way.
                setSeekTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onStartSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onStopSeek(seekBar);
            }
        });

        playTimeText = findViewById(R.id.detail_player_track_playtime_txt);
        durationText = findViewById(R.id.detail_player_track_duration_txt);

        titleText = findViewById(R.id.detail_player_track_title_txt);
        usernameText = findViewById(R.id.detail_player_track_username_txt);

        viewPager = findViewById(R.id.detail_player_track_view_pager);
        adapter = new DetailPlayerTrackAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MusicoLog.d(TAG, "onPageSelected(). position : " + position);
                PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
                if(playerService == null) {
                    return;
                }
                // A page equal to the service's current index comes from renderView rather than a
                // swipe, so playback starts only for a different index outside an adapter update;
                // this stops the service event and the page change from triggering each other.
                if(position != playerService.getCurrentTrackIdx() && !updatingPages) {
                    playerService.playTrack(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Keeps one page on each side of the current one built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setScrollDurationFactor(2);

        initPlayerListener();
    }

    private void initPlayerListener() {
        playerListener = new IPlayerListener() {
            @Override
            public void onTrackChanged(int index, TrackData trackData) {
                MusicoLog.d(TAG, "updateTrack(). index : " + index + ", trackData : " + trackData);
                renderView(trackData);
            }

            @Override
            public void onTrackStatusChanged(TrackStatus trackStatus) {

                if(trackStatus == TrackStatus.PLAYING) {

                }
                else if(trackStatus == TrackStatus.PAUSE) {

                }
                else if(trackStatus == TrackStatus.FAILED_PLAYING) {

                }
                else if(trackStatus == TrackStatus.NO_NETWORK) {

                }
            }

            @Override
            public void onTrackMoved(int fromIndex, int toIndex, int totalTrackCount) {
                // nothing to do
            }

            @Override
            public void onProgressChanged(int currPosition) {
                renderProgress(currPosition);
            }

            @Override
            public void onTrackCountsChanged() {
                // A changed track count rebuilds the pages and redraws the current track.
                updateView();
            }

            @Override
            public void onTracklistEmptied() {
                renderEmpty();
            }
        };
    }

    private void renderView(TrackData trackData) {
        MusicoLog.d(TAG, "renderView(). trackData : " + trackData);
        // Stored before the null check, so a null track also makes renderProgress return early
        // until another track is shown.
        track = trackData;
        if(trackData == null) {
            renderEmpty();
            return;
        }

        if(seekBar != null) {
            // The bar's range is the duration times 1000, so a duration of 215 gives a max of
            // 215000, the scale that onStopSeek divides back down.
            seekBar.setMax((int) trackData.getDuration() * 1000);
        }
        if(titleText != null) {
            titleText.setSelected(true);
            titleText.setText(trackData.getTitle());
        }
        if(usernameText != null) {
            usernameText.setSelected(true);
            usernameText.setText(trackData.getUser());
        }

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService == null) {
            return;
        }
        // Seek time is scaled the same way, so a seek time of 61 becomes progress 61000.
        int currProgress = (int)playerService.getSeekTime() * 1000;
        renderProgress(currProgress);

        int originPage = viewPager.getCurrentItem();
        int newPage = playerService.getCurrentTrackIdx();
        MusicoLog.d(TAG, "viewPagerIndex : " + originPage + ", trackIndex : " + newPage);
        if (originPage != newPage) {
            MusicoLog.d(TAG, "mViewPager.setCurrentItem() " + newPage);
            // The resulting onPageSelected sees a position equal to the current index and does not
            // replay the track.
            viewPager.setCurrentItem(newPage, true);

        } else {
            MusicoLog.d(TAG, "originPage is same as newPage. skip this logic");
        }
    }

    private void renderProgress(int currProgress) {
        if(track == null) {
            return;
        }
        // Skipped during a drag; the text labels below still update.
        if(seekBar != null && seeking == false) {
            seekBar.setProgress(currProgress);
        }
        if(playTimeText != null) {
            PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
            if(playerService != null) {
                // The play time label comes from the service's seek time, not from the
                // currProgress argument.
                playTimeText.setText(TimeUtils.getTimeStamp(playerService.getSeekTime()));
            }
        }
        if(durationText != null) {
            durationText.setText(TimeUtils.getTimeStamp(track.getDuration()));
        }
        if(seekDurationText != null) {
            seekDurationText.setText(TimeUtils.getTimeStamp(track.getDuration()));
        }
    }

    private void renderEmpty() {
        MusicoLog.d(TAG, "renderEmpty()");
        if(seekBar != null) {
            seekBar.setProgress(0);
        }
        if(playTimeText != null) {
            playTimeText.setText("");
        }
        if(durationText != null) {
            durationText.setText("");
        }
        if(viewPager != null) {
            // Clears the pages and returns the pager to the first page.
            adapter.update(null);
            viewPager.setCurrentItem(0, true);
        }
    }

    private void setSeekTime(int progress) {
        if(seekPlayTimeText != null) {
            // Integer division turns progress back into the service's scale, so 61999 shows as 61.
            seekPlayTimeText.setText(TimeUtils.getTimeStamp(progress / 1000));
        }
    }

    private void onStartSeek() {
        MusicoLog.d(TAG, "onStartSeek()");
        seeking = true;
        // The pager is hidden during a drag and the seek-time labels take its place.
        viewPager.setVisibility(View.GONE);
        seekPlayTimeText.setVisibility(View.VISIBLE);
        seekDurationText.setVisibility(View.VISIBLE);
    }

    private void onStopSeek(SeekBar seekBar) {
        MusicoLog.d(TAG, "onStopSeek().");
        seeking = false;
        viewPager.setVisibility(View.VISIBLE);
        seekPlayTimeText.setVisibility(View.GONE);
        seekDurationText.setVisibility(View.GONE);
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // Truncating division means progress 61500 seeks to 61; the bar itself is set again by
            // the next progress event, since seeking is now false.
            playerService.setSeekTime(seekBar.getProgress() / 1000);
        }
    }
}

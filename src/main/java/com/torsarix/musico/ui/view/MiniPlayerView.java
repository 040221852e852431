/*
 * Shows a compact player bar that mirrors the player service: the current track's title and user,
 * a play/pause icon, a next button and a display-only progress bar, or an empty message when there
 * is no track. One click listener routes taps by view id either to the service or, for the list
 * button and the bar body, to DetailPlayerActivity in LIST or TRACK mode. Those two screens open
 * only when the service exists and holds tracks. onResume registers an IPlayerListener and
 * redraws, and onPause must remove it; between those calls, service events drive the redraws.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.activity.DetailPlayerActivity;
import com.torsarix.musico.utils.MusicoLog;

public class MiniPlayerView extends LinearLayout {

    private static final String TAG = "Musico - MiniPlayerView";

    private RelativeLayout wrapper;
    private SeekBar seekBar;
    private ImageView listButton;
    private TextView emptyText, titleText, userText;
    private ImageView playPauseButton, nextButton;
    private IPlayerListener playerListener;
    private OnClickListener clickListener;

    public MiniPlayerView(Context context) {
        super(context);
        initView();
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiniPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        MusicoLog.d(TAG, "initView()");
        inflate(getContext(), R.layout.view_mini_player, this);

        seekBar = findViewById(R.id.mini_player_seek_bar);
        // Removes the bar's default padding.
        seekBar.setPadding(0, 0, 0, 0);
        listButton = findViewById(R.id.mini_player_list_btn);
        wrapper = findViewById(R.id.mini_player_wrapper);
        titleText = findViewById(R.id.mini_player_title_txt);
        userText = findViewById(R.id.mini_player_user_txt);
        emptyText = findViewById(R.id.mini_player_empty_txt);
        playPauseButton = findViewById(R.id.mini_player_play_pause_btn);
        nextButton = findViewById(R.id.mini_player_next_btn);

        // The bar only shows progress: it is disabled and its touch listener consumes every event,
        // so the user cannot seek from here.
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //prevent touch listener for seek bar
                return true;
            }
        });

        bindClickListeners();
        initPlayerListener();
    }

    private void bindClickListeners() {
        // One shared listener serves all four views and chooses the action by view id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                MusicoLog.d(TAG, "onClick(). viewId : " + viewId);

                switch (viewId) {
                    case R.id.mini_player_play_pause_btn:
                        playOrPauseTrack();
                        break;
                    case R.id.mini_player_next_btn:
                        playNextTrack();
                        break;
                    case R.id.mini_player_list_btn:
                        // Opening either detail screen needs a service with at least one track;
                        // otherwise the tap is ignored.
                        if (PlayerServiceHolder.getInstance().getPlayerService() == null)
                            return;
                        if (PlayerServiceHolder.getInstance().getPlayerService().getTrackCount() == 0)
                            return;
                        DetailPlayerActivity.startActivity(getContext(), DetailPlayerActivity.DetailPlayerType.LIST);
                        break;
                    case R.id.mini_player_wrapper:
                        if (PlayerServiceHolder.getInstance().getPlayerService() == null)
                            return;
                        if (PlayerServiceHolder.getInstance().getPlayerService().getTrackCount() == 0)
                            return;
                        DetailPlayerActivity.startActivity(getContext(), DetailPlayerActivity.DetailPlayerType.TRACK);
                        break;
                }
            }
        };

        listButton.setOnClickListener(clickListener);
        wrapper.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * true shows the pause icon, for a playing track; false shows the play icon.
     */
    private void switchPlayButton(boolean showPauseButton) {
        MusicoLog.d(TAG, "switchPlayButton(). " + showPauseButton);
        if (showPauseButton) {
            playPauseButton.setImageResource(R.drawable.ic_pausebtn_b_24);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_playbtn_b_24);
        }
    }

    private void initPlayerListener() {
        playerListener = new IPlayerListener() {
            @Override
            public void onTrackChanged(int index, TrackData trackData) {
                renderView(trackData);
            }

            @Override
            public void onTrackStatusChanged(TrackStatus trackStatus) {
                MusicoLog.d(TAG, "onTrackStatusChanged() " + trackStatus);
                if (trackStatus == TrackStatus.PLAYING) {
                    switchPlayButton(true);
                } else if (trackStatus == TrackStatus.PAUSE) {
                    switchPlayButton(false);
                } else if (trackStatus == TrackStatus.FAILED_PLAYING || trackStatus == TrackStatus.NO_NETWORK) {
                    switchPlayButton(false);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onTrackMoved(int sourceIdx, int destIdx, int totalCounts) {
                // nothing to do
            }

            @Override
            public void onProgressChanged(int progress) {
                if (seekBar != null) {
                    // The value is passed through unchanged, so it must be on the same scale as
                    // the max set in renderView.
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onTrackCountsChanged() {
                PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
                if(playerService == null) {
                    return;
                }
                // With no tracks nothing is redrawn here; clearing the bar is left to
                // onTracklistEmptied.
                if (playerService.getTrackCount() == 0) {
                    return;
                }
                renderView(playerService.getCurrentTrack());
            }

            @Override
            public void onTracklistEmptied() {
                renderEmpty();
            }
        };
    }

    private void playOrPauseTrack() {
        MusicoLog.d(TAG, "playOrPauseTrack");
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService == null) {
            return;
        }
        playerService.playOrPauseTrack();
    }

    private void playNextTrack() {
        MusicoLog.d(TAG, "playNextTrack");
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService == null) {
            return;
        }
        playerService.playNextTrack();
    }

    private void renderView(TrackData track) {
        MusicoLog.d(TAG, "renderView()");
        if (track == null) {
            renderEmpty();
            return;
        }

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // The icon is read from isPlaying because renderView also runs from onResume, where no
            // status event may arrive.
            switchPlayButton(playerService.isPlaying());
        }
        MusicoLog.d(TAG, "trackId : " + track.getTrackId());

        // Max is the duration times 1000, so a duration of 180 gives 180000.
        seekBar.setMax((int) track.getDuration() * 1000);

        // Swaps the empty message for the title and user texts that renderEmpty hid.
        emptyText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        userText.setVisibility(View.VISIBLE);
        titleText.setSelected(true);
        titleText.setText(track.getTitle());
        userText.setText(track.getUser());
    }

    private void renderEmpty() {
        // Any exception from these view updates is logged and swallowed, so the reset stops at the
        // failing step without reaching the caller.
        try {
            titleText.setText("");
            titleText.setVisibility(View.GONE);
            userText.setText("");
            userText.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            switchPlayButton(false);
            seekBar.setProgress(0);
        } catch(IllegalStateException e) {
            MusicoLog.e(TAG, "IllegalStateException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(TAG, "Exception : " + e.toString());
        }
    }

    public void onResume() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.addObserver(playerListener);
            // Unlike the detail view, nothing is drawn when the service is null, so the bar keeps
            // whatever it last showed.
            renderView(playerService.getCurrentTrack());
        }
    }

    public void onPause() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // Pairs with the addObserver in onResume so a paused bar stops receiving service
            // events.
            playerService.removeObserver(playerListener);
        }
    }
}

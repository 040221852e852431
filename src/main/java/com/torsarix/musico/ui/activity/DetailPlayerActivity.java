/*
 * Shows a full-screen player for the track held by the player service, and switches one container
 * between a track view and a playlist view. The chosen type comes from the launching intent and is
 * kept in playerType. setView builds each child view once, then only toggles which one is visible.
 * Button taps go to the service, whose replies drive the repeat, shuffle and play icons. A
 * listener, registered in onResume and removed in onPause, receives track, status, progress and
 * list-count changes and redraws the screen through renderPlayerView and updateTrackIndex.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.interfaces.player.IPlayerListener;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.manager.PlayerManager;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.view.DetailPlayerBaseView;
import com.torsarix.musico.ui.view.DetailPlayerListView;
import com.torsarix.musico.ui.view.DetailPlayerTrackView;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

/**
 * The Class DetailPlayerActivity.
 * @brief 음원의 상세 컨트롤을 담당하는 화면이다.
 */
public class DetailPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - DetailPlayerActivity", "onCreate()");

        // playerType must be read before setContentView and initViews, because initViews calls
        // setView with it; a missing extra keeps the TRACK default.
        Intent intent = getIntent();
        if (intent != null) {
            playerType = intent.getIntExtra("detailPlayerType", DetailPlayerType.TRACK);
        }

        setContentView(R.layout.activity_detail_player);
        initViews();
        // The listener is only created here; it is registered with the service in onResume, which
        // runs after onCreate.
        initPlayerListener();
    }

    /**
     * Starts the screen with the given type as an intent extra and plays a slide-in-from-bottom
     * transition on the caller. context must be an Activity: with any other context the screen
     * still starts, but the cast throws ClassCastException, which is caught and only logged, so no
     * transition is applied.
     */
    public static void startActivity(Context context, int type) {
        MusicoLog.d("Musico - DetailPlayerActivity", "startActivity");

        try {
            Intent intent = new Intent(context, DetailPlayerActivity.class);
            intent.putExtra("detailPlayerType", type);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
        } catch (Exception e) {
            MusicoLog.e("Musico - DetailPlayerActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onResume() {
        MusicoLog.d("Musico - DetailPlayerActivity", "onResume()");
        super.onResume();

        // Null only before initViews has run setView; afterwards it always points at the track
        // view or the list view.
        if (currentView != null) {
            currentView.resume();
        }

        // The holder may have no service; then no observer is registered and the screen keeps its
        // last drawn state.
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            // observer 재등록
            playerService.addObserver(playerListener);
            // Everything is redrawn here because changes made while paused were not delivered to
            // the removed observer.
            renderPlayerView(playerService.getCurrentTrack());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (currentView != null) {
            currentView.pause();
        }

        // Removing the observer pairs with the add in onResume, so the service stops calling this
        // screen while it is not in the foreground.
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            // observer 등록 해제
            playerService.removeObserver(playerListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closePlayer calls finish again and replaces the exit animation with the
        // slide-out-to-bottom one.
        closePlayer();
    }

    private void closePlayer() {
        finish();
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

    /**
     * The interface DetailPlayerType
     */
    public interface DetailPlayerType {
        int TRACK = 0; // 재생중
        int LIST = 1; // 재생목록
    }

    /**
     * Only TRACK and LIST are handled by name; any other value falls back to the track view in
     * setView and to LIST in getNextViewType.
     */
    private int playerType = DetailPlayerType.TRACK; // 현재 플레이어 타입

    // 플레이어 타입 별
    private DetailPlayerBaseView currentView; // 현재 플레이어 타겟 뷰
    private DetailPlayerListView listView; // 플레이리스트 뷰
    private DetailPlayerTrackView trackView; // 재생 컨트롤 뷰

    // Views
    private View backgroundView;
    private LinearLayout detailContainer;
    private ImageButton backButton; // 백버튼
    private ImageButton replayButton; // 반복
    private ImageButton shuffleButton; //셔플
    private ImageButton goneButton;
    private ImageView switchingButton; // 타입 변경 버튼
    private TextView trackIndexText; // 현재 트랙 Index
    private SeekBar seekBar; // 디테일 플레이어 시크바
    private ImageView previousButton; // 전곡 재생 버튼
    private ImageView playButton; // 재생 및 일시정지 버튼
    private ImageView nextButton; // 다음곡 재생 버튼


    /**
     * Created in initPlayerListener and attached to the service only between onResume and onPause.
     */
    private IPlayerListener playerListener; // 외부 플레이어 Listener

    /**
     * Click Listeners
     */
    private View.OnClickListener clickListener;

    private void initViews() {
        detailContainer = findViewById(R.id.detail_player_switching_container);
        backgroundView = findViewById(R.id.detail_player_bg_img); // 배경
        goneButton = findViewById(R.id.detail_player_below_bar_gone_btn);
        backButton = findViewById(R.id.detail_player_above_bar_back_btn); // 뒤로
        replayButton = findViewById(R.id.detail_player_above_bar_replay_btn); // 반복
        shuffleButton = findViewById(R.id.detail_player_above_bar_shuffle_btn); // 셔플
        switchingButton = findViewById(R.id.detail_player_below_bar_switching_btn); // 타입 변경
        seekBar = findViewById(R.id.detail_player_below_bar_seek_bar); // 시크바
        // Clearing the padding lets the seek bar run to the edges of its container.
        seekBar.setPadding(0, 0, 0, 0);
        previousButton = findViewById(R.id.detail_player_below_bar_pre_btn); // 이전곡
        playButton = findViewById(R.id.detail_player_below_bar_play_btn); // 재생 및 일시정지
        nextButton = findViewById(R.id.detail_player_below_bar_next_btn); // 다음곡
        trackIndexText = findViewById(R.id.detail_player_below_bar_track_index_txt); // 리스트 인덱스

        // Listeners are set first, then setView builds the initial child view, and only then is
        // the service state drawn, since renderPlayerView updates the switch button and seek bar
        // that setView prepares.
        initClickListeners();
        setView(playerType);

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            // 화면 뷰 초기화
            renderPlayerView(playerService.getCurrentTrack());
        }
    }

    /**
     * Inits the click listeners.
     */
    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All seven buttons share this one listener and are told apart by view id; ids not
                // listed here are ignored.
                int viewId = v.getId();
                MusicoLog.d("Musico - DetailPlayerActivity", "onClick(). viewId : " + viewId);


                switch (viewId) {
                    case R.id.detail_player_above_bar_back_btn : // 뒤로가기
                        onBackPressed();
                        break;
                    case R.id.detail_player_above_bar_shuffle_btn : // 셔플
                        toggleShuffleMode();
                        break;
                    case R.id.detail_player_above_bar_replay_btn : // 반복
                        toggleRepeatMode();
                        break;
                    case R.id.detail_player_below_bar_switching_btn : // 타입 전환
                        // Passes the type currently shown; switchView flips it.
                        switchView(playerType);
                        break;
                    case R.id.detail_player_below_bar_pre_btn : // 이전곡
                        playPreviousTrack();
                        break;
                    case R.id.detail_player_below_bar_play_btn : // 재생 및 일시정지
                        togglePlayPause();
                        break;
                    case R.id.detail_player_below_bar_next_btn : // 다음곡
                        playNextTrack();
                        break;
                    default:
                        break;
                }

            }
        };
        backButton.setOnClickListener(clickListener);
        replayButton.setOnClickListener(clickListener);
        shuffleButton.setOnClickListener(clickListener);
        switchingButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }


    /**
     * 현재 재생서비스에서 플레이어의 상태 변경에 대한 반응을 위해 적용.
     */
    private void initPlayerListener() {
        playerListener = new IPlayerListener() {

            @Override
            public void onTrackChanged(int index, TrackData newData) {
                renderPlayerView(newData);
            }

            @Override
            public void onTrackStatusChanged(TrackStatus status) {
                // Only these four statuses change the UI; any other status leaves the button and
                // seek bar as they are.
                if (status == TrackStatus.PLAYING) {
                    // 재생시 일시정지 이미지로 변경함
                    updatePlayButton(true);
                } else if(status == TrackStatus.PAUSE) {
                    // 일시정지시 재생 이미지로 변경함
                    updatePlayButton(false);
                } else if(status == TrackStatus.FAILED_PLAYING || status == TrackStatus.NO_NETWORK) {
                    // On a failed play or a missing network the button shows play and the seek bar
                    // returns to the start.
                    updatePlayButton(false);
                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                if (seekBar != null) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onTrackCountsChanged() {
                updateTrackIndex();
            }

            @Override
            public void onTracklistEmptied() {
                // An empty track list leaves nothing to show, so the screen closes itself with the
                // slide-down animation.
                closePlayer();
            }

            @Override
            public void onTrackMoved(int fromPosition, int toPosition, int totalCounts) {
                updateTrackIndex();
            }
        };
    }

    /**
     * 반복 모드 토글
     */
    private void toggleRepeatMode() {
        // The service flips the mode and returns the new value, so the icon mirrors what the
        // service chose rather than a locally guessed next state.
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            updateRepeatButton(playerService.switchRepeatMode());
        }
    }

    /**
     * 셔플 모드 토글
     */
    private void toggleShuffleMode() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            updateShuffleButton(playerService.switchShuffleMode());
        }
    }

    /**
     * 플레이어 타입 스위칭 버튼을 눌렀을 때, 플레이어 타입을 변경한다.
     *
     * @param previousType 현재 뷰에 보여지는 플레이어 타입
     */
    private void switchView(int previousType) {
        MusicoLog.d("Musico - DetailPlayerActivity", "switchView(). previousType : " + previousType);

        // 이전 타입에 따라, 다음 타입으로 변경한다.
        playerType = getNextViewType(previousType);
        MusicoLog.d("Musico - DetailPlayerActivity", "currentType : " + playerType);
        setView(playerType);
    }

    /**
     * 플레이어 타입에 맞춰서, PlayerView를 세팅한다.
     *
     * @param type 세팅할 플레이어 타입
     */
    private synchronized void setView(int type) {
        MusicoLog.d("Musico - DetailPlayerActivity", "setView(). type : " + playerType);

        // 스위칭 버튼 세팅
        updateSwitchButton(type);
        if (currentView != null) currentView.setVisibility(View.GONE);

        switch (type) {
            case DetailPlayerType.TRACK: {
                if (trackView == null) {
                    trackView = new DetailPlayerTrackView(this);
                    detailContainer.addView(trackView);
                }

                seekBar.setVisibility(View.GONE);

                currentView = trackView;
                break;
            }

            // 플레이 리스트뷰
            case DetailPlayerType.LIST: {
                if (listView == null) {
                    listView = new DetailPlayerListView(this);
                    detailContainer.addView(listView);
                }

                seekBar.setVisibility(View.VISIBLE);

                currentView = listView;
                break;
            }

            // Unknown types are treated as TRACK.
            default : {
                if (trackView == null) {
                    trackView = new DetailPlayerTrackView(this);
                    detailContainer.addView(trackView);
                }

                seekBar.setVisibility(View.GONE);

                currentView = trackView;
                break;
            }
        }
        currentView.setVisibility(View.VISIBLE);
    }

    /**
     * 다음 플레이어 타입을 받아온다.
     *
     * @param previousType 이전 타입
     * @return 다음 플레이어 타입
     */
    private int getNextViewType(int previousType) {
        int result;
        switch (previousType) {
            case DetailPlayerType.LIST: {
                result = DetailPlayerType.TRACK;
                break;
            }

            case DetailPlayerType.TRACK: {
                result = DetailPlayerType.LIST;
                break;
            }

            default :
                result = DetailPlayerType.LIST;
                break;
        }
        return result;
    }

    /**
     * 플레이어 타입에 맞춰서, 스위칭 버튼을 설정한다.
     *
     * @param type 타입
     */
    private void updateSwitchButton(int type) {
        switch (type) {
            case DetailPlayerType.TRACK: {
                switchingButton.setBackgroundColor(Color.TRANSPARENT);
                switchingButton.setImageResource(R.drawable.ic_list_w_24);
                setBackground();
                break;
            }

            case DetailPlayerType.LIST: {
                setThumbnail();
                break;
            }

            default :
                switchingButton.setBackgroundColor(Color.TRANSPARENT);
                switchingButton.setImageResource(R.drawable.ic_list_w_24);
                setBackground();
                break;
        }
    }

    /**
     * 이전 곡 재생
     */
    private void playPreviousTrack() {
        MusicoLog.d("Musico - DetailPlayerActivity", "playPreTrack");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            playerService.playPreTrack();
        }
    }

    /**
     * 재생 및 일시정지
     */
    private void togglePlayPause() {
        MusicoLog.d("Musico - DetailPlayerActivity", "playOrPauseTrack");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            playerService.playOrPauseTrack();
        }
    }

    /**
     * 다음 곡 재생
     */
    private void playNextTrack() {
        MusicoLog.d("Musico - DetailPlayerActivity", "playNextTrack");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            playerService.playNextTrack();
        }
    }


    /**
     * 플레이어 뷰를 업데이트 함
     */
    private void renderPlayerView(TrackData playingTrackData) {
        MusicoLog.d("Musico - DetailPlayerActivity", "renderPlayerView()");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            // 재생 상태에 따라 재생 버튼을 동기화한다.
            updatePlayButton(playerService.isPlaying());

            // 타입별 기본 설정을 한다.
            updateSwitchButton(playerType);

            updateRepeatButton(playerService.getRepeatMode());

            updateShuffleButton(playerService.getShuffleMode());

            // 현재 재생되는 트랙 Index를 갱신함
            updateTrackIndex();

            // NULL값이 전달됨
            if (playingTrackData == null) {
                MusicoLog.e("Musico - DetailPlayerActivity", "music is null");
                // 없는 곡이면 토스트를 보임
                ToastUtils.showToast(this, R.string.error_msg_cant_music_play, "Musico - DetailPlayerActivity");
            } else {
                // The cast applies to the duration before the multiplication, so a duration of 180
                // gives a maximum of 180000; values from onProgressChanged are measured against
                // that range.
                seekBar.setMax((int) playingTrackData.getDuration() * 1000);
            }
        }
    }

    /**
     * 재생 및 일시정지 버튼의 이미지를 정지<->재생 토글한다.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.ic_pause_w_32);
        } else {
            playButton.setImageResource(R.drawable.ic_play_w_32);
        }
    }

    /**
     * 반복버튼 이미지 업데이트
     * @param repeatMode (0:일반  1,2:반복중)
     */
    private void updateRepeatButton(int repeatMode) {
        MusicoLog.d("Musico - DetailPlayerActivity", "setRepeatModeButton(). " + repeatMode);

        // Values outside the three named modes show the normal, inactive icon.
        switch (repeatMode) {
            case PlayerManager.RepeatMode.NO_REPEAT_TRACKS :
                // 1. none or all off
                replayButton.setImageResource(R.drawable.ic_replay_w_24_normal);
                break;
            case PlayerManager.RepeatMode.REPEAT_ALL_TRACKS :
                // 2. all on ->
                replayButton.setImageResource(R.drawable.ic_replay_o_24_activated);
                break;
            case PlayerManager.RepeatMode.REPEAT_ONE_TRACK :
                // 3. replay one
                replayButton.setImageResource(R.drawable.ic_replay1_o_24_activated);
                break;
            default:
                replayButton.setImageResource(R.drawable.ic_replay_w_24_normal);
                break;
        }
    }


    /**
     * 셔플버튼 이미지 업데이트
     * @param shuffleMode 0:일반  1:활성화
     */
    private void updateShuffleButton(int shuffleMode) {
        MusicoLog.d("Musico - DetailPlayerActivity", "setShuffleModeButton(). " + shuffleMode);

        switch (shuffleMode) {
            case PlayerManager.ShuffleMode.SHUFFLE_OFF :
                shuffleButton.setImageResource(R.drawable.ic_shuffle_w_24_normal);
                break;
            case PlayerManager.ShuffleMode.SHUFFLE_ON :
                shuffleButton.setImageResource(R.drawable.ic_shuffle_o_24_activated);
                break;
            default:
                shuffleButton.setImageResource(R.drawable.ic_shuffle_w_24_normal);
                break;
        }
    }

    /**
     * 현재 reading 곡의 앨범커버 가져오기
     */
    private void setThumbnail() {
        MusicoLog.d("Musico - DetailPlayerActivity", "setThumbnail()");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            TrackData trackData = playerService.getCurrentTrack();
            if (trackData != null) {
                if (trackData.getThumbnailUrl() != null) {
                    // Every occurrence of "large" in the URL is replaced with "t500x500" before
                    // loading.
                    String url = trackData.getThumbnailUrl().replace("large", "t500x500");
                    ImageManager.loadImage(this, url, switchingButton, backgroundView, this, new ImageManager.IRequestListener() {
                        @Override
                        public void onLoadFailed() {
                            // 기본 png를 로딩하고, 배경색을 변경함.
                            setDefaultThumbnail();
                        }
                    });
                } else {
                    setDefaultThumbnail();
                }
            }
        }
    }

    /**
     * 현재 reading 곡의 앨범커버 가져오기
     */
    private void setBackground() {
        MusicoLog.d("Musico - DetailPlayerActivity", "setBackground()");

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            TrackData trackData = playerService.getCurrentTrack();
            if (trackData != null) {
                if (trackData.getThumbnailUrl() != null) {
                    String url = trackData.getThumbnailUrl().replace("large", "t500x500");
                    ImageManager.loadImage(this, url, goneButton, backgroundView, this, new ImageManager.IRequestListener() {
                        @Override
                        public void onLoadFailed() {
                            // 배경색을 기본 컬러로 변경함.
                            setDefaultBackground();
                        }
                    });
                } else {
                    setDefaultBackground();
                }
            }
        }
    }

    /**
     * 현재 reading 순서(index) 업데이트
     */
    private void updateTrackIndex() {

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            if (playerService.getTrackCount() == 0) {
                trackIndexText.setText(String.format("%d/%d", 0, 0));
            } else {
                trackIndexText.setText(String.format("%d/%d", playerService.getCurrentTrackIdx() + 1, playerService.getTrackCount()));
            }
        }
    }

    /**
     * Fallback when no cover can be shown: a solid colour behind a centred, unscaled placeholder
     * icon.
     */
    private void setDefaultThumbnail() {
        switchingButton.setBackgroundColor(getResources().getColor(R.color.musico_thumbnail_default_color));
        switchingButton.setScaleType(ImageView.ScaleType.CENTER);
        switchingButton.setImageResource(R.drawable.ic_cell_default_b_16_normal);
    }

    /**
     * 앨범커버 없는 경우 화면배경색 → 기본컬러 변경
     */
    private void setDefaultBackground() {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // status bar colour and only the background changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.musico_default_color));
        }
        backgroundView.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
    }
}

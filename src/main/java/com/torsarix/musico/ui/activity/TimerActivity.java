/*
 * Lets the user set or cancel a countdown timer run by PlayerService, which is reached through
 * PlayerServiceHolder. onCreate binds the close and start/cancel buttons, registers a timer
 * observer with the service, then syncs the picker and button with the service's remaining time.
 * Ticks from the service lock the picker and show cancel; cancel and finish unlock it and show
 * start. The observer is removed in onDestroy, and every service call is skipped when the holder
 * has no service.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.MusicoTimerManager;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.view.TimerPickerView;
import com.torsarix.musico.utils.MusicoLog;

public class TimerActivity extends BaseActivity {

    //-----------------------------------------------
    // Top views
    //-----------------------------------------------
    private ImageButton closeButton;

    //-----------------------------------------------
    // Center views
    //-----------------------------------------------
    private TimerPickerView timerPickerView;

    //-----------------------------------------------
    // Bottom views
    //-----------------------------------------------
    private TextView startCancelButton;

    //-----------------------------------------------
    // Listeners and Observers
    //-----------------------------------------------
    private View.OnClickListener clickListener;
    /**
     * Kept as a field so that onDestroy removes the same instance that was added.
     */
    private MusicoTimerManager.ITimerResult timerResult;

    /**
     * Opens with the slide-in-from-right transition that onBackPressed reverses.
     */
    public static void startActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, TimerActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            MusicoLog.e("Musico - TimerActivity", "exception : " + e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - TimerActivity", "onCreate()");
        setContentView(R.layout.activity_timer);

        //-----------------------------------------------
        // Init layout
        //-----------------------------------------------
        initViews();

        //-----------------------------------------------
        // Register timer observer
        //-----------------------------------------------
        registerTimerObserver();

        //-----------------------------------------------
        // Update view
        //-----------------------------------------------
        updateView();
    }

    @Override
    protected void onDestroy() {
        MusicoLog.d("Musico - TimerActivity", "onDestroy()");
        unregisterTimerObserver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the close button end here, so leaving always plays the reverse
        // slide.
        this.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /********************************************************
     *
     *  Private methods
     *
     ********************************************************/
    private void initViews() {
        closeButton = findViewById(R.id.timer_close_btn);
        timerPickerView = findViewById(R.id.timer_picker_view);
        startCancelButton = findViewById(R.id.timer_start_cancel_button);

        initClickListeners();
    }

    private void initClickListeners() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d("Musico - TimerActivity", "onClick(). viewId : " + viewId);

                // One listener serves both buttons and dispatches on the view id.
                switch(viewId) {
                    case R.id.timer_close_btn:
                        onBackPressed();
                        break;

                    case R.id.timer_start_cancel_button:
                        toggleTimer();
                        break;

                    default:
                        break;
                }
            }

        };

        closeButton.setOnClickListener(clickListener);
        startCancelButton.setOnClickListener(clickListener);
    }

    private void registerTimerObserver() {
        timerResult = new MusicoTimerManager.ITimerResult() {
            @Override
            public void onTick(long remainTime) {
                MusicoLog.d("Musico - TimerActivity", "onTick(). " + remainTime);
                // Each tick shows the remaining time and keeps the picker locked. After the first
                // tick, enableTimer returns early because the state is unchanged.
                timerPickerView.setTime(remainTime);
                enableTimer(false);
            }

            @Override
            public void onCancel() {
                MusicoLog.d("Musico - TimerActivity", "onCancel()");
                enableTimer(true);
            }

            @Override
            public void onFinish() {
                MusicoLog.d("Musico - TimerActivity", "onFinish().");
                // On finish the picker is reset to zero and unlocked so a new time can be picked.
                if(timerPickerView != null) {
                    timerPickerView.setTime(0L);
                    enableTimer(true);
                }
            }
        };

        PlayerService service = PlayerServiceHolder.getInstance().getPlayerService();
        // With no service yet, nothing is registered, and this screen gets no tick updates.
        if(service != null) {
            service.addTimerObserver(timerResult);
        }
    }

    private void unregisterTimerObserver() {
        PlayerService service = PlayerServiceHolder.getInstance().getPlayerService();
        if(service != null) {
            service.removeTimerObserver(timerResult);
        }
    }

    private void toggleTimer() {
        MusicoLog.d("Musico - TimerActivity", "onStartStopClicked()");
        PlayerService service = PlayerServiceHolder.getInstance().getPlayerService();
        if(service != null) {
            // A remaining time above zero means a timer is running, so the same button cancels it.
            // Otherwise it starts one with the picker's time in milliseconds.
            if (service.getTimerRemainTime() > 0) {
                service.cancelTimer();
            } else {
                service.startTimer(timerPickerView.getTimeMillis());
            }
        }
    }

    private void updateView() {
        MusicoLog.d("Musico - TimerActivity", "updateView()");

        PlayerService service = PlayerServiceHolder.getInstance().getPlayerService();
        if(service != null) {
            long remainTime = service.getTimerRemainTime();
            timerPickerView.setTime(remainTime);
            // Zero or negative remaining time counts as idle. For example, 0 leaves the picker
            // editable with a green start button, while 90000 shows that time with the picker
            // locked and a red cancel button.
            enableTimer(remainTime <= 0);
        }
    }

    private void enableTimer(boolean enable) {
        MusicoLog.d("Musico - TimerActivity", "enableTimer(). " + enable);

        // The picker's own enabled flag serves as the current state, so repeated calls with the
        // same value, as on every tick, change nothing.
        if(timerPickerView.isEnabled() == enable) {
            MusicoLog.e("Musico - TimerActivity", "isEnable is same. skip this logic");
            return;
        }

        timerPickerView.enablePickerView(enable);
        if(enable) {
            startCancelButton.setText(R.string.start_msg);
            startCancelButton.setTextColor(getResources().getColor(R.color.musico_green));
        } else {
            startCancelButton.setText(R.string.cancel_msg);
            startCancelButton.setTextColor(getResources().getColor(R.color.musico_red));
        }
    }

}

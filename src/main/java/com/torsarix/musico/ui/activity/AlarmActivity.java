/*
 * Shows the single alarm held by PlayerService, lets the user switch it on or off and adjust it in
 * an AlarmPickerView, and registers the result back with the service. onCreate inflates the
 * layout, binds the views, then copies the service's alarm into the picker, so loadAlarm has to
 * run after initViews. The picker's AlarmData is the shared state: the toggle, save and back
 * handlers all read it from the picker rather than keeping their own copy. Registration goes
 * through PlayerServiceHolder, and a failed or impossible registration only shows a toast.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.model.alarm.AlarmData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.ui.view.AlarmPickerView;
import com.torsarix.musico.ui.view.StateView;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

public class AlarmActivity extends BaseActivity {
    private final static String TAG = "Musico - AlarmActivity";

    private ImageButton closeBtn;
    private View onOffWrapper;
    private TextView onOffStatusTxt;

    private LinearLayout contentLayer;
    private AlarmPickerView alarmPickerView;
    private TextView saveBtn;

    private StateView emptyView;

    private View.OnClickListener clickListener;

    /**
     * Opens the screen with a slide-in-from-right transition; any exception while starting is
     * logged and swallowed, so the caller gets no sign of failure.
     */
    public static void startActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, AlarmActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            MusicoLog.e(TAG, "exception : " + e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d(TAG, "onCreate()");

        setContentView(R.layout.activity_alarm);

        initViews();
        loadAlarm();
    }

    @Override
    protected void onDestroy() {
        MusicoLog.d(TAG, "onDestroy()");

        super.onDestroy();
    }

    /**
     * Back registers the alarm only when the picker's alarm is off, so switching it off takes
     * effect on leaving; an alarm that is on is registered only through the save button. Either
     * way the screen closes with the reverse slide.
     */
    @Override
    public void onBackPressed() {
        if (!alarmPickerView.getAlarm().isAlarmOn) {
            saveAlarm();
        }

        finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initViews() {
        closeBtn = this.findViewById(R.id.alarm_close_btn);
        onOffWrapper = this.findViewById(R.id.alarm_on_off_wrapper);
        onOffStatusTxt = this.findViewById(R.id.alarm_on_off_status);

        contentLayer = this.findViewById(R.id.alarm_content_layer);
        alarmPickerView = this.findViewById(R.id.alarm_picker_view);
        saveBtn = this.findViewById(R.id.alarm_save_button);

        emptyView = this.findViewById(R.id.alarm_empty_view);
        // The empty view's image and message are what the user sees while the alarm is off.
        emptyView.init(R.drawable.img_no_result, R.string.alarm_no_data);

        setClickListeners();
    }

    private void setClickListeners() {
        // One listener serves all three clickable views and dispatches on view id; an id not
        // listed falls through the switch with no action.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d(TAG, "onClick(). viewId : " + viewId);

                switch (viewId) {
                    case R.id.alarm_close_btn : {
                        onBackPressed();
                        break;
                    }
                    case R.id.alarm_on_off_wrapper : {
                        onAlarmOnOffClicked();
                        break;
                    }
                    case R.id.alarm_save_button : {
                        onAlarmSaveClicked();
                        break;
                    }
                }
            }
        };

        closeBtn.setOnClickListener(clickListener);
        onOffWrapper.setOnClickListener(clickListener);
        saveBtn.setOnClickListener(clickListener);
    }

    /**
     * Flips the picker's current flag and passes the same new value to both the on/off views and
     * the picker, so the label and the picker stay in step.
     */
    private void onAlarmOnOffClicked() {
        MusicoLog.d(TAG, "onAlarmOnOffClicked()");

        boolean isOn = !alarmPickerView.getAlarm().isAlarmOn;
        updateOnOffViews(isOn);
        alarmPickerView.turnOnAlarm(isOn);
    }

    /**
     * Registers the alarm, then leaves through onBackPressed; when the alarm is off, onBackPressed
     * registers it a second time before closing.
     */
    private void onAlarmSaveClicked() {
        MusicoLog.d(TAG, "onAlarmSaveClicked()");

        saveAlarm();
        onBackPressed();
    }

    private void saveAlarm() {
        MusicoLog.d(TAG, "saveAlarm()");

        AlarmData alarmData = alarmPickerView.getAlarm();

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        // result stays false when no service is available, so a missing service gets the same
        // failure toast as a rejected registration.
        boolean result = false;
        if (playerService != null) {
            result = playerService.registerAlarm(alarmData);
        }

        if (!result) {
            ToastUtils.showToast(this, R.string.alarm_register_fail, TAG);
        }
    }

    /**
     * Without a service the picker and on/off views keep what the layout gives them, and only an
     * error is logged.
     */
    private void loadAlarm() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            AlarmData alarmData = playerService.getAlarm();

            alarmPickerView.setAlarm(alarmData);
            updateOnOffViews(alarmData.isAlarmOn);
        } else {
            MusicoLog.e(TAG, "PlayerService is null. Can't load alarm data");
        }
    }

    /**
     * On shows the picker content and hides the empty view; off does the reverse, so exactly one
     * of the two is visible after each call.
     */
    private void updateOnOffViews(boolean isOn) {
        if (isOn) {
            onOffStatusTxt.setText(R.string.on);
            onOffStatusTxt.setTextColor(this.getResources().getColor(R.color.musico_green));

            contentLayer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            onOffStatusTxt.setText(R.string.off);
            onOffStatusTxt.setTextColor(this.getResources().getColor(R.color.musico_gray));

            contentLayer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}

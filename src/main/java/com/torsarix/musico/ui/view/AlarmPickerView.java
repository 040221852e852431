/*
 * A compound view for editing an alarm, made of hour and minute pickers, an AM/PM text toggle and
 * seven day buttons, all tied to one AlarmData it holds. Clicks on the AM/PM text and on the day
 * buttons change that AlarmData at once and redraw the touched control. The hour and minute are
 * copied from the pickers into it only when getAlarm is called. setAlarm swaps in the caller's
 * AlarmData and pushes its values into the views, so later edits go straight into that caller's
 * object.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.model.alarm.AlarmData;
import com.torsarix.musico.ui.button.SwitchButton;
import com.torsarix.musico.utils.MusicoLog;

public class AlarmPickerView extends LinearLayout {

    // View
    private NumberPickerView
            hoursPicker,
            minutesPicker;

    private SwitchButton
            sundayButton,
            mondayButton,
            tuesdayButton,
            wednesdayButton,
            thursdayButton,
            fridayButton,
            saturdayButton;

    private TextView amPmText;

    /**
     * The object being edited. setAlarm replaces it, and getAlarm hands back this same instance
     * instead of a copy.
     */
    private AlarmData alarm;
    private View.OnClickListener clickListener;


    /**
     * All three constructors end in initView, so every way of creating the view builds the same
     * children and listeners.
     */
    public AlarmPickerView(Context context) {
        super(context);
        initView();
    }

    public AlarmPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public AlarmPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Child lookups must follow inflate, which attaches the layout to this view; before that,
     * findViewById finds nothing. All day buttons start off and a fresh AlarmData is created
     * before listeners are attached.
     */
    public void initView() {
        MusicoLog.d("Musico - AlarmPickerView", "initView()");

        inflate(getContext(), R.layout.view_alarm_picker, this);

        amPmText = findViewById(R.id.alarm_am_pm);
        hoursPicker = findViewById(R.id.alarm_picker_hours);
        minutesPicker = findViewById(R.id.alarm_picker_minutes);
        sundayButton = findViewById(R.id.alarm_sun_button);
        mondayButton = findViewById(R.id.alarm_mon_button);
        tuesdayButton = findViewById(R.id.alarm_tues_button);
        wednesdayButton = findViewById(R.id.alarm_wends_button);
        thursdayButton = findViewById(R.id.alarm_thurs_button);
        fridayButton = findViewById(R.id.alarm_fri_button);
        saturdayButton = findViewById(R.id.alarm_satur_button);

        // Hours run 1 to 12 because AM/PM is kept apart in AlarmData.isAm; 12 is the half-day's
        // first hour (12 AM is midnight, 12 PM is noon).
        hoursPicker.init(getResources().getString(R.string.time_hours), 1, 12);
        // Minutes cover the full 0 to 59 range of an hour.
        minutesPicker.init(getResources().getString(R.string.time_minutes), 0, 59);
        sundayButton.init(getResources().getString(R.string.alarm_sunday), false);
        mondayButton.init(getResources().getString(R.string.alarm_monday), false);
        tuesdayButton.init(getResources().getString(R.string.alarm_tuesday), false);
        wednesdayButton.init(getResources().getString(R.string.alarm_wendsday), false);
        thursdayButton.init(getResources().getString(R.string.alarm_thursday), false);
        fridayButton.init(getResources().getString(R.string.alarm_friday), false);
        saturdayButton.init(getResources().getString(R.string.alarm_saturday), false);

        alarm = new AlarmData();
        initListeners();
    }

    private void initListeners() {
        // A single listener serves every clickable child and dispatches on the view ID. An ID not
        // listed here does nothing.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.alarm_am_pm:
                        toggleAmPm();
                        break;
                    case R.id.alarm_sun_button:
                        // The cast to SwitchButton holds because only the day buttons are
                        // registered under these IDs.
                        toggleRepeatDay(AlarmData.SUNDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_mon_button:
                        toggleRepeatDay(AlarmData.MONDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_tues_button:
                        toggleRepeatDay(AlarmData.TUESDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_wends_button:
                        toggleRepeatDay(AlarmData.WEDNESDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_thurs_button:
                        toggleRepeatDay(AlarmData.THURSDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_fri_button:
                        toggleRepeatDay(AlarmData.FRIDAY, (SwitchButton)view);
                        break;
                    case R.id.alarm_satur_button:
                        toggleRepeatDay(AlarmData.SATURDAY, (SwitchButton)view);
                        break;
                }
            }
        };
        amPmText.setOnClickListener(clickListener);
        sundayButton.setOnClickListener(clickListener);
        mondayButton.setOnClickListener(clickListener);
        tuesdayButton.setOnClickListener(clickListener);
        wednesdayButton.setOnClickListener(clickListener);
        thursdayButton.setOnClickListener(clickListener);
        fridayButton.setOnClickListener(clickListener);
        saturdayButton.setOnClickListener(clickListener);
    }

    private void toggleAmPm() {
        // The flag is flipped first, and then the label is redrawn from the stored value.
        alarm.isAm = !alarm.isAm;

        // update text.
        setAmPm(alarm.isAm);
    }

    /**
     * Day constants are used directly as indices into repeatOnDateArr. Anything outside
     * SUNDAY..SATURDAY is ignored, so that array access stays in range.
     */
    private void toggleRepeatDay(int day, SwitchButton button) {
        if(day < AlarmData.SUNDAY || day > AlarmData.SATURDAY)
            return;

        // The button is set from the stored flag, not toggled by itself, so button and data stay
        // in step.
        alarm.repeatOnDateArr[day] = !alarm.repeatOnDateArr[day];
        button.turnOn(alarm.repeatOnDateArr[day]);
    }

    // am, pm.
    private void setAmPm(boolean isAm) {
        if(isAm) {
            amPmText.setText(R.string.alarm_am);
        } else {
            amPmText.setText(R.string.alarm_pm);
        }
    }

    public void turnOnAlarm(boolean isOn) {
        // Only the data flag changes; no child view shows this state.
        alarm.isAlarmOn = isOn;
    }

    // get update alarm data.
    public AlarmData getAlarm() {
        // Hours and minutes are read from the pickers only here. Example: scrolling the hours
        // picker to 7 leaves alarm.hours unchanged until getAlarm runs.
        alarm.hours = hoursPicker.getValue();
        alarm.minutes = minutesPicker.getValue();

        return alarm;
    }

    // set alarm info
    public void setAlarm(@NonNull AlarmData alarmData) {
        // Passing null leaves both the held alarm and the views as they were.
        MusicoLog.d("Musico - AlarmPickerView", "setAlarm(). " + alarmData);
        if (alarmData != null) {
            // Keeps a reference to the caller's object, so later day and AM/PM clicks write
            // straight into it.
            alarm = alarmData;

            setAmPm(alarm.isAm);
            hoursPicker.setValue(alarm.hours);
            minutesPicker.setValue(alarm.minutes);
            sundayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.SUNDAY]);
            mondayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.MONDAY]);
            tuesdayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.TUESDAY]);
            wednesdayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.WEDNESDAY]);
            thursdayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.THURSDAY]);
            fridayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.FRIDAY]);
            saturdayButton.turnOn(alarmData.repeatOnDateArr[AlarmData.SATURDAY]);
        }
    }
}

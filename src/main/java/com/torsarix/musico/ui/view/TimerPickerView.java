/*
 * Lets the user enter a duration with three number pickers, for hours (0 to 99) and minutes and
 * seconds (0 to 59 each), and converts it to and from milliseconds. Each constructor calls
 * initView, which inflates the layout and sets the picker ranges, so setTime and getTimeMillis
 * work right after construction. enablePickerView turns the whole control on or off.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.utils.MusicoLog;

public class TimerPickerView extends LinearLayout {

    private NumberPickerView hoursPicker;
    private NumberPickerView minutesPicker;
    private NumberPickerView secondsPicker;

    public TimerPickerView(Context context) {
        super(context);
        initView();
    }

    public TimerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimerPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Public but called by every constructor; it sets each picker's label and range.
     */
    public void initView() {
        MusicoLog.d("Musico - TimerPickerView", "initView()");
        inflate(getContext(), R.layout.view_timer_picker, this);

        hoursPicker = findViewById(R.id.timer_picker_hours);
        minutesPicker = findViewById(R.id.timer_picker_minutes);
        secondsPicker = findViewById(R.id.timer_picker_seconds);

        hoursPicker.init(getResources().getString(R.string.time_hours), 0, 99);
        minutesPicker.init(getResources().getString(R.string.time_minutes), 0, 59);
        secondsPicker.init(getResources().getString(R.string.time_seconds), 0, 59);
    }

    public void setTime(long timeMillis) {

        MusicoLog.d("Musico - TimerPickerView", "setTime(). " + timeMillis);

        // Sub-second milliseconds are dropped. For example 3,725,000 ms gives 3725 s, so 1 hour,
        // 125 s left, hence 2 minutes and 5 seconds.
        int total_seconds = (int) (timeMillis / 1000);
        int hours = total_seconds / 3600;
        int minutes = (total_seconds % 3600) / 60;
        int seconds = (total_seconds % 3600) % 60;

        hoursPicker.setValue(hours);
        minutesPicker.setValue(minutes);
        secondsPicker.setValue(seconds);
    }

    public long getTimeMillis() {
        // Computed in int and widened only on return; the largest picker values give 99*3600 +
        // 59*60 + 59 = 359,999 s, or 359,999,000 ms, which fits in an int.
        return (hoursPicker.getValue()*3600 + minutesPicker.getValue()*60 + secondsPicker.getValue()) * 1000;
    }

    /**
     * Sets both enabled and clickable on the container and on each picker.
     */
    public void enablePickerView(boolean enabled){
        setEnabled(enabled);
        hoursPicker.setEnabled(enabled);
        minutesPicker.setEnabled(enabled);
        secondsPicker.setEnabled(enabled);
        setClickable(enabled);
        hoursPicker.setClickable(enabled);
        minutesPicker.setClickable(enabled);
        secondsPicker.setClickable(enabled);
    }
}

/*
 * Wraps a NumberPicker with a title label inflated from a layout, which every constructor loads.
 * init sets the title and the allowed range; getValue and setValue read and write the picker.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.utils.MusicoLog;

public class NumberPickerView extends LinearLayout {

    private static final String TAG = "Musico - NumberPickerView";

    private TextView titleView;
    private NumberPicker numberPicker;

    public NumberPickerView(Context context) {
        super(context);
        initView();
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        MusicoLog.d(TAG, "initView()");

        inflate(getContext(), R.layout.view_number_picker, this);
        titleView = findViewById(R.id.number_picker_title);
        numberPicker = findViewById(R.id.number_picker_content);
    }

    /**
     * Run this before setValue, since the picker keeps its value within the minimum and maximum
     * set here.
     */
    public void init(String title, int min, int max) {
        titleView.setText(title);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
    }

    public int getValue() {
        // Clearing focus first applies a value still being typed in the picker's text field, so
        // the returned value includes that edit.
        numberPicker.clearFocus();
        return numberPicker.getValue();
    }

    public void setValue(int value) {
        numberPicker.setValue(value);
    }
}

/*
 * A tappable row whose label turns green when on and black when off. Each tap flips the stored
 * flag through turnOn, and init sets the label and the starting state together.
 */
package com.torsarix.musico.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.utils.MusicoLog;

public class SwitchButton extends LinearLayout {

    /**
     * Starts false, but the label keeps the layout's own colour until turnOn or init is first
     * called.
     */
    private boolean on = false;
    private TextView nameText;

    public SwitchButton(Context context) {
        super(context);
        initView();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so nameText is bound before turnOn can use it.
     */
    public void initView() {
        MusicoLog.d("Musico - SwitchButton", "initView()");
        inflate(getContext(), R.layout.button_switch, this);

        // bind views
        nameText = findViewById(R.id.button_switch_name);

        // clickListener
        this.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                turnOn(!on);
            }
        });
    }

    /**
     * The click listener also calls this with the negated flag, so two taps return to the starting
     * state.
     */
    public void turnOn(boolean on) {
        this.on = on;

        if (this.on) {
            nameText.setTextColor(getResources().getColor(R.color.musico_green));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.musico_black));
        }
    }

    public void init(String name, boolean on) {
        nameText.setText(name);
        turnOn(on);
    }

    public boolean isOn() {
        return this.on;
    }
}

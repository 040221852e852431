/*
 * Base class for detail-player panels that turns visibility changes into paired resume and pause
 * callbacks. resume and pause each compare against the recorded state and skip a repeated call, so
 * onResume and onPause strictly alternate; because the state starts null, the first call of either
 * always runs. setVisibility first applies the new visibility, then calls resume for VISIBLE and
 * pause for INVISIBLE or GONE.
 */
package com.torsarix.musico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torsarix.musico.utils.MusicoLog;

public abstract class DetailPlayerBaseView extends LinearLayout {

    private final static String TAG = "Musico - DetailPlayerBaseView";

    private enum ViewState {
        RESUME,
        PAUSE
    };

    // function call sequence :
    // pause -> resume
    // resume -> pause
    //
    // null until resume() or pause() is first called
    private ViewState state = null;



    public DetailPlayerBaseView(Context context) {
        super(context);
    }

    public DetailPlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPlayerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Abstract functions
     */
    public abstract void updateView();
    protected abstract void onResume();
    protected abstract void onPause();

    /**
     * Not Abstract functions
     */
    public void resume()
    {
        MusicoLog.d(TAG, "resume()");

        // A second resume in a row is only logged, so a subclass's onResume never runs twice
        // without an onPause in between.
        if(state == ViewState.RESUME) {
            MusicoLog.e(TAG, "onResume was already called. skip this function");
        } else {
            MusicoLog.d(TAG, "call onResume()");
            onResume();
            // The state is recorded after the callback, so it reflects the last hook that actually
            // ran.
            state = ViewState.RESUME;
        }
    }

    public void pause(){
        MusicoLog.d(TAG, "pause()");

        if(state == ViewState.PAUSE) {
            MusicoLog.e(TAG, "onPause was already called. skip this function");
        } else {
            MusicoLog.d(TAG, "call onPause()");
            onPause();
            state = ViewState.PAUSE;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            resume();
        } else {
            pause();
        }
    }

}

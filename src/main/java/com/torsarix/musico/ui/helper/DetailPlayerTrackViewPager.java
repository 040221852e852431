package com.torsarix.musico.ui.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose smooth page changes can be slowed by a factor.
 */
public class DetailPlayerTrackViewPager extends ViewPager {

    private FactorScroller scroller;

    public DetailPlayerTrackViewPager(Context context) {
        super(context);
        initScroller();
    }

    public DetailPlayerTrackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * ViewPager keeps its Scroller private, so it is replaced by reflection. When that fails the
     * pager keeps its own speed.
     */
    private void initScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * e.g. 2 makes a smooth page change take twice as long.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private static class FactorScroller extends Scroller {
        private double factor = 1;

        FactorScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

/*
 * Makes a slide fragment that keeps its layout id in its argument Bundle and inflates that layout
 * as its whole view.
 */
package com.torsarix.musico.ui.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.base.BaseFragment;

/**
 * One walk-through slide, showing the layout it was made with.
 */
public class WalkThroughFragment extends BaseFragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    /**
     * The id is stored in the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static WalkThroughFragment newInstance(@LayoutRes int layoutResId) {
        WalkThroughFragment fragment = new WalkThroughFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. getArguments() is non-null only when the fragment was made by
        // newInstance.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}

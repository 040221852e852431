/*
 * Shows the search screen as one tappable area plus an ad slot. Creating the view inflates the
 * layout, attaches a single click listener to the wrapper and starts an ad load. Tapping the
 * wrapper opens DetailSearchActivity and hands it the wrapper view.
 */
package com.torsarix.musico.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseFragment;
import com.torsarix.musico.ui.activity.DetailSearchActivity;
import com.torsarix.musico.utils.MusicoLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SearchFragment extends BaseFragment {

    private LinearLayout wrapper;

    private View.OnClickListener clickListener;

    ////////////////////////////////////////
    // lifecycle
    ////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MusicoLog.d("Musico - SearchFragment", "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(view);
        return view;
    }

    ////////////////////////////////////////
    // init
    ////////////////////////////////////////

    private void bindViews(View view) {
        // Must be assigned before setupClickListener runs, since that method attaches the listener
        // to this view.
        wrapper = view.findViewById(R.id.search_wrapper);

        setupClickListener();

        // ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // A new ad request is sent each time onCreateView runs.
        NativeExpressAdView adView = view.findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    private void setupClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d("Musico - SearchFragment", "onClick(). viewId : " + viewId);

                // Only the wrapper has this listener, so the switch has one case and any other id
                // does nothing.
                switch (viewId) {
                    case R.id.search_wrapper:
                        DetailSearchActivity.startActivity(getActivity(), wrapper);
                        break;
                }
            }
        };

        wrapper.setOnClickListener(clickListener);
    }
}

/*
 * Shows one chart's header (cover, title and track count) from a ChartData passed in the intent,
 * then fetches its tracks over the network and lists them. onCreate reads the extra, and
 * initLayout fills the collapsing-toolbar views inherited from BaseCollapsingToolbarActivity
 * before issuing the request. The callback either adds a ChartTracksView or switches to the error
 * state. Each failure the callback sees, whether a non-success status, a null or empty list, or an
 * unexpected response type, ends in renderError.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseCollapsingToolbarActivity;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.view.ChartTracksView;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;

import java.util.ArrayList;

public class DetailChartActivity extends BaseCollapsingToolbarActivity {
    private final static String TAG = "Musico - DetailChartActivity";

    private ChartData chartData;

    /**
     * ChartData travels as a Serializable extra under "chartData", the key onCreate reads back.
     */
    public static void startActivity(Activity activity, ChartData chartData) {
        try {
            Intent intent = new Intent(activity, DetailChartActivity.class);
            intent.putExtra("chartData", chartData);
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

        Intent intent = getIntent();
        if (intent != null) {
            chartData = (ChartData) intent.getSerializableExtra("chartData");
            MusicoLog.d(TAG, "intent. chartId : " + chartData.getChartId());
        }

        initLayout();
    }

    private void initLayout() {
        MusicoLog.d(TAG, "updateView()");

        // The header is filled from the intent data at once, before the track request returns.
        ImageManager.loadImage(this, chartData.getCoverUrl(), mCoverImg, mGradientImg, mListViewWrapper, mCollapsingToolbar);

        mToolbarTitleTxt.setText(chartData.getTitle());
        mTitleTxt.setText(chartData.getTitle());
        mDescriptionTxt.setText(MessageUtils.sizeOfTrack(this, chartData.getTrackCount()));

        SoundCloudNetworkManager networkManager = new SoundCloudNetworkManager();
        // The response type is generic, so the cast below is unchecked; a response that is not an
        // ArrayList throws ClassCastException at the cast and is handled as a parsing error.
        networkManager.getTracks(chartData.getChartId(), new NetworkManager.IResponse() {
            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                MusicoLog.d(TAG, "onResponse(). statusCode : " + statusCode + ", response : " + response);

                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e(TAG, "failed to serverQuery.");
                    renderError(statusCode);
                    return;
                }
                try {
                    ArrayList<TrackData> trackList = (ArrayList<TrackData>) response;

                    // A successful status with a null or empty list is still treated as an error.
                    if (trackList != null && !trackList.isEmpty()) {
                        mCoverWrapper.setVisibility(View.VISIBLE);
                        mStateView.setVisibility(View.GONE);

                        mListView.setVisibility(View.VISIBLE);
                        mListView.addView(new ChartTracksView(DetailChartActivity.this, trackList));
                    } else {
                        renderError(NetworkManager.ResponseStatus.UNKNOWN);
                    }
                } catch (ClassCastException e) {
                    MusicoLog.e(TAG, "ClassCastException : " + e.toString());
                    renderError(NetworkManager.ResponseStatus.INVALID_PARSING);
                } catch (Exception e) {
                    MusicoLog.e(TAG, "Exception : " + e.toString());
                    renderError(NetworkManager.ResponseStatus.UNKNOWN);
                }
            }
        });
    }

    /**
     * Hides the cover and list, swaps the back button image and shows the state view. The status
     * code is only logged, so every error shows the same image and message.
     */
    private void renderError(NetworkManager.ResponseStatus errorCode) {
        MusicoLog.d(TAG, "renderError(). errorCode : " + errorCode);

        mCoverWrapper.setVisibility(View.GONE);
        mBackBtn.setImageResource(R.drawable.ic_back_b_24);
        mListViewWrapper.setVisibility(View.GONE);
        mStateView.setVisibility(View.VISIBLE);
        mStateView.init(R.drawable.img_error, R.string.error_msg_fail);
    }
}

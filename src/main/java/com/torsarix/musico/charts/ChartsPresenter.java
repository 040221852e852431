/*
 * Loads the chart list for its view and turns each response into showCharts for a non-empty list
 * or showError otherwise. When a chart is opened, it stores that chart's date under its chart id
 * in shared preferences, then asks the view to open the detail screen.
 */
package com.torsarix.musico.charts;

import android.support.annotation.NonNull;

import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.manager.network.SoundCloudNetworkManager;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.utils.ContextHolder;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class ChartsPresenter implements ChartsContract.Presenter {
    private final ChartsContract.ChartsView view;

    public ChartsPresenter(@NonNull ChartsContract.ChartsView view) {
        this.view = view;
        // Hands itself to the view while being constructed, so the view needs no separate setup
        // call.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        getCharts();
    }

    @Override
    public void stop() {
    }

    public void getCharts() {
        // A fresh manager is built for each load.
        SoundCloudNetworkManager networkManager = new SoundCloudNetworkManager();
        networkManager.getCharts(new NetworkManager.IResponse() {
            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                MusicoLog.d("Musico - ChartsPresenter", "onResponse(). statusCode : " + statusCode + ", response : " + response);

                if (statusCode == NetworkManager.ResponseStatus.SUCCESS) {
                    try {
                        // The cast checks only that response is an ArrayList, not its element
                        // types; a payload of another class lands in the ClassCastException
                        // branch.
                        ArrayList<ChartData> charts = (ArrayList<ChartData>) response;
                        if(charts != null && !charts.isEmpty()) {
                            view.showCharts(charts);
                        }
                        else {
                            // A null or empty list counts as a failure and is reported as UNKNOWN.
                            view.showError(NetworkManager.ResponseStatus.UNKNOWN);
                        }
                    } catch (ClassCastException e) {
                        MusicoLog.e("Musico - ChartsPresenter", "ClassCastException : " + e.toString());
                        view.showError(NetworkManager.ResponseStatus.INVALID_PARSING);
                    } catch (Exception e) {
                        MusicoLog.e("Musico - ChartsPresenter", "Exception : " + e.toString());
                        view.showError(NetworkManager.ResponseStatus.UNKNOWN);
                    }
                } else {
                    MusicoLog.e("Musico - ChartsPresenter", "failed to serverQuery.");
                    // Non-success statuses are passed to the view unchanged.
                    view.showError(statusCode);
                }
            }
        });

    }

    @Override
    public void showDetailChart(ArrayList<ChartData> charts, int position) {
        // Writes the chart's date under its chart id only when it differs from the stored value;
        // position must be a valid index into charts.
        if(charts.get(position).getDate() != SharedPreferenceUtils.getChartDate(ContextHolder.getContext(), charts.get(position).getChartId())){
            SharedPreferenceUtils.setChartDate(ContextHolder.getContext(), charts.get(position).getChartId(), charts.get(position).getDate());
        }
        view.startDetailChartActivity(charts.get(position));
    }
}

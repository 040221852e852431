/*
 * Declares the two sides of the charts screen: the view renders loaded charts or an error status
 * and opens a detail screen, and the presenter decides which chart that is.
 */
package com.torsarix.musico.charts;

import com.torsarix.musico.base.BasePresenter;
import com.torsarix.musico.base.BaseView;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.model.network.ChartData;

import java.util.ArrayList;

public class ChartsContract {
    interface ChartsView extends BaseView<Presenter> {
        void showCharts(ArrayList<ChartData> charts);

        void showError(NetworkManager.ResponseStatus errorCode);

        void startDetailChartActivity(ChartData chart);
    }

    interface Presenter extends BasePresenter {
        /**
         * position indexes into charts, so it must be valid for that same list.
         */
        void showDetailChart(ArrayList<ChartData> charts, int position);
    }
}

/*
 * Hosts the charts grid. Constructing the fragment creates its presenter, which hands itself back
 * through setPresenter, so presenter is set before any lifecycle call. onCreateView inflates the
 * layout and sets up the grid; each onResume asks the presenter to load, and the presenter answers
 * through showCharts or showError. A tap goes back to the presenter, which then calls
 * startDetailChartActivity.
 */
package com.torsarix.musico.charts;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseFragment;
import com.torsarix.musico.databinding.FragmentChartsBinding;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.ui.activity.DetailChartActivity;
import com.torsarix.musico.ui.helper.GridSpacingItemDecoration;
import com.torsarix.musico.ui.listener.RecyclerViewOnItemClickListener;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.ArrayList;

public class ChartsFragment extends BaseFragment implements ChartsContract.ChartsView {
    private ChartsContract.Presenter presenter;
    private FragmentChartsBinding binding;
    private ChartsAdapter chartsAdapter;
    private RecyclerViewOnItemClickListener itemClickListener;

    public ChartsFragment(){
        // The instance isn't kept here; the presenter's constructor calls setPresenter with
        // itself, which stores it.
        new ChartsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MusicoLog.d("Musico - ChartsFragment", "onCreateView()");
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_charts, container, false);
        View root = binding.getRoot();

        initView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicoLog.d("Musico - ChartsFragment", "onResume()");

        // Runs on every resume, not only the first, so returning to the screen loads the charts
        // again and rebuilds the adapter.
        presenter.start();
    }

    @Override
    public void setPresenter(ChartsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCharts(final ArrayList<ChartData> charts) {
        MusicoLog.d("Musico - ChartsFragment", "renderView()");

        // Hides the error state that an earlier failed load may have left visible.
        binding.stateView.setVisibility(View.GONE);

        // A new adapter per load instead of updating the old one; it keeps the list passed in.
        chartsAdapter = new ChartsAdapter(getActivity(), charts);
        binding.chartsView.setAdapter(chartsAdapter);
        // Each load replaces the listener of the previous one, so a tap opens the chart once.
        if (itemClickListener != null) {
            binding.chartsView.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new RecyclerViewOnItemClickListener(getActivity(),
                binding.chartsView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // charts is the list captured for this load, the same one the adapter shows, so
                // position maps to the tapped chart.
                presenter.showDetailChart(charts, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        binding.chartsView.addOnItemTouchListener(itemClickListener);
    }

    @Override
    public void showError(NetworkManager.ResponseStatus errorCode) {
        MusicoLog.d("Musico - ChartsFragment", "renderError(). errorCode : " + errorCode);

        binding.stateView.setVisibility(View.VISIBLE);

        // Null until the first successful load; after that the adapter still holds the last loaded
        // list.
        if(chartsAdapter != null){
            chartsAdapter.notifyDataSetChanged();
        }
        ToastUtils.showToast(getContext(), R.string.error_msg_cant_load_data, "Musico - ChartsFragment");
    }

    @Override
    public void startDetailChartActivity(ChartData chart) {
        DetailChartActivity.startActivity(getActivity(), chart);
    }

    private void initView(){
        MusicoLog.d("Musico - ChartsFragment", "initView()");

        // Two columns; the decoration is given the same count of 2 and an 8 dp gap converted to
        // pixels, so both must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.chartsView.setLayoutManager(layoutManager);
        binding.chartsView.addItemDecoration(new GridSpacingItemDecoration(2,
                DisplayUtils.convertDpToPx(8), true));
        // Sets the image and message the state view shows; showError makes it visible.
        binding.stateView.init(R.drawable.img_error, R.string.error_msg_fail);
    }
}

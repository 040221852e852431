/*
 * Renders charts as grid cells: each row inflates item_chart, binds one ChartData into its
 * data-binding layout and shows or hides a "new" badge from that chart's isNewChart check. The
 * list is read by position on each bind and size query.
 */
package com.torsarix.musico.charts;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.databinding.ItemChartBinding;
import com.torsarix.musico.model.network.ChartData;

import java.util.ArrayList;

public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.ChartViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show here; a null list fails
     * on the first getItemCount.
     */
    private ArrayList<ChartData> charts;

    public ChartsAdapter(Context context, ArrayList<ChartData> chartDataList) {
        this.context = context;
        this.charts = chartDataList;
    }

    class ChartViewHolder extends RecyclerView.ViewHolder {
        private ItemChartBinding binding;

        ChartViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets the RecyclerView add the row itself while the parent still
        // supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart, parent, false);
        return new ChartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        ChartData chart = charts.get(position);
        holder.binding.setChart(chart);

        // Visibility is set in both branches because holders are recycled: a row that showed the
        // badge for one chart would otherwise keep it for the next.
        if(charts.get(position).isNewChart(context))
            holder.binding.chartNewImg.setVisibility(View.VISIBLE);
        else
            holder.binding.chartNewImg.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() { return charts.size(); }
}

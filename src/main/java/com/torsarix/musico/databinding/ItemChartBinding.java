/*
 * Binds one chart item layout to a ChartData value: its title goes into a TextView, and its cover
 * URL is handed to ImageManager.loadImage together with the background and gradient image views.
 * setChart stores the value and sets dirty bit 0x1, and invalidateAll sets bit 0x2.
 * executeBindings clears the bits under the lock and reapplies both views whenever either bit was
 * set. When the chart is null, the title and URL are passed on as null. Static inflate and bind
 * helpers build an instance from the item_chart layout or from a view that carries its tag.
 */
package com.torsarix.musico.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.BR;
import com.torsarix.musico.R;

public class ItemChartBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 3 and 4 are located by id. The constructor clears tags only on slots 0 to 2.
        sViewsWithIds.put(R.id.chart_gradient_img, 3);
        sViewsWithIds.put(R.id.chart_new_img, 4);
    }
    // views
    public final android.widget.ImageView chartBgImg;
    public final android.support.v7.widget.CardView chartCardView;
    public final android.widget.ImageView chartGradientImg;
    public final android.widget.ImageView chartNewImg;
    public final android.widget.TextView chartTitleTxt;
    // variables
    private com.torsarix.musico.model.network.ChartData mChart;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemChartBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills five slots: the card at 0, the background image at 1, the title at 2, and
        // chart_gradient_img and chart_new_img at 3 and 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.chartBgImg = (android.widget.ImageView) bindings[1];
        this.chartBgImg.setTag(null);
        this.chartCardView = (android.support.v7.widget.CardView) bindings[0];
        this.chartCardView.setTag(null);
        this.chartGradientImg = (android.widget.ImageView) bindings[3];
        this.chartNewImg = (android.widget.ImageView) bindings[4];
        this.chartTitleTxt = (android.widget.TextView) bindings[2];
        this.chartTitleTxt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the word to 0x2, which the 0x3 mask in executeBindings treats as a full rebind of
        // both views.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.chart :
                setChart((com.torsarix.musico.model.network.ChartData) variable);
                return true;
        }
        return false;
    }

    /**
     * Stores the chart and schedules a rebind. The views change only when executeBindings runs.
     */
    public void setChart(com.torsarix.musico.model.network.ChartData Chart) {
        mChart = Chart;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chart);
        super.requestRebind();
    }
    public com.torsarix.musico.model.network.ChartData getChart() {
        return mChart;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String chartTitle = null;
        com.torsarix.musico.model.network.ChartData chart = mChart;
        java.lang.String chartCoverUrl = null;

        if (((dirtyFlags & 0x3L) != 0) && (chart != null)) {
            // read chart.getTitle()
            chartTitle = chart.getTitle();
            // read chart.getCoverUrl()
            chartCoverUrl = chart.getCoverUrl();
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for a null chart too, so a cleared chart passes a null URL and a null title to
            // the views instead of leaving the old ones.
            com.torsarix.musico.manager.ImageManager.loadImage(this.chartBgImg, chartCoverUrl, this.chartGradientImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chartTitleTxt, chartTitle);
        }
    }

    public static ItemChartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemChartBinding>inflate(inflater, com.torsarix.musico.R.layout.item_chart, root, attachToRoot, bindingComponent);
    }
    public static ItemChartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChartBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.torsarix.musico.R.layout.item_chart, null, false), bindingComponent);
    }
    public static ItemChartBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException naming the tag found unless the view carries the item_chart layout
     * marker.
     */
    public static ItemChartBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_chart_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemChartBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chart
        flag 1 (0x2L): null
    flag mapping end*/
}

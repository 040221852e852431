package com.torsarix.musico.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.torsarix.musico.R;

/**
 * Holds direct references to the views of fragment_charts. The layout declares no variables, so
 * nothing is bound beyond these views.
 */
public class FragmentChartsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, reached by its layout tag, so the three ids fill slots 1 to 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.chart_wording, 1);
        sViewsWithIds.put(R.id.charts_view, 2);
        sViewsWithIds.put(R.id.state_view, 3);
    }
    /**
     * -1 marks every bit dirty until invalidateAll in the constructor narrows it to the single
     * flag.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.TextView chartWording;
    public final android.support.v7.widget.RecyclerView chartsView;
    /**
     * The root has no id in the map, so it stays private and is reached only through getRoot.
     */
    private final android.widget.RelativeLayout mboundView0;
    public final com.torsarix.musico.ui.view.StateView stateView;

    public FragmentChartsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus the three ids above; grow this count with the map.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.chartWording = (android.widget.TextView) bindings[1];
        this.chartsView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapping is done; setRootTag below ties the root to
        // this binding.
        this.mboundView0.setTag(null);
        this.stateView = (com.torsarix.musico.ui.view.StateView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, as the layout has no variables.
                mDirtyFlags = 0x1L;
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
        // With no variables, every id is refused and false is returned.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change is ever handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole rebind here, as the layout has no expressions to update.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Inflates the binding for a layout.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     * @param root The parent of the inflated layout.
     * @param attachToRoot Whether the inflated hierarchy should be attached to root.
     *
     * @return The newly inflated binding.
     */
    public static FragmentChartsBinding inflate(LayoutInflater inflater,
            android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the binding for a layout.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     * @param root The parent of the inflated layout.
     * @param attachToRoot Whether the inflated hierarchy should be attached to root.
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return The newly inflated binding.
     */
    public static FragmentChartsBinding inflate(LayoutInflater inflater,
            android.view.ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil
                .<FragmentChartsBinding>inflate(inflater, R.layout.fragment_charts,
                        root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     *
     * @return The newly inflated binding.
     */
    public static FragmentChartsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return The newly inflated binding.
     */
    public static FragmentChartsBinding inflate(
            LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_charts, null, false), bindingComponent);
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.fragment_charts
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static FragmentChartsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.fragment_charts
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static FragmentChartsBinding bind(View view,
            android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, throws here rather than having the wrong
        // views cast into the fields.
        if (!"layout/fragment_charts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChartsBinding(bindingComponent, view);
    }
}

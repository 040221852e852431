package com.torsarix.musico.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.torsarix.musico.R;

/**
 * Holds direct references to the views of activity_new_playlist, so callers need no findViewById.
 * The layout declares no variables, so nothing is bound beyond these views.
 */
public class ActivityNewPlaylistBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, reached by its
     * layout tag rather than an id, so the ids fill slots 1 to 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.new_playlist_wrapper, 1);
        sViewsWithIds.put(R.id.new_playlist_app_bar_wrapper, 2);
        sViewsWithIds.put(R.id.new_playlist_close_btn, 3);
        sViewsWithIds.put(R.id.new_playlist_confirm_btn, 4);
        sViewsWithIds.put(R.id.new_playlist_title_wrapper, 5);
        sViewsWithIds.put(R.id.new_playlist_title_txt, 6);
        sViewsWithIds.put(R.id.new_playlist_cover_txt, 7);
        sViewsWithIds.put(R.id.new_playlist_cover_view, 8);
        sViewsWithIds.put(R.id.state_view, 9);
    }
    /**
     * -1 marks every bit dirty until invalidateAll in the constructor narrows it to the single
     * flag.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.widget.RelativeLayout newPlaylistAppBarWrapper;
    public final android.widget.ImageButton newPlaylistCloseBtn;
    public final android.widget.TextView newPlaylistConfirmBtn;
    public final android.widget.RelativeLayout newPlaylistContainer;
    public final android.widget.TextView newPlaylistCoverTxt;
    public final android.support.v7.widget.RecyclerView newPlaylistCoverView;
    public final android.widget.EditText newPlaylistTitleTxt;
    public final android.widget.RelativeLayout newPlaylistTitleWrapper;
    public final android.widget.RelativeLayout newPlaylistWrapper;
    public final com.torsarix.musico.ui.view.StateView stateView;

    public ActivityNewPlaylistBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 10 slots: the root plus the nine ids above. Adding a view with an id means growing this
        // count and the map together.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.newPlaylistAppBarWrapper = (android.widget.RelativeLayout) bindings[2];
        this.newPlaylistCloseBtn = (android.widget.ImageButton) bindings[3];
        this.newPlaylistConfirmBtn = (android.widget.TextView) bindings[4];
        this.newPlaylistContainer = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has used it; setRootTag below then ties
        // the root to this binding.
        this.newPlaylistContainer.setTag(null);
        this.newPlaylistCoverTxt = (android.widget.TextView) bindings[7];
        this.newPlaylistCoverView = (android.support.v7.widget.RecyclerView) bindings[8];
        this.newPlaylistTitleTxt = (android.widget.EditText) bindings[6];
        this.newPlaylistTitleWrapper = (android.widget.RelativeLayout) bindings[5];
        this.newPlaylistWrapper = (android.widget.RelativeLayout) bindings[1];
        this.stateView = (com.torsarix.musico.ui.view.StateView) bindings[9];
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
            // True from construction until the first executeBindings clears the flags.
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
    public static ActivityNewPlaylistBinding inflate(LayoutInflater inflater,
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
    public static ActivityNewPlaylistBinding inflate(LayoutInflater inflater,
            android.view.ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil
                .<ActivityNewPlaylistBinding>inflate(inflater, R.layout.activity_new_playlist,
                        root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     *
     * @return The newly inflated binding.
     */
    public static ActivityNewPlaylistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return The newly inflated binding.
     */
    public static ActivityNewPlaylistBinding inflate(
            LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_new_playlist, null, false), bindingComponent);
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.activity_new_playlist
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static ActivityNewPlaylistBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.activity_new_playlist
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static ActivityNewPlaylistBinding bind(View view,
            android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, throws here rather than having the wrong
        // views cast into the fields.
        if (!"layout/activity_new_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNewPlaylistBinding(bindingComponent, view);
    }
}

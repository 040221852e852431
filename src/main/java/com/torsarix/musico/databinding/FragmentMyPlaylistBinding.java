package com.torsarix.musico.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.torsarix.musico.BR;
import com.torsarix.musico.R;

/**
 * Binds fragment_my_playlist. Its one variable, the MyPlaylistFragment, receives clickNewPlaylist
 * when playlistNewWrapper is tapped.
 */
public class FragmentMyPlaylistBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only my_playlist_view has an id entry. Slot 0 is the root and slot 1 is playlistNewWrapper,
     * both reached by their layout tags, which are cleared after mapping.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_playlist_view, 2);
    }
    /**
     * Flag bits: 0x1 means the fragment variable changed and 0x2 means the whole layout was
     * invalidated; 0x3 tests for either.
     */
    private long mDirtyFlags = -1L;
    // views
    public final android.support.v7.widget.RecyclerView myPlaylistView;
    public final android.widget.LinearLayout playlistContainer;
    public final android.widget.LinearLayout playlistNewWrapper;
    // variables
    private com.torsarix.musico.myplaylist.MyPlaylistFragment mMyPlaylistFragment;
    // listeners
    private OnClickListenerImpl clickNewPlaylistListener;

    public FragmentMyPlaylistBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 3 slots: root, playlistNewWrapper and my_playlist_view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.myPlaylistView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.playlistContainer = (android.widget.LinearLayout) bindings[0];
        this.playlistContainer.setTag(null);
        this.playlistNewWrapper = (android.widget.LinearLayout) bindings[1];
        this.playlistNewWrapper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, which is enough because executeBindings reacts to either bit.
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
        boolean variableSet = false;
        switch (variableId) {
            // 5 is the binding id of the fragment variable, the same id passed to
            // notifyPropertyChanged below.
            case BR.myPlaylistFragment :
                setMyPlaylistFragment((com.torsarix.musico.myplaylist.MyPlaylistFragment) variable);
                return true;
        }
        return variableSet;
    }

    /**
     * Stores the fragment and schedules a rebind; the click listener changes only on the next
     * executeBindings, not here.
     */
    public void setMyPlaylistFragment(com.torsarix.musico.myplaylist.MyPlaylistFragment MyPlaylistFragment) {
        this.mMyPlaylistFragment = MyPlaylistFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.myPlaylistFragment);
        super.requestRebind();
    }
    public com.torsarix.musico.myplaylist.MyPlaylistFragment getMyPlaylistFragment() {
        return mMyPlaylistFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a setter call made later marks 0x1 again and gets
        // its own rebind.
        com.torsarix.musico.myplaylist.MyPlaylistFragment myPlaylistFragment = mMyPlaylistFragment;
        android.view.View.OnClickListener clickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no fragment set the listener stays null, and setOnClickListener below
                // removes any earlier one.
                if (myPlaylistFragment != null) {
                    // reuse a single listener instance that forwards to myPlaylistFragment::clickNewPlaylist
                    clickListener = (((clickNewPlaylistListener == null) ? (clickNewPlaylistListener = new OnClickListenerImpl()) : clickNewPlaylistListener).setValue(myPlaylistFragment));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.playlistNewWrapper.setOnClickListener(clickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * A single instance is reused across rebinds; setValue only swaps the fragment it forwards
         * to.
         */
        private com.torsarix.musico.myplaylist.MyPlaylistFragment value;
        public OnClickListenerImpl setValue(com.torsarix.musico.myplaylist.MyPlaylistFragment value) {
            this.value = value;
            // Returns null for a null target so the caller installs no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is never null while this instance is installed, because a null target makes
            // setValue return null and the view gets no listener.
            this.value.clickNewPlaylist(arg0); 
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
    public static FragmentMyPlaylistBinding inflate(LayoutInflater inflater,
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
    public static FragmentMyPlaylistBinding inflate(LayoutInflater inflater,
            android.view.ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil
                .<FragmentMyPlaylistBinding>inflate(inflater, R.layout.fragment_my_playlist,
                        root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     *
     * @return The newly inflated binding.
     */
    public static FragmentMyPlaylistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the binding for a layout without a parent.

     * @param inflater The LayoutInflater used to inflate the root view and its children.
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return The newly inflated binding.
     */
    public static FragmentMyPlaylistBinding inflate(
            LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_my_playlist, null, false), bindingComponent);
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.fragment_my_playlist
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static FragmentMyPlaylistBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the inflated View to the data binding.

     * @param view The View that is inflated from R.layout.fragment_my_playlist
     * @param bindingComponent The binding component to be used, can be {@code null}.
     *
     * @return a binding for the provided view; throws if the view was not tagged properly in XML.
     */
    public static FragmentMyPlaylistBinding bind(View view,
            android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, throws here rather than having the wrong
        // views cast into the fields.
        if (!"layout/fragment_my_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMyPlaylistBinding(bindingComponent, view);
    }
}

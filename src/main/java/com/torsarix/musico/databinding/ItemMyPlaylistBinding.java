/*
 * Binds one playlist card layout to an IMyPlaylistData value: its title goes into a TextView, and
 * its cover URL is handed to ImageManager.loadImage together with the background and gradient
 * image views. setMyPlaylist stores the value and sets dirty bit 0x1, and invalidateAll sets bit
 * 0x2. executeBindings clears both bits under the object's lock and reapplies the views whenever
 * either was set. A null playlist passes null for both title and URL. Static inflate and bind
 * helpers create the binding from the item_my_playlist layout or from a view tagged with it.
 */
package com.torsarix.musico.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.BR;
import com.torsarix.musico.R;

public class ItemMyPlaylistBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the gradient image at slot 3 is located by id. The constructor clears tags on slots
        // 0 to 2.
        sViewsWithIds.put(R.id.my_playlist_gradient_img, 3);
    }
    // views
    private final android.support.v7.widget.CardView mboundView0;
    public final android.widget.ImageView myPlaylistBgImg;
    public final android.widget.ImageView myPlaylistGradientImg;
    public final android.widget.TextView myPlaylistTitleTxt;
    // variables
    private com.torsarix.musico.model.myplaylist.IMyPlaylistData mMyPlaylist;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Passes 0 to the superclass as the count of observed fields. mapBindings fills four slots:
     * the card at 0, the background image at 1, the title at 2 and the gradient image at 3.
     */
    public ItemMyPlaylistBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.myPlaylistBgImg = (android.widget.ImageView) bindings[1];
        this.myPlaylistBgImg.setTag(null);
        this.myPlaylistGradientImg = (android.widget.ImageView) bindings[3];
        this.myPlaylistTitleTxt = (android.widget.TextView) bindings[2];
        this.myPlaylistTitleTxt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the word with 0x2, which the 0x3 mask in executeBindings treats as a
                // rebind of both views.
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
            case BR.myPlaylist :
                setMyPlaylist((com.torsarix.musico.model.myplaylist.IMyPlaylistData) variable);
                return true;
        }
        return false;
    }

    /**
     * Stores the playlist, sets bit 0x1 and schedules a rebind. Nothing on screen changes until
     * executeBindings runs.
     */
    public void setMyPlaylist(com.torsarix.musico.model.myplaylist.IMyPlaylistData MyPlaylist) {
        mMyPlaylist = MyPlaylist;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.myPlaylist);
        super.requestRebind();
    }
    public com.torsarix.musico.model.myplaylist.IMyPlaylistData getMyPlaylist() {
        return mMyPlaylist;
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
        com.torsarix.musico.model.myplaylist.IMyPlaylistData myPlaylist = mMyPlaylist;
        java.lang.String myPlaylistCoverUrl = null;
        java.lang.String myPlaylistTitle = null;

        if (((dirtyFlags & 0x3L) != 0) && (myPlaylist != null)) {
            // read myPlaylist.getCoverUrl()
            myPlaylistCoverUrl = myPlaylist.getCoverUrl();
            // read myPlaylist.getTitle()
            myPlaylistTitle = myPlaylist.getTitle();
        }
        // Runs even when the playlist is null, so a cleared playlist replaces the previous title
        // and image URL with null.
        if ((dirtyFlags & 0x3L) != 0) {

            com.torsarix.musico.manager.ImageManager.loadImage(this.myPlaylistBgImg, myPlaylistCoverUrl, this.myPlaylistGradientImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.myPlaylistTitleTxt, myPlaylistTitle);
        }
    }

    public static ItemMyPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemMyPlaylistBinding>inflate(inflater, com.torsarix.musico.R.layout.item_my_playlist, root, attachToRoot, bindingComponent);
    }
    public static ItemMyPlaylistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPlaylistBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.torsarix.musico.R.layout.item_my_playlist, null, false), bindingComponent);
    }
    public static ItemMyPlaylistBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException reporting the found tag unless the view carries the
     * item_my_playlist layout marker; only then is a binding constructed over it.
     */
    public static ItemMyPlaylistBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_my_playlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyPlaylistBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): myPlaylist
        flag 1 (0x2L): null
    flag mapping end*/
}

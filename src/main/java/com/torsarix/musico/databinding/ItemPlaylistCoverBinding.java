/*
 * Binds a playlist cover item layout. It finds the card, cover, gradient and check image views in
 * a tagged layout, holds one bound PlaylistCoverData, and passes that data's cover URL to
 * ImageManager.loadImage for the cover ImageView. Setting the variable marks a dirty bit and
 * requests a rebind. The data binding runtime later calls executeBindings, which copies and clears
 * the dirty flags under the object lock, then reloads the image when the cover bit (1) or the
 * full-invalidate bit (2) is set. The static bind and inflate factories check the root view's tag
 * before constructing.
 */
package com.torsarix.musico.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsarix.musico.BR;
import com.torsarix.musico.R;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.network.PlaylistCoverData;

public class ItemPlaylistCoverBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the gradient and check image ids to binding slots 2 and 3; slots 0 and 1 are read from
     * tagged views by mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playlist_gradient_img, 2);
        sViewsWithIds.put(R.id.playlist_check_img, 3);
    }

    public final ImageView playlistCheckImg;
    public final ImageView playlistCoverImg;
    public final ImageView playlistGradientImg;
    private final CardView cardView;
    private PlaylistCoverData cover;
    /**
     * Bit 1 means the cover variable changed and bit 2 means a full invalidate; executeBindings
     * tests both with the mask 3.
     */
    private long dirtyFlags;

    public ItemPlaylistCoverBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // Starts with every bit set; invalidateAll below narrows it to 2.
        dirtyFlags = -1L;
        // 4 is the slot count, matching indices 0 to 3 read below.
        Object[] bindings = mapBindings(component, root, 4, sIncludes, sViewsWithIds);
        cardView = (CardView) bindings[0];
        cardView.setTag(null);
        playlistCheckImg = (ImageView) bindings[3];
        playlistCoverImg = (ImageView) bindings[1];
        playlistCoverImg.setTag(null);
        playlistGradientImg = (ImageView) bindings[2];
        setRootTag(root);

        invalidateAll();
    }

    public static ItemPlaylistCoverBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPlaylistCoverBinding bind(View view, DataBindingComponent component) {
        // Comparing from the literal side means a view with a null tag also fails and throws,
        // rather than causing a NullPointerException.
        if (!"layout/item_playlist_cover_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemPlaylistCoverBinding(component, view);
        }
    }

    public static ItemPlaylistCoverBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPlaylistCoverBinding inflate(LayoutInflater inflater,
            DataBindingComponent component) {
        // Inflated with no parent, so the root's XML layout params are not resolved against any
        // container.
        return bind(inflater.inflate(R.layout.item_playlist_cover, null, false), component);
    }

    public static ItemPlaylistCoverBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemPlaylistCoverBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot,
            DataBindingComponent component) {
        return DataBindingUtil
                .inflate(inflater, R.layout.item_playlist_cover, root, attachToRoot, component);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the flags, because bit 2 alone already triggers the image
            // reload.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.cover:
                setCover((PlaylistCoverData) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The field is written outside the lock; only the dirty flag update is synchronized.
     */
    public void setCover(PlaylistCoverData cover) {
        this.cover = cover;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.cover);
        super.requestRebind();
    }

    public PlaylistCoverData getCover() {
        return cover;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means edits inside a PlaylistCoverData object never trigger a rebind;
        // only setCover or invalidateAll do.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are copied and cleared under the lock, so a setCover arriving during this
            // pass sets a fresh bit and schedules another pass.
            this.dirtyFlags = 0L;
        }
        String coverUrl = null;
        PlaylistCoverData cover = this.cover;
        if ((dirtyFlags & 3L) != 0L) {
            if (cover != null) {
                // A null cover leaves coverUrl null, and loadImage still runs: setCover(null) sets
                // flag 1, 1 & 3 is nonzero, and loadImage gets the view and null.
                coverUrl = cover.getCoverUrl();
            }
        }
        if ((dirtyFlags & 3L) != 0L) {
            ImageManager.loadImage(this.playlistCoverImg, coverUrl);
        }
    }
}

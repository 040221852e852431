/*
 * Adds the two check-mark image views, which the checkable adapter shows or hides through its
 * selectItem and deselectItem methods.
 */
package com.torsarix.musico.tracksview.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsarix.musico.R;

public class CheckableTracksViewHolder extends BaseTracksViewHolder {

    public ImageView checkBgImg;
    public ImageView checkImg;

    public CheckableTracksViewHolder(Context context, View view) {
        super(context, view);

        checkBgImg = view.findViewById(R.id.track_check_bg_img);
        checkImg = view.findViewById(R.id.track_check_img);
    }
}

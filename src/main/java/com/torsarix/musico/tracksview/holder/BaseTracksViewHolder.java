/*
 * Caches the common track row views by resource id once, when the holder is created. Binding code
 * can then use the public fields directly.
 */
package com.torsarix.musico.tracksview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarix.musico.R;

public class BaseTracksViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnailImg;
    public TextView titleTxt;
    public TextView userTxt;
    public TextView durationTxt;
    public ImageButton menuBtn;

    /**
     * Kept for subclasses that need resources; the movable holder uses it to load its background
     * drawable.
     */
    protected Context mContext;

    public BaseTracksViewHolder(Context context, View view) {
        super(view);

        mContext = context;
        // findViewById returns null when the inflated layout lacks an id. For example, a layout
        // without a menu button leaves menuBtn null.
        thumbnailImg = view.findViewById(R.id.track_thumbnail_img);
        titleTxt = view.findViewById(R.id.track_title_txt);
        userTxt = view.findViewById(R.id.track_user_txt);
        durationTxt = view.findViewById(R.id.track_duration_txt);
        menuBtn = view.findViewById(R.id.track_menu_btn);
    }
}

/*
 * Adds the equalizer image view to the movable holder, so the equalizer adapter's rows keep the
 * drag and check views from the holders below it.
 */
package com.torsarix.musico.tracksview.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsarix.musico.R;
import com.torsarix.musico.tracksview.TracksView;

public class EqualizerTracksViewHolder extends MovableTracksViewHolder {

    public ImageView equalizerImg;

    public EqualizerTracksViewHolder (Context context, View view, TracksView.IMoveListener listener) {
        super(context, view, listener);

        equalizerImg = view.findViewById(R.id.track_equalizer_img);
    }
}

/*
 * Marks the row of the player's current track with an equalizer image. It builds on the movable
 * adapter, so the check, click and long-press drag behaviour bound further up the chain still
 * applies. The playback state is read from the shared player service holder at bind time. The
 * indicator therefore changes only when a row is bound again.
 */
package com.torsarix.musico.tracksview.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.tracksview.holder.BaseTracksViewHolder;
import com.torsarix.musico.tracksview.holder.EqualizerTracksViewHolder;
import com.torsarix.musico.utils.MusicoLog;

public class EqualizerTracksViewAdapter extends MovableTracksViewAdapter {


    @Override
    public BaseTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track, parent, false);

        return new EqualizerTracksViewHolder(mContext, view, mMoveListener);
    }

    @Override
    public void onBindViewHolder(BaseTracksViewHolder holder, int position) {
        // The super call runs first, so the check state and the click and long-click listeners are
        // in place before the indicator is set.
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof EqualizerTracksViewHolder)) {
            MusicoLog.e("Musico - EqualizerTracksViewAdapter","onBindViewHolder(). It's not EqualizerTracksViewHolder!");

            return;
        }

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        // The indicator shows only when all three conditions hold: a service is held, it has a
        // current track, and this position equals its current index. Otherwise the image is
        // hidden, which also clears the indicator from a recycled row that used to be the current
        // one.
        if (playerService != null
                && playerService.getCurrentTrack() != null
                && position == playerService.getCurrentTrackIdx()) {
            ((EqualizerTracksViewHolder)holder).equalizerImg.setVisibility(View.VISIBLE);

            if (playerService.isPlaying()) {
                ((EqualizerTracksViewHolder)holder).equalizerImg.setImageResource(R.drawable.ic_equalizer);

                // setImageResource creates a new drawable, so the animation is started on that
                // fresh instance. The cast requires ic_equalizer to be an animation drawable
                // resource.
                AnimationDrawable animationDrawable = (AnimationDrawable) ((EqualizerTracksViewHolder)holder).equalizerImg.getDrawable();
                animationDrawable.start();
            } else {
                ((EqualizerTracksViewHolder)holder).equalizerImg.setImageResource(R.drawable.ic_equalizer_o_16_pause);
            }
        } else {
            ((EqualizerTracksViewHolder)holder).equalizerImg.setVisibility(View.GONE);
        }


    }
}

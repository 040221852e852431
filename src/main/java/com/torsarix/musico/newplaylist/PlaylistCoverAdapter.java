/*
 * RecyclerView adapter that shows covers from a list held by reference and tracks at most one
 * selected index, with -1 meaning none. Each bound row shows the gradient and check images only
 * when it is the selected one. Clicking the selected row clears the selection in place, while
 * clicking another row rebinds the old and new rows and calls the listener. The activity reads
 * getSelectedPosition to find the chosen cover in its own list.
 */
package com.torsarix.musico.newplaylist;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.databinding.ItemPlaylistCoverBinding;
import com.torsarix.musico.model.network.PlaylistCoverData;

import java.util.ArrayList;

public class PlaylistCoverAdapter extends RecyclerView.Adapter<PlaylistCoverAdapter.CoverViewHolder> {

    private ArrayList<PlaylistCoverData> coverList;
    /**
     * Starts at -1, so a new adapter always begins with nothing selected.
     */
    private int selectedPosition = -1;
    private ICoverListener coverListener;

    class CoverViewHolder extends RecyclerView.ViewHolder {

        private ItemPlaylistCoverBinding binding;

        CoverViewHolder(View view) {
            super(view);
            // The binding gives the holder typed access to the cover and overlay views.
            binding = DataBindingUtil.bind(view);
        }
    }

    public interface ICoverListener {

        void onCoverClick();
    }

    public PlaylistCoverAdapter(ArrayList<PlaylistCoverData> coverDataList) {
        coverList = coverDataList;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist_cover, parent, false);

        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoverViewHolder holder, final int position) {

        PlaylistCoverData data = coverList.get(position);
        holder.binding.setCover(data);

        // Both visibilities are set on each bind because holders are recycled and may still carry
        // an earlier row's overlay.
        if (selectedPosition == position) {
            holder.binding.playlistGradientImg.setVisibility(View.VISIBLE);
            holder.binding.playlistCheckImg.setVisibility(View.VISIBLE);

        } else {
            holder.binding.playlistGradientImg.setVisibility(View.GONE);
            holder.binding.playlistCheckImg.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 원래 선택 아이템 클릭시 선택 해제
                if (selectedPosition == position) {
                    // The overlay is hidden directly on this holder without notifying, and the
                    // listener is not called when a cover is deselected.
                    holder.binding.playlistGradientImg.setVisibility(View.GONE);
                    holder.binding.playlistCheckImg.setVisibility(View.GONE);
                    selectedPosition = -1;

                } else {
                    // For example, with row 2 selected, clicking row 5 rebinds row 2 with its
                    // overlay hidden, then row 5 with it shown, and calls the listener.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);

                    // setOnCoverListener must have been called before any cover is clicked.
                    coverListener.onCoverClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coverList.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnCoverListener(ICoverListener listener) {
        coverListener = listener;
    }
}

/*
 * Feeds a list of IMyPlaylistData into a RecyclerView, inflating item_my_playlist for each row and
 * handing the item at that position to the row's data binding as its myPlaylist variable. The list
 * reference is kept as given and read on every bind and count.
 */
package com.torsarix.musico.myplaylist;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarix.musico.R;
import com.torsarix.musico.databinding.ItemMyPlaylistBinding;
import com.torsarix.musico.model.myplaylist.IMyPlaylistData;

import java.util.List;

public class MyPlaylistAdapter extends RecyclerView.Adapter<MyPlaylistAdapter.PlaylistViewHolder> {
    private List<IMyPlaylistData> playlists;

    public MyPlaylistAdapter(List<IMyPlaylistData> playlist) {
        this.playlists = playlist;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        IMyPlaylistData data = playlists.get(position);
        // The binding is created once per holder in PlaylistViewHolder, so rebinding a recycled
        // row only swaps the data object.
        holder.binding.setMyPlaylist(data);
    }

    @Override
    public int getItemCount() {
        // A null list would throw NullPointerException here and in onBindViewHolder.
        return playlists.size();
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private ItemMyPlaylistBinding binding;

        PlaylistViewHolder(View itemView) {
            super(itemView);

            // DataBindingUtil.bind returns the generated binding for the already inflated row
            // view, which onBindViewHolder reuses.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}

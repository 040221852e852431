/*
 * Shows playlists as RecyclerView rows with a cover, a title and a track count, and opens a
 * playlist's detail screen when its row is tapped. Covers load through ImageManager. A coloured
 * default icon appears when there is no URL or the load fails. The list passed in is kept and
 * returned by getPlaylist, so the caller and the adapter share the same list.
 */
package com.torsarix.musico.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.network.PlaylistData;
import com.torsarix.musico.ui.activity.DetailSearchPlaylistActivity;
import com.torsarix.musico.utils.MessageUtils;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder>{

    private Context context;
    /**
     * Must be non-null; getItemCount and every bind read it directly.
     */
    private ArrayList<PlaylistData> playlistData;

    public class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView thumbnailImg;
        public TextView titleTxt;
        public TextView countTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            thumbnailImg = itemView.findViewById(R.id.playlist_thumbnail_img);
            titleTxt = itemView.findViewById(R.id.playlist_title_txt);
            countTxt = itemView.findViewById(R.id.playlist_count_txt);
        }
    }

    public PlaylistAdapter(Context context, ArrayList<PlaylistData> playlistDataList) {
        this.context = context;
        this.playlistData = playlistDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist,parent,false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows are recycled, so the old cover is cleared first and does not show while the new one
        // loads.
        holder.thumbnailImg.setImageDrawable(null);
        if(playlistData.get(position).getThumbnailUrl() != null) {
            ImageManager.loadImage(holder.thumbnailImg, playlistData.get(position).getThumbnailUrl(), new ImageManager.IRequestListener() {
                @Override
                public void onLoadFailed() {
                    setDefaultThumbnail(holder.thumbnailImg);
                }
            });
        } else {
            setDefaultThumbnail(holder.thumbnailImg);
        }
        holder.titleTxt.setText(playlistData.get(position).getTitle());
        holder.countTxt.setText(MessageUtils.sizeOfTrack(context, playlistData.get(position).getTrackCount()));

        // The listener keeps the position from bind time. The context is cast to Activity here, so
        // the adapter must be built with an Activity context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailSearchPlaylistActivity.startActivity((Activity) context, playlistData.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlistData.size();
    }

    /**
     * Puts the default colour behind the small icon. The same fallback covers both a missing URL
     * and a failed load.
     */
    private void setDefaultThumbnail(ImageView thumbnailImg) {
        thumbnailImg.setBackgroundColor(context.getResources().getColor(R.color.musico_thumbnail_default_color));
        thumbnailImg.setImageResource(R.drawable.ic_cell_default_b_16_normal);
    }

    public ArrayList<PlaylistData> getPlaylist() {
        return this.playlistData;
    }
}

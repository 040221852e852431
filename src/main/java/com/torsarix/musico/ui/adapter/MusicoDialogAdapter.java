/*
 * Binds a list of dialog entries to RecyclerView rows, and each row shows a single text label.
 */
package com.torsarix.musico.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.model.MusicoDialogData;

import java.util.List;

public class MusicoDialogAdapter extends RecyclerView.Adapter<MusicoDialogAdapter.ViewHolder> {

    /**
     * Kept as passed in, with no copy. It must be non-null, because getItemCount reads its size
     * directly.
     */
    private List<MusicoDialogData> items;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mDialogItemTxt;

        public ViewHolder(View v) {
            super(v);
            mDialogItemTxt = v.findViewById(R.id.musico_dialog_title_txt);
        }
    }

    public MusicoDialogAdapter(Context context, List<MusicoDialogData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MusicoDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musico_dialog, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A literal title takes precedence. The string resource id is used only when that title is
        // null, so each entry needs one of the two.
        if (items.get(position).getStringTitle()!=null){
            holder.mDialogItemTxt.setText(items.get(position).getStringTitle());
        }else{
            holder.mDialogItemTxt.setText(items.get(position).getStringResourceId());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

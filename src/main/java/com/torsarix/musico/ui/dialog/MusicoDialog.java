/*
 * Shows a list of items in a dialog anchored to the bottom of the screen and reports taps to a
 * listener. show() lets AlertDialog display first, then sizes and positions the window. It then
 * inflates a fresh layout holding a RecyclerView and sets it as the window content. A tap passes
 * the item's position and string resource id to the listener, which is read at tap time and so may
 * be set before or after showing.
 */
package com.torsarix.musico.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.model.MusicoDialogData;
import com.torsarix.musico.ui.adapter.MusicoDialogAdapter;
import com.torsarix.musico.ui.listener.RecyclerViewOnItemClickListener;
import com.torsarix.musico.utils.DisplayUtils;

import java.util.List;

public class MusicoDialog extends AlertDialog {

    private Context context;
    private RecyclerView recyclerView;
    private List<MusicoDialogData> items;
    private IMusicoDialogListener listener;

    public MusicoDialog(Context context, List<MusicoDialogData> items) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.items = items;
    }

    public List<MusicoDialogData> getItems() {
        return items;
    }

    public void show() {
        // The window changes and the content view set at the end all follow super.show(), so they
        // replace what the dialog displayed.
        super.show();

        Window window = getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);

        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.y = DisplayUtils.getSoftButtonsBarHeight(context);// 소프트 버튼 바 높이만큼 위로
        int listHeight = items.size() * DisplayUtils.convertDpToPx(48);         // 48 dp 의 개수만큼 높이 지정.
        // Height grows by 48 dp per item but is capped at a third of the display. For example, 10
        // items at 3 px per dp give 1440 px, and on a 1920 px tall display the 640 px cap applies.
        // Below the cap the height stays WRAP_CONTENT from setLayout.
        if (listHeight > (DisplayUtils.getDisplayHeightPixels(context) / 3)) {
            wmlp.height = DisplayUtils.getDisplayHeightPixels(context) / 3;
        }
        window.setAttributes(wmlp);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout wrapper = (LinearLayout) inflater.inflate(R.layout.dialog_musico, null);

        // initLayout
        recyclerView = wrapper.findViewById(R.id.musico_dialog_view);

        // Needs recyclerView from the line above, and each show gets a new adapter and touch
        // listener on its freshly inflated list.
        setupRecycler();

        window.setContentView(wrapper);
    }

    // init
    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MusicoDialogAdapter(context, items));
        recyclerView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, recyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // The id comes from the item at the tapped position in the same list the
                    // adapter displays.
                    listener.onClick(position, items.get(position).getStringResourceId());
                }
            }

            public void onItemLongClick(View view, int position) { }
        }));
    }

    ////////////////////////////////////
    // interface
    ////////////////////////////////////
    public interface IMusicoDialogListener {
        void onClick(int position, int stringResourceId);
    }

    public void setMusicoDialogListener(IMusicoDialogListener listener) {
        this.listener = listener;
    }
}

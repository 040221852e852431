/*
 * Wraps a vertical RecyclerView of tracks in a RelativeLayout and forwards almost every list and
 * selection operation to a BaseTracksViewAdapter chosen by ViewStyle. Calls must come in this
 * order: set the common and move listeners, then call init, which inflates the layout, builds the
 * adapter and hands it those listeners. A common or move listener set afterwards only changes this
 * view's field and never reaches the adapter. The load listener is different: the scroll listener
 * looks it up on every load-more event, so it can be set at any time. Before init the adapter is
 * null, and each forwarding method then logs and returns null, false, 0 or nothing.
 */
package com.torsarix.musico.tracksview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.tracksview.adapter.BaseTracksViewAdapter;
import com.torsarix.musico.tracksview.adapter.MovableTracksViewAdapter;
import com.torsarix.musico.tracksview.adapter.TracksViewAdapterFactory;
import com.torsarix.musico.ui.helper.SimpleItemTouchHelperCallback;
import com.torsarix.musico.ui.listener.EndlessRecyclerOnScrollListener;
import com.torsarix.musico.utils.MusicoLog;

import java.util.List;

/**
 * 트랙뷰의 최상위 클래스.
 * 모든 뷰는 동일한 레이아웃을 가지고 있으며, View Style만 다를뿐 구조는 동일함 -> RecyclerView 사용
 * View Style은 enum으로 표기함 -> 뷰추가시 새로운 enum만 추가하면 됨.
 */
public class TracksView extends RelativeLayout {
    /**
     * Handed to the adapter at init. The base adapter calls onContextMenuClick from each row's
     * menu button, passing the row's current adapter position and the button itself.
     */
    public interface ICommonListener {
        public void onTrackClick(int position);
        public void onContextMenuClick(int position, ImageButton contextMenuBtn);
        public void onDelete(int position);
        public void onLongClick(int position);
    }

    /**
     * Handed to the adapter at init together with the common listener, so it also has to be set
     * before init to reach the adapter.
     */
    public interface IMoveListener {
        public void onMove(int fromPosition, int toPosition);
        public void onDrop();
    }

    /**
     * Called from the endless-scroll listener with the page number that listener reports. It is
     * looked up at each event rather than captured at init.
     */
    public interface ILoadListener {
        public void onLoadMore(int currentPage);
    }

    /**
     * Passed to TracksViewAdapterFactory to pick the adapter. enableMoveTracks only works when the
     * factory returns a MovableTracksViewAdapter for the chosen style.
     */
    public enum ViewStyle {
        BASE, CHECKABLE, POPUP_MENU, EQUALIZER, MOVABLE
    }

    /**
     * Stored on the adapter, not here. init applies it after the adapter is built, and
     * getSelectMode and setSelectMode read and write the adapter's copy.
     */
    public enum SelectMode {
        NONE, SINGLE, MULTI
    }

    /**
     * Set from getContext() in init. initView uses it for inflation, the layout manager and the
     * adapter.
     */
    private Context layoutContext;
    private RecyclerView tracksRecyclerView;
    private ICommonListener commonListener;
    /**
     * Null until init runs. The null checks at the start of the forwarding methods test this
     * field.
     */
    private BaseTracksViewAdapter trackAdapter;
    /**
     * Non-null only between enableMoveTracks and disableMoveTracks. disableMoveTracks treats a
     * non-null value as the sign that moves are turned on.
     */
    private ItemTouchHelper itemTouchHelper;
    private ILoadListener loadListener;

    // For only MovableTracksView
    private IMoveListener moveListener;

    /**
     * None of the constructors inflate anything; the view stays empty until init is called.
     */
    public TracksView(Context context) {
        super(context);
    }

    public TracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TracksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View 초기화
     * 모든 View마다 해야할 작업들 호출
     *
     * @return this
     */
    public TracksView init(@NonNull List<TrackData> trackList, @NonNull ViewStyle viewStyle, @NonNull SelectMode selectMode) {
        // Must be set before initView, which reads it for every inflation and construction step.
        layoutContext = getContext();
        initView(trackList, viewStyle, selectMode);

        return this;
    }

    /**
     * 레이아웃을 inflate하고 View Style에 맞는 Adapter를 RecyclerView에 연결
     */
    public void initView(List<TrackData> trackList, ViewStyle viewStyle, SelectMode selectMode) {
        // 공통적으로 사용중
        View tracksView = LayoutInflater.from(layoutContext).inflate(R.layout.view_tracks, this);
        // Inflating with this as root attaches view_tracks inside this layout and returns this
        // view, so the lookup searches the freshly added children.
        tracksRecyclerView = tracksView.findViewById(R.id.tracks_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(layoutContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tracksRecyclerView.setLayoutManager(linearLayoutManager);
        // The anonymous listener reads loadListener at each load-more call. A listener set after
        // init still receives pages, and with none set the event is dropped.
        tracksRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if (loadListener != null) {
                    loadListener.onLoadMore(currentPage);
                }
            }
        });

        // The new adapter receives the listeners as they are at this moment, which is why they
        // must be set before init.
        trackAdapter = TracksViewAdapterFactory.getAdapter(viewStyle);
        trackAdapter.init(layoutContext, trackList, commonListener, moveListener);
        // The base decoration is built from the adapter's context, so it can only be requested
        // after the adapter's init.
        tracksRecyclerView.addItemDecoration(trackAdapter.getDividerItemDecoration());
        tracksRecyclerView.setAdapter(trackAdapter);
        // Must come after trackAdapter.init, which resets the mode to NONE and turns the
        // all-selected flag off.
        trackAdapter.setItemSelectMode(selectMode);

        trackAdapter.update();
    }

    /************************************ Common Metherd of TrackView ************************************/
    public void enableMoveTracks() {
        // Drag moves are supported only by MovableTracksViewAdapter. Any other adapter, or a null
        // one before init, fails the instanceof test, and the call only logs.
        if (trackAdapter instanceof MovableTracksViewAdapter == false) {
            MusicoLog.e("Musico - TracksView", "enableMoveTracks(). It's not MovableTracksViewAdapter!");
            return;
        }

        // The callback wraps the adapter, the helper is attached to the RecyclerView, and the same
        // helper is then handed to the adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((MovableTracksViewAdapter)trackAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(tracksRecyclerView);
        ((MovableTracksViewAdapter)trackAdapter).setItemTouchHelper(itemTouchHelper);
    }

    public void disableMoveTracks() {
        // itemTouchHelper is only set after enableMoveTracks has passed its instanceof check, so
        // when it is non-null the cast below holds.
        if (itemTouchHelper == null) {
            MusicoLog.e("Musico - TracksView", "disableMoveTracks(). mItemTouchHelper is null");
            return;
        }
        // Attaching to null removes the helper's touch handling from the RecyclerView. Clearing
        // the field and the adapter's reference lets a later enable start fresh.
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = null;
        ((MovableTracksViewAdapter)trackAdapter).setItemTouchHelper(null);
    }

    /**
     * Before init this returns null instead of a mode.
     */
    public SelectMode getSelectMode() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getSelectMode(). mTrackAdapter is null");
            return null;
        }
        return trackAdapter.getSelectMode();
    }

    public void setSelectMode(SelectMode selectMode) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "setSelectMode(). mTrackAdapter is null");
            return;
        }

        trackAdapter.setItemSelectMode(selectMode);
    }

    public boolean isAllSelectItems() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "isAllSelectItems(). mTrackAdapter is null");
            return false;
        }

        return trackAdapter.isAllSelectItems();
    }

    /**
     * Only records the flag. selectAllItems reads it later to decide whether to select every row
     * or clear them all.
     */
    public void setSelectStatus(boolean isAllSelectItems) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "setSelectStatus(). mTrackAdapter is null");
            return;
        }

        trackAdapter.setIsAllSelectItems(isAllSelectItems);
    }

    /**
     * Assumes init has run, since tracksRecyclerView and trackAdapter are used without a null
     * check. Any ongoing scroll is stopped first so the adapter's full rebind happens on a list
     * that is not moving.
     */
    public void update() {
        if (tracksRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            MusicoLog.d("Musico - TracksView", "update() : it's not SCROLL_STATE_IDLE. stop scroling to update view");
            tracksRecyclerView.stopScroll();
        }
        trackAdapter.update();
    }

    /**
     * The adapter empties the previous list object in place unless the same object is passed
     * again, so callers still holding the old list see it cleared.
     */
    public void update(@NonNull List<TrackData> trackList) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "updateItem(). mTrackAdapter is null");
            return;
        }

        trackAdapter.update(trackList);
    }

    public void updateItem(int position) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "updateItem(). mTrackAdapter is null");
            return;
        }

        trackAdapter.updateItem(position);
    }

    /**
     * Returns the adapter's own list object, the same one passed to init or update. Changes made
     * to it show up in the rows after the next refresh.
     */
    public List<TrackData> getAllTracks() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getAllTracks(). mTrackAdapter is null");
            return null;
        }

        return trackAdapter.getAllTracks();
    }

    public TrackData getTrack(int position) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getTrack(). mTrackAdapter is null");
            return null;
        }

        return trackAdapter.getTrack(position);
    }

    public int getTracksSize() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getTracksSize(). mTrackAdapter is null");
            return 0;
        }

        return trackAdapter.getTracksSize();
    }

    /**
     * add 1 track at the end of list
     * @param trackData
     */
    public void addTrack(TrackData trackData) {
        // The add, delete and move methods below change the adapter's list only. None of them
        // notifies the RecyclerView, so the caller follows up with update, updateItem or the
        // notify methods at the end of the class.
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "addTracks(). mTrackAdapter is null");
            return;
        }

        trackAdapter.addTrack(trackData);
    }

    /**
     * add 1 track at specific position of list
     * @param trackData
     */
    public void addTrack(TrackData trackData, int position) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "addTracks(). mTrackAdapter is null");
            return;
        }

        trackAdapter.addTrack(trackData, position);
    }

    /**
     * add tracks at the end of list
     * @param trackData
     */
    public void addTracks(List<TrackData> trackData) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "addTracks(). mTrackAdapter is null");
            return;
        }

        trackAdapter.addTracks(trackData);
    }

    /**
     * add tracks at specific position of list
     * @param trackData
     */
    public void addTracks(List<TrackData> trackData, int position) {
        // The adapter rejects a position equal to the list size here, so appending a batch goes
        // through addTracks(List).
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "addTracks(). mTrackAdapter is null");
            return;
        }

        trackAdapter.addTracks(trackData, position);
    }

    public void deleteTrack(int position) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "deleteTrack(). mTrackAdapter is null");
            return;
        }

        trackAdapter.deleteTrack(position);
    }

    /**
     * @param fromPosition
     * @param toPosition
     * @return
     */
    public boolean moveTrack(int fromPosition, int toPosition) {
        // Returns true for equal positions even on an empty list. Returns false for a missing list
        // or an out-of-range position.
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "moveTrack(). mTrackAdapter is null");
            return false;
        }

        return trackAdapter.moveTrack(fromPosition, toPosition);
    }

    public void clearTracks() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "clearTracks(). mTrackAdapter is null");
            return;
        }

        trackAdapter.clearTracks();
    }

    public void clearSelectedItems() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "clearSelectedItems(). mTrackAdapter is null");
            return;
        }
        trackAdapter.clearSelectedItems();
    }

    public int getSelectedItemsCount() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getSelectedItemsCount(). mTrackAdapter is null");
            return 0;
        }

        return trackAdapter.getSelectedItemsCount();
    }

    /**
     * Returns null, not an empty list, when nothing is selected.
     */
    public List<Integer> getSelectedTrackOfIndex() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getSelectedTrackOfIndex(). mTrackAdapter is null");
            return null;
        }

        return trackAdapter.getSelectedItemsOfIndex();
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Otherwise the tracks come back in
     * list order.
     */
    public List<TrackData> getSelectedItems() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "getSelectedItems(). mTrackAdapter is null");
            return null;
        }

        return trackAdapter.getSelectedItems();
    }

    /**
     * Selects every row only if setSelectStatus(true) was called first; otherwise it clears the
     * selection.
     */
    public void selectAllItems() {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "selectAllItems(). mTrackAdapter is null");
            return;
        }
        trackAdapter.selectAllItems();
    }

    /**************** DO NOT USE IF YOU DON'T KNOW WHAT YOU DO ******************/
    public void notifyItemRemoved(int position) {
        // These pass straight to RecyclerView notifications and do not change the list. They
        // should match a change already made through deleteTrack or moveTrack.
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "notifyItemRemoved(). mTrackAdapter is null");
            return;
        }
        trackAdapter.notifyItemRemoved(position);
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (trackAdapter == null) {
            MusicoLog.e("Musico - TracksView", "notifyItemMoved(). mTrackAdapter is null");
            return;
        }
        trackAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    /************************************ Listener Setter ************************************/
    public void setCommonListener(ICommonListener commonListener) {
        // Reaches the adapter only if called before init.
        this.commonListener = commonListener;
    }

    /**
     * Reaches the adapter only if called before init.
     */
    public void setMoveListener(IMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Read at each load-more event, so it can be set before or after init.
     */
    public void setLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }
}

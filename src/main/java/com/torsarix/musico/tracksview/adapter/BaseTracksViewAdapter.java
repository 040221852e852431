/*
 * Binds a list of TrackData to item_track rows that show a thumbnail, title, user and duration,
 * and keeps a set of selected row positions alongside the list. init must run before the adapter
 * is attached, because getItemCount, binding and getDividerItemDecoration read the list and
 * context it stores. The list is held by reference, not copied, so the caller, getAllTracks and
 * this adapter all share one object. The edit methods change the list, and addTrack at a position
 * and deleteTrack also shift selection keys, but none of them sends notifications. The caller
 * refreshes through update or updateItem. init, getDividerItemDecoration and setDefaultThumbnail
 * are marked as points to override per view style.
 */
package com.torsarix.musico.tracksview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsarix.musico.R;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.tracksview.TracksView;
import com.torsarix.musico.tracksview.holder.BaseTracksViewHolder;
import com.torsarix.musico.ui.helper.DividerItemDecoration;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 가장 기본 레이아웃 Adapter
 * item_track layout사용
 *
 * 1. thumnail
 * 2. title
 * 3. user
 * 4. duration
 */
public class BaseTracksViewAdapter extends RecyclerView.Adapter<BaseTracksViewHolder> {
    // 변수들
    protected Context mContext;
    /**
     * Shared with whoever passed it in, and returned as is by getAllTracks. It is null only before
     * init.
     */
    protected List<TrackData> mTrackDataList;                                               // 보여줄 리스트
    /**
     * init resets this to NONE. This class only stores the mode and hands it back.
     */
    protected TracksView.SelectMode mSelectMode;   // 리스트에서 아이템을 선택하는 Mode (다중선택? 단일선택?)
    /**
     * Decides in selectAllItems whether every row is selected or all are cleared.
     */
    protected boolean mIsAllSelectItems;                                                    // 아이템들 선택여부
    /**
     * Keys are row positions in mTrackDataList and every stored value is true. So size() is the
     * selected count, and keyAt walks the positions in ascending order.
     */
    protected SparseBooleanArray mSelectedItems = new SparseBooleanArray();                 // 클릭된 아이템 hashMap

    // Listeners
    protected TracksView.ICommonListener mCommonListener;
    protected TracksView.IMoveListener mMoveListener;                                       // optional

    @Override
    public BaseTracksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView can add the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        // The holder gets the adapter's context from init, not the parent's.
        return new BaseTracksViewHolder(mContext, v);
    }

    @Override
    public void onBindViewHolder(final BaseTracksViewHolder holder, int position) {
        // position is range-checked here, and the fields below are read at it.
        if (mTrackDataList == null || position < 0 || position >= mTrackDataList.size()) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "onBindViewHolder(). Invalid position : " + position);
            return;
        }

        // Thumbnail Image
        holder.thumbnailImg.setImageDrawable(null);
        // The image is cleared just above so a recycled row does not keep the previous track's
        // picture. With no URL, or when loading fails, the default thumbnail is shown instead.
        if (mTrackDataList.get(position).getThumbnailUrl() != null) {
            ImageManager.loadImage(holder.thumbnailImg, mTrackDataList.get(position).getThumbnailUrl(), new ImageManager.IRequestListener() {
                @Override
                public void onLoadFailed() {
                    setDefaultThumbnail(holder.thumbnailImg);
                }
            });
        } else {
            setDefaultThumbnail(holder.thumbnailImg);
        }

        // Title
        holder.titleTxt.setText(mTrackDataList.get(position).getTitle());
        // User
        holder.userTxt.setText(mTrackDataList.get(position).getUser());
        // Time
        holder.durationTxt.setText(TimeUtils.getTimeStamp(mTrackDataList.get(position).getDuration()));
        // Click Event
        holder.menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of being captured, so the index stays
                // right after moves or removals that shift the row without rebinding it. It can be
                // RecyclerView.NO_POSITION (-1) while an update is pending.
                mCommonListener.onContextMenuClick(holder.getAdapterPosition(), holder.menuBtn);
            }
        });
    }

    /**
     * Override
     * 부모 init에 호출해야 하는 내용들 호출하도록 함
     */
    public void init(@NonNull Context context, @NonNull List<TrackData> trackDataList,
                     @NonNull TracksView.ICommonListener commonListener, @NonNull TracksView.IMoveListener moveListener) {
        // Stores references only; nothing is copied.
        mContext = context;
        mTrackDataList = trackDataList;
        mCommonListener = commonListener;
        mMoveListener = moveListener;
        // Every init starts with no select mode and the all-selected flag off. TracksView applies
        // the real mode right afterwards.
        mSelectMode = TracksView.SelectMode.NONE;
        mIsAllSelectItems = false;
    }

    /**************************************************
     * Setter/Getter
     **************************************************/
    /**
     * Override
     * 각각 view의 DividerItemDecoration준비해서 넣어주면 됨
     *
     * @return DividerItemDecoration
     */
    public DividerItemDecoration getDividerItemDecoration() {
        // Uses mContext, so it is only valid after init.
        return new DividerItemDecoration(mContext, R.drawable.divider_white);
    }

    public TracksView.SelectMode getSelectMode() {
        return mSelectMode;
    }

    public boolean isAllSelectItems() {
        return mIsAllSelectItems;
    }

    /**
     * Changing the mode leaves the current selection as it is.
     */
    public void setItemSelectMode(TracksView.SelectMode selectMode) {
        this.mSelectMode = selectMode;
    }

    public void setIsAllSelectItems(boolean isAllSelectItems) {
        this.mIsAllSelectItems = isAllSelectItems;
    }

    /**************************************************
     * Override
     **************************************************/

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so the adapter must be initialised before the
        // RecyclerView asks for a count.
        return mTrackDataList.size();
    }

    /**************************************************
     * Common Metherd of Adapter
     **************************************************/
    public void update() {
        this.notifyDataSetChanged();
    }

    public void update(@NonNull List<TrackData> trackList) {
        // Empties the current list in place and drops the selection before the swap. The same
        // list object handed in again keeps its tracks and only loses the selection.
        if (trackList != mTrackDataList) clearTracks();
        mSelectedItems.clear();
        this.mTrackDataList = trackList;
        this.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        // Rebinds one row only; the list itself is not touched.
        notifyItemChanged(position);
    }

    public List<TrackData> getAllTracks() {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getAllTracks(). mTrackDataList is null");
            return null;
        }
        return mTrackDataList;
    }

    public TrackData getTrack(int position) {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getAllTracks(). mTrackDataList is null");
            return null;
        }

        // A position outside 0..size-1 gives null instead of an exception.
        if (position < 0 || position >= mTrackDataList.size()) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getAllTracks(). trackPosition is invalid : " + position);
            return null;
        }

        return mTrackDataList.get(position);
    }

    /**
     * add 1 track at the end of list
     * @param trackData
     */
    public void addTrack(TrackData trackData) {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTrack(). mTrackDataList is null");
            return;
        }

        // The track is appended at the end, so no selection key changes.
        mTrackDataList.add(trackData);
    }

    /**
     * add 1 track at specific position of list
     * @param trackData
     */
    public void addTrack(TrackData trackData, int position) {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTrack(). mTrackDataList is null");
            return;
        }

        // List.add accepts position == size, which appends. Any position outside 0..size throws
        // IndexOutOfBoundsException before the keys below are touched.
        mTrackDataList.add(position, trackData);

        // Selected keys at or above position shift up by one, from the highest down, to stay
        // aligned with the list. Example: selected {1, 3}, insert at 2 → {1, 4}.
        for (int i = mSelectedItems.size() - 1; i >= 0; i--) {
            int key = mSelectedItems.keyAt(i);
            if (key >= position) {
                mSelectedItems.delete(key);
                mSelectedItems.put(key + 1, true);
            }
        }
    }

    /**
     * add tracks at the end of list
     * @param trackData
     */
    public void addTracks(List<TrackData> trackData) {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTracks(). mTrackDataList is null");
            return;
        }

        if (trackData == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTracks(). trackList is null");
            return;
        }

        // Appending leaves the existing positions, and so the selection keys, unchanged.
        mTrackDataList.addAll(trackData);
    }

    /**
     * add tracks at specific position of list
     * @param trackData
     */
    public void addTracks(List<TrackData> trackData, int position) {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTracks(). mTrackDataList is null");
            return;
        }

        // Unlike addTrack(data, position), a position equal to the size is rejected here, so
        // appending a batch goes through addTracks(List).
        if (position < 0 || position >= mTrackDataList.size()) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "addTracks(). Invalid trackPosition : " + position);
            return;
        }

        mTrackDataList.addAll(position, trackData);
    }

    /**
     * single track delete
     * @param position
     */
    public void deleteTrack(int position) {
        // An out-of-range position or a missing list only logs.
        if (mTrackDataList != null && position >= 0 && position < mTrackDataList.size()) {
            mTrackDataList.remove(position);

            // Selected items에서도 삭제해 줘야 한다 + position이 큰 키들은 1씩 줄어듬
            if (mSelectedItems.get(position, false)) {
                // The removed row's own key is dropped first so it is not shifted onto the row
                // that took its place.
                mSelectedItems.delete(position);
            }

            // Each key above the removed position then moves down by one. Example: selected {3,
            // 4}, delete 2. Key 3 becomes 2, giving {2, 4}, then key 4 becomes 3, giving {2, 3}.
            for (int i = 0; i < mSelectedItems.size(); i++) {
                int key = mSelectedItems.keyAt(i);
                if (key > position) {
                    mSelectedItems.delete(key);
                    mSelectedItems.put(key - 1, true);
                }
            }

        } else {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "deleteTrack(). Invalid trackPosition : " + position);
        }
    }

    /**
     * @param fromPosition
     * @param toPosition
     * @return
     */
    public boolean moveTrack(int fromPosition, int toPosition) {
        MusicoLog.d("Musico - BaseTracksViewAdapter", "moveTrack(). fromPosition : " + fromPosition + ", toPosition : " + toPosition);

        // 자기자신의 위치로 가는 경우
        if (fromPosition == toPosition) {
            MusicoLog.d("Musico - BaseTracksViewAdapter", "fromPosition is same as toPosition.");
            return true;
        }

        if (mTrackDataList == null || mTrackDataList.isEmpty()) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "playlist is empty.");
            return false;
        }

        // Both ends must be existing indexes; a toPosition equal to the size is rejected.
        if (fromPosition < 0 || toPosition < 0 || mTrackDataList.size() <= fromPosition || mTrackDataList.size() <= toPosition) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "moveTrack(). Invalid trackPosition : ");
            return false;
        }

        // Move
        TrackData moveTrack = mTrackDataList.get(fromPosition);
        mTrackDataList.remove(fromPosition);
        mTrackDataList.add(toPosition, moveTrack);

        return true;
    }

    public void clearTracks() {
        if (mTrackDataList == null || mSelectedItems == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "clearTracks(). mTrackDataList or mSelectedItems is null");
            return;
        }
        // 선택된것도 풀어줘야 함
        mSelectedItems.clear();
        // 모든 리스트 삭제
        mTrackDataList.clear();
    }

    public void clearSelectedItems() {
        // Only the selection is cleared; the list check guards against calls made before init.
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "clearSelectedItems(). mTrackDataList is null");
            return;
        }
        // 선택된것도 풀어줘야 함
        mSelectedItems.clear();
    }

    public int getTracksSize() {
        if (mTrackDataList == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getAllTracks(). mTrackDataList is null");
            return 0;
        }
        return mTrackDataList.size();
    }

    public int getSelectedItemsCount() {
        if (mSelectedItems == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getSelectedItemsCount(). mSelectedItems is null");
            return 0;
        }
        return mSelectedItems.size();
    }

    public List<TrackData> getSelectedItems() {
        // Returns null, not an empty list, when nothing is selected.
        if (mSelectedItems == null || mSelectedItems.size() == 0) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getSelectedItems(). mSelectedItems is null or mSelectedItems is empty");
            return null;
        }

        int itemCount = mSelectedItems.size();
        List<TrackData> selectedTrackData = new ArrayList<TrackData>();
        for (int i = 0; i < itemCount; i++) {
            // Keys come out in ascending order, so the tracks are returned in list order. This
            // relies on each key being a current index into the list.
            selectedTrackData.add(mTrackDataList.get(mSelectedItems.keyAt(i)));
        }
        return selectedTrackData;
    }

    public List<Integer> getSelectedItemsOfIndex() {
        if (mSelectedItems == null || mSelectedItems.size() == 0) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "getSelectedItems(). mSelectedItems is null or mSelectedItems is empty");
            return null;
        }

        int itemCount = mSelectedItems.size();
        List<Integer> selectedIndex = new ArrayList<Integer>();
        for (int i = 0; i < itemCount; i++) {
            // Positions are returned in ascending order.
            selectedIndex.add(mSelectedItems.keyAt(i));
        }
        return selectedIndex;
    }

    /**
     * 리스트를 모두 선택한 상태로 바꾸도록~~
     */
    public void selectAllItems() {
        if (mSelectedItems == null) {
            MusicoLog.e("Musico - BaseTracksViewAdapter", "selectAllItems(). mTrackDataList is null");
            return;
        }
        // Because the selection is cleared first, a call with the all-selected flag off deselects
        // everything. With the flag on, each position from 0 to getItemCount()-1 is marked.
        // Example: three tracks with the flag on give keys {0, 1, 2}.
        mSelectedItems.clear();

        if (mIsAllSelectItems == true) {
            for (int i = 0; i < getItemCount(); i++) {
                mSelectedItems.put(i, true);
            }
        }
    }

    /**************************************************
     * 추가 OVERRIDE 해야 하는 것들
     **************************************************/

    /**
     * OVERRIDE 해야함
     * <p>
     * 기본적으로 보여줄 기본 썸네일을 셋팅 (Default)
     *
     * @param imageView
     */
    public void setDefaultThumbnail(ImageView imageView) {
        // 보여줄 썸네일 이미지 추가
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.musico_thumbnail_default_color));
        // Sets the fill colour behind the view and a fixed default drawable. Rows with no URL, or
        // whose image failed to load, end up showing this.
        imageView.setImageResource(R.drawable.ic_cell_default_b_16_normal);
    }
}

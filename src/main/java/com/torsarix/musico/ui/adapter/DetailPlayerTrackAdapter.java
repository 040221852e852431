/*
 * Supplies the pages of a swipeable track pager, one page per track, each showing the track's
 * cover over a shadow image. update replaces the list only when it differs and then notifies the
 * pager. Because getItemPosition reports every page as gone, the pager then rebuilds all pages.
 * instantiateItem sizes each page from the screen width, and updateView loads the cover through
 * ImageManager or falls back to a default icon.
 */
package com.torsarix.musico.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsarix.musico.R;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.utils.DataComparatorUtils;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetailPlayerTrackAdapter extends PagerAdapter {

	/**
	 * Null until the first list is set; getCount treats null as zero pages.
	 */
	private List<TrackData> trackList;
	private Context context;

	/**
	 * These point at the views of the most recently built page only and are overwritten by each
	 * instantiateItem call.
	 */
	private ImageView thumbnailImg;
	private ImageView shadowImg;

	public DetailPlayerTrackAdapter(@NonNull Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return trackList == null ? 0 : trackList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MusicoLog.d("Musico - DetailPlayerTrackAdapter", "instantiateItem(). position : " + position);

		View view = ((LayoutInflater)container.getContext().getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_detail_player_track, null);
		shadowImg = view.findViewById(R.id.detail_player_shadow_img);
		thumbnailImg = view.findViewById(R.id.detail_player_track_thumbnail_img);

		int screenWidth = DisplayUtils.getDisplayWidthPixels(container.getContext());
		// The cover is a square inset 80dp from each side; for example, with a 1080px screen and
		// 80dp equal to 240px, it is 1080 - 480 = 600px square.
		int width = screenWidth - DisplayUtils.convertDpToPx(80) * 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The shadow is 60dp larger than the cover. A new LayoutParams has a zero top margin, so
		// the shadow sits 50dp from the top, centred horizontally.
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(width + DisplayUtils.convertDpToPx(60), width + DisplayUtils.convertDpToPx(60));
		shadowParams.setMargins(0, params.topMargin + DisplayUtils.convertDpToPx(50), 0, 0);
		shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		shadowImg.setLayoutParams(shadowParams);
		thumbnailImg.setLayoutParams(params);
		updateView(position);
		// Index 0 puts the new page below any pages already in the container.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create every page after
		// notifyDataSetChanged, so the covers reload from the new list.
		return POSITION_NONE;
	}

	private void updateView(int position) {
		MusicoLog.d("Musico - DetailPlayerTrackAdapter", "updateView(). position : " + position);
		// The page built last is held, so a later failed load still reaches this page's image.
		final ImageView thumbnailImg = this.thumbnailImg;

		try {
			if(trackList != null && position >= 0 && position < trackList.size()) {
				TrackData trackData = trackList.get(position);
				if(trackData != null && trackData.getThumbnailUrl() != null) {
					String thumbUrl = trackData.getThumbnailUrl();
					// Every occurrence of "large" in the URL is replaced; for example,
					// "a-large.jpg" becomes "a-t500x500.jpg".
					thumbUrl = thumbUrl.replace("large", "t500x500");
					ImageManager.loadImage(thumbnailImg, thumbUrl, new ImageManager.IRequestListener() {
						@Override
						public void onLoadFailed() {
							setDefaultThumbnail(thumbnailImg);
						}
					});


				} else {
					setDefaultThumbnail(thumbnailImg);
				}

			} else {
				// With a missing list or an out-of-range position, the page's image is left
				// untouched and only a log line records it.
				MusicoLog.e("Musico - DetailPlayerTrackAdapter", "mTrackList is null or position is invalid. trackList : " +trackList + ", position : " + position);
			}

		} catch (IllegalStateException e) {
			MusicoLog.e("Musico - DetailPlayerTrackAdapter", "IllegalStateException : " + e.toString());

		} catch (Exception e) {
			MusicoLog.e("Musico - DetailPlayerTrackAdapter", "Exception : " + e.toString());
		}
	}

	public void update(List<TrackData> newTrackList) {
		MusicoLog.d("Musico - DetailPlayerTrackAdapter", "update(). " + newTrackList);

		boolean isSame = DataComparatorUtils.equals(trackList, newTrackList);
		if (isSame) {
			MusicoLog.d("Musico - DetailPlayerTrackAdapter", "originTrackList is same as the newTrackList. skip update logic");

		} else {
			if (newTrackList != null) {
				// Passing the stored reference to setTrackList would clear that list and then keep
				// the emptied list, so this case is skipped; notifyDataSetChanged still runs.
				if (trackList != newTrackList) {
					setTrackList(newTrackList);
				} else {
					MusicoLog.d("Musico - DetailPlayerTrackAdapter", "both trackList is same");
				}
			} else {
				// A null list is turned into an empty one, so the pager ends up with zero pages.
				setTrackList(new CopyOnWriteArrayList<TrackData>());
			}

			notifyDataSetChanged();
		}
	}

	private void setTrackList(List<TrackData> trackList) {
		// The previous list is emptied in place before it is replaced, so anything else holding
		// that list sees it empty afterwards.
		if (this.trackList != null) {
			this.trackList.clear();
		}
		this.trackList = trackList;
	}

	private void setDefaultThumbnail(ImageView thumbnailImg) {
		thumbnailImg.setBackgroundColor(Color.WHITE);
		thumbnailImg.setScaleType(ImageView.ScaleType.CENTER);
		thumbnailImg.setImageResource(R.drawable.ic_play_default_b_72_normal);
	}
}

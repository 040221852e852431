/*
 * Shows one user playlist stored through DBManager, with its tracks, and lets the user rename or
 * delete it from a popup menu. Only the playlist id travels in the intent; onCreate reads it, and
 * initLayout loads the playlist and its tracks from the database into the collapsing-toolbar views
 * inherited from BaseCollapsingToolbarActivity. The track view calls back after a track is deleted
 * so the count can be re-read. The rename and delete dialogs write to the database before updating
 * the titles or leaving the screen, and playlistId is the key every database call uses.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseCollapsingToolbarActivity;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.ui.view.MyPlaylistTracksView;
import com.torsarix.musico.utils.MessageUtils;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.ToastUtils;

import java.util.List;

public class DetailMyPlaylistActivity extends BaseCollapsingToolbarActivity implements
    AppBarLayout.OnOffsetChangedListener{
  private final static String TAG = "Musico - DetailMyPlaylistActivity";

  /**
   * Set once in onCreate from the "myPlaylistId" extra; it stays null if the extra is absent.
   */
  private String playlistId;

  public static void startActivity(Activity activity, String playlistId) {
    try {
      Intent intent = new Intent(activity, DetailMyPlaylistActivity.class);
      intent.putExtra("myPlaylistId", playlistId);
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    } catch (Exception e) {
      MusicoLog.e(TAG, "exception : " + e.toString());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MusicoLog.d(TAG, "onCreate()");

    Intent intent = getIntent();
    if (intent != null) {
      playlistId = intent.getStringExtra("myPlaylistId");
    }

    initLayout();
  }

  /**
   * Each of the three lookups returns early on null, which leaves the header and list unfilled and
   * shows the user nothing.
   */
  private void initLayout() {
    MusicoLog.d(TAG, "updateView()");

    DBManager dbManager = DBManager.getInstance();

    if (dbManager == null) {
      MusicoLog.e(TAG, "updateView(). can't get DBManager instance!");
      return;
    }

    MyPlaylistData myPlaylistData = dbManager.getMyPlaylist(playlistId);

    if (myPlaylistData == null) {
      MusicoLog.d(TAG, "updateView(). can't get MyplaylistData");
      return;
    }

    List<TrackData> trackList = dbManager.getMyPlaylistTrackData(playlistId);

    if (trackList == null) {
      MusicoLog.d(TAG, "updateView(). can't get trackList");
      return;
    }

    // The same fallback as the local playlist screen: default colors, a centered placeholder icon
    // and no dimming image when there is no cover URL.
    if (myPlaylistData.getCoverUrl() != null) {
      ImageManager.loadImage(this, myPlaylistData.getCoverUrl(), mCoverImg, mGradientImg, mListViewWrapper, mCollapsingToolbar);
    } else {
      mCollapsingToolbar.setContentScrimColor(getResources().getColor(R.color.musico_default_color));

      mDimmedImg.setVisibility(View.GONE);

      mCoverImg.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
      mCoverImg.setScaleType(ImageView.ScaleType.CENTER);
      mCoverImg.setImageResource(R.drawable.ic_playlist_default_w_120_normal);

      mListViewWrapper.setBackgroundColor(getResources().getColor(R.color.musico_default_color));
    }

    mToolbarTitleTxt.setText(myPlaylistData.getTitle());

    // The more button is made visible only after the playlist and its tracks have loaded.
    mMoreBtn.setVisibility(View.VISIBLE);
    mMoreBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // showMoreMenu opens the more-options popup menu anchored to this button.
        showMoreMenu();
      }
    });

    mTitleTxt.setText(myPlaylistData.getTitle());
    mDescriptionTxt.setText(MessageUtils.sizeOfTrack(this, trackList.size()));
    // After a deletion the callback rereads the playlist's tracks from the database instead of
    // counting locally, and refreshes only the description; for example, 5 tracks with one removed
    // shows the count for 4.
    mListView.addView(new MyPlaylistTracksView(this, trackList, playlistId, new MyPlaylistTracksView.IMyPlayListListener() {
      @Override
      public void onDeleteTrack() {
        DBManager dbManager = DBManager.getInstance();

        if (dbManager == null) {
          MusicoLog.e(TAG, "onDeleteTrack(). can't get DBManager instance!");
          return;
        }

        List<TrackData> trackList = dbManager.getMyPlaylistTrackData(playlistId);

        if (trackList == null) {
          MusicoLog.d(TAG, "onDeleteTrack(). can't get trackList");
          return;
        }

        mDescriptionTxt.setText(MessageUtils.sizeOfTrack(DetailMyPlaylistActivity.this, trackList.size()));
      }
    }));
  }

  private void showMoreMenu() {
    final PopupMenu popupMenu = new PopupMenu(this, mMoreBtn);
    popupMenu.inflate(R.menu.menu_detail_my_playlist);
    // Returning true marks the rename and delete items as handled; any other id returns false, so
    // the click is left unhandled.
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.menu_change_playlist_name: {
            showChangeNameDialog();
            break;
          } case R.id.menu_delete_playlist: {
            showDeleteDialog();
            break;
          }
          default: {
            return false;
          }
        }

        return true;
      }
    });

    popupMenu.setGravity(Gravity.RIGHT);
    popupMenu.show();
  }

  /**
   * A text dialog with no hint and no prefill; the entered text goes to changePlaylistName when
   * the user confirms.
   */
  private void showChangeNameDialog() {
    new MaterialDialog.Builder(this)
        .title(R.string.playlist_name_change_msg)
        .positiveColorRes(R.color.musico_dialog_btn_color)
        .inputType(InputType.TYPE_CLASS_TEXT)
        .input(null, null, new MaterialDialog.InputCallback() {
          @Override
          public void onInput(MaterialDialog dialog, CharSequence input) {
            changePlaylistName(input.toString());
          }
        })
        .show();
  }

  private void changePlaylistName(String newName) {
    DBManager dbManager = DBManager.getInstance();

    if (dbManager == null) {
      MusicoLog.e(TAG, "changePlaylistName(). can't get DBManager instance!");
      return;
    }

    // Only the empty string is rejected; a name made of spaces is not empty and is saved as it is.
    if (newName.isEmpty()) {
      ToastUtils.showToast(this, R.string.new_playlist_title_error_msg, TAG);
    } else {
      // The database is updated before both title views, so the shown name matches what was
      // stored.
      dbManager.changeMyPlaylistTitle(playlistId, newName);
      mToolbarTitleTxt.setText(newName);
      mTitleTxt.setText(newName);
    }
  }

  /**
   * Only the positive button deletes; the negative button just dismisses the dialog.
   */
  private void showDeleteDialog() {
    new MaterialDialog.Builder(this)
        .title(R.string.playlist_delete_msg)
        .positiveText(R.string.delete_msg)
        .negativeText(R.string.cancel_msg)
        .positiveColorRes(R.color.musico_dialog_btn_color)
        .negativeColorRes(R.color.musico_dialog_btn_color)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            deletePlaylist();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .show();
  }

  private void deletePlaylist() {
    DBManager dbManager = DBManager.getInstance();

    if (dbManager == null) {
      MusicoLog.e(TAG, "deletePlaylist(). can't get DBManager instance!");
      return;
    }

    // Removes the playlist by id, then leaves through onBackPressed.
    dbManager.removeMyPlaylist(playlistId);
    onBackPressed();
  }
}

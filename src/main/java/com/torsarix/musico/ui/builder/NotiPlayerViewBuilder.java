/*
 * Keeps one custom notification layout for a music player and posts it to the system tray whenever
 * its content changes. The constructor wires tap handlers as broadcast PendingIntents. It also
 * prepares a single RemoteViews and NotificationCompat.Builder, which every later update changes
 * and rebuilds. updateTrack sets the title and user text, then either loads the thumbnail through
 * ImageManager into a Glide target or falls back to a bundled image, and updateTrackStatus swaps
 * the play/pause icon. Each change ends in updateNotification, which reposts under one fixed id,
 * and hidePlayerView cancels that id shortly afterwards on the main thread.
 */
package com.torsarix.musico.ui.builder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.torsarix.musico.R;
import com.torsarix.musico.manager.ImageManager;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.UIUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class NotiPlayerViewBuilder {

    private Context context;

    /**
     * Every update writes its text, icons and thumbnail into this one object, so each rebuilt
     * notification carries all the earlier changes.
     */
    private RemoteViews remoteViews;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Kept in a field so one Glide target receives every thumbnail load, and its callbacks end in
     * updateNotification like the other update paths.
     */
    private SimpleTarget<Bitmap> thumbnailTarget;              // Notification 알림에 갖고 있는 타겟

    public NotiPlayerViewBuilder(Context context) {
        this.context = context;
        // The other methods read the fields set here without creating them.
        initViews();
    }

    private void initViews() {
        // init event handlers. onClick
        PendingIntent playerActivityIntent = createEventHandlerIntent(context, 1000, "com.torsarix.musico.notiplayer.laning_track");

        // init remoteViews
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_noti_player);
        // init event handler to remoteViews
        remoteViews.setOnClickPendingIntent(R.id.noti_player_thumbnail, playerActivityIntent);
        // Each control gets its own request code and action, so each maps to a separate
        // PendingIntent. The thumbnail above shares code 1000 with the notification's content
        // intent.
        remoteViews.setOnClickPendingIntent(R.id.noti_player_pre_btn, createEventHandlerIntent(context, 0, "com.torsarix.musico.notiplayer.prev_track"));
        remoteViews.setOnClickPendingIntent(R.id.noti_player_play_pause_btn, createEventHandlerIntent(context, 1, "com.torsarix.musico.notiplayer.play_or_pause_track"));
        remoteViews.setOnClickPendingIntent(R.id.noti_player_next_btn, createEventHandlerIntent(context, 2, "com.torsarix.musico.notiplayer.next_track"));
        remoteViews.setOnClickPendingIntent(R.id.noti_player_cancel_btn, createEventHandlerIntent(context, 3, "com.torsarix.musico.notiplayer.hide_noti"));

        // config notification builder.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setContent(remoteViews)
                .setContentIntent(playerActivityIntent);

        // target
        thumbnailTarget = new SimpleTarget<Bitmap>() {

            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                showThumbnail(resource, glideAnimation);
            }

            // On a failed load the placeholder replaces the thumbnail slot, so the previous
            // track's image is not left behind.
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                MusicoLog.e("Musico - NotiPlayerViewBuilder", "onLoadFailed()");
                super.onLoadFailed(errorDrawable);
                renderDefaultThumbnail();
            }

            public void showThumbnail(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                MusicoLog.d("Musico - NotiPlayerViewBuilder", "onResourceReady(). resource : " + resource);
                // for loadImage
                if (resource == null) {
                    // A null bitmap is handled the same way as a failed load.
                    renderDefaultThumbnail();
                } else {
                    try {
                        // Only a non-null bitmap reaches this point. Writing it and reposting are
                        // wrapped, so a failure is logged and not thrown back into Glide's
                        // callback.
                        if (remoteViews != null) {
                            remoteViews.setImageViewBitmap(R.id.noti_player_thumbnail, resource);
                            updateNotification();
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception : " + e.toString());
                    }
                }
            }
        };
    }

    /**
     * Each call builds a fresh Notification from the shared builder, so it reflects every change
     * so far. The public methods synchronize on this builder instance.
     */
    public synchronized Notification getNotification() {
        return notificationBuilder.build();
    }

    public synchronized void updateTrack(TrackData trackData) {
        MusicoLog.d("Musico - NotiPlayerViewBuilder", "updateTrack() : " + trackData);
        try {
            // A null track blanks both texts and resets the thumbnail, and renderDefaultThumbnail
            // also reposts the notification.
            if (trackData == null) {
                remoteViews.setTextViewText(R.id.noti_player_title_txt, "");
                remoteViews.setTextViewText(R.id.noti_player_user_txt, "");
                renderDefaultThumbnail();
            } else {
                remoteViews.setTextViewText(R.id.noti_player_title_txt, trackData.getTitle());
                remoteViews.setTextViewText(R.id.noti_player_user_txt, trackData.getUser());
                // A null or empty URL skips the network load and shows the placeholder.
                if (trackData.getThumbnailUrl() == null || trackData.getThumbnailUrl().isEmpty()) {
                    MusicoLog.e("Musico - NotiPlayerViewBuilder", "thumbnail is null or empty");
                    renderDefaultThumbnail();
                } else {
                    // The load is asynchronous. The notification is reposted at once with the new
                    // texts and the old thumbnail, then again by thumbnailTarget once the bitmap
                    // arrives or the load fails.
                    ImageManager.loadImage(context, trackData.getThumbnailUrl(), thumbnailTarget);
                    updateNotification();
                }
            }
        } catch (Exception e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception : " + e.toString());
        }
    }

    /**
     * Puts the bundled placeholder in the thumbnail slot and reposts. Exceptions are logged and
     * swallowed, so every caller keeps running.
     */
    private void renderDefaultThumbnail() {
        MusicoLog.e("Musico - NotiPlayerViewBuilder", "renderDefaultThumbnail()");
        try {
            remoteViews.setImageViewResource(R.id.noti_player_thumbnail, R.drawable.ic_cell_default_b_16_normal);
            updateNotification();
        } catch (NullPointerException e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "NullPointerException. " + e.toString());
        } catch (IllegalStateException e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "IllegalStateException. " + e.toString());
        } catch (Exception e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception. " + e.toString());
        }
    }

    public synchronized void updateTrackStatus(boolean isPlaying) {
        MusicoLog.d("Musico - NotiPlayerViewBuilder", "updateTrackStatus(). isPlaying : " + isPlaying);
        try {
            // While playing, the button shows the pause icon, otherwise the play icon, so it
            // always offers the opposite action.
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.noti_player_play_pause_btn, R.drawable.ic_pausebtn_b_24);
            } else {
                remoteViews.setImageViewResource(R.id.noti_player_play_pause_btn, R.drawable.ic_playbtn_b_24);
            }
            updateNotification();
        } catch (Exception e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception : " + e.toString());
        }
    }

    /**
     * Builds a new Notification and posts it under the fixed player id, replacing whatever was
     * shown under that id. Failures are only logged.
     */
    private void updateNotification() {
        MusicoLog.d("Musico - NotiPlayerViewBuilder", "update()");
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Constants.NotificationId.PLAYER_CONTROLLER_NOTI, notificationBuilder.build());
        } catch (NullPointerException e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "NullPointerException. " + e.toString());
        } catch (IllegalStateException e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "IllegalStateException. " + e.toString());
        } catch (Exception e) {
            MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception. " + e.toString());
        }
    }

    /**
     * The cancel runs later on the main handler, after this call has returned and released its
     * lock. It removes the same id updateNotification posts under, so a later update shows the
     * notification again.
     */
    public synchronized void hidePlayerView() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Constants.NotificationId.PLAYER_CONTROLLER_NOTI);
                } catch (Exception e) {
                    MusicoLog.e("Musico - NotiPlayerViewBuilder", "Exception(). " + e.toString());
                }
            }
        };
        UIUtils.postDelayedOnMainHandler(runnable, 100);           // cancel after a short delay on the main thread
    }

    // broadcast intent for notification clicks
    private PendingIntent createEventHandlerIntent(Context context, int requestCode, String action) {
        MusicoLog.d("Musico - NotiPlayerViewBuilder", "createEventHandlerIntent. action : " + action);
        Intent intent = new Intent(action);
        // The Intent carries only the action string. FLAG_UPDATE_CURRENT reuses a matching
        // existing PendingIntent and replaces its extras instead of creating another.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

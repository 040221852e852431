/*
 * Groups the app's shared constants into nested interfaces, whose fields are implicitly public
 * static final: server base URLs, page paths, intent extra keys, broadcast action strings, and
 * request and notification ids. Sender and receiver must use the same key or action, so changing a
 * value here changes every place that refers to the constant.
 */
package com.torsarix.musico.utils;

public class Constants {
    public interface Server {
        String DEV_SERVER_URL = "http://dev-api.player-service.example:10010/";
        String PROD_SERVER_URL = "http://api.player-service.example:8080/";   // Server - Release mode
    }

    public interface StaticUrl {
        /**
         * These page paths are relative, unlike the two full cover image URLs below.
         */
        String NOTICE_URL = "/notice/notice.html";
        String FAQ_URL = "/faq/faq.html";
        String PRIVACY_POLICY_URL = "/privacypolicy/privacypolicy.html";
        String DEFAULT_PLAYLIST_COVER_URL = "http://www.player-service.example:8080/images/playlist_cover/my_playlist_img.webp";
        String LOCAL_PLAYLIST_COVER_URL = "http://www.player-service.example:8080/images/playlist_cover/my_playlist_img_2.webp";
    }

    public interface Configurations {
        /**
         * These are the values AppConfiguration and SharedPreferenceUtils return for the server
         * mode; PRD_SERVER_MODE is the default in both.
         */
        int DEV_SERVER_MODE = 0;
        int PRD_SERVER_MODE = 1;
    }

    public interface SearchKey {
        String TRACK = "track";
        String PLAYLIST = "playlist";
    }

    public interface ActivityRequestCode {
        int REQUEST_READ_EXTERNAL_STORAGE = 100;
    }

    public interface ExtraKey {
        String MY_PLAYLIST_ID = "myPlaylistId";
        String CHART_DATA = "chartData";
        String VERSION_DATA = "versionData";
        String WEBVIEW_TYPE = "webviewType";
        String PLAYLIST_DATA = "playlistData";
        String DETAIL_PLAYER_TYPE = "detailPlayerType";
        String MY_LOCAL_PLAYLIST_DATA = "myLocalPlaylistData";
        String LANDING_ACTIVITY = "landingActivity";
    }

    public interface AlarmBroadcast {
        String ACTION_ALARM_WAKE_UP = "com.torsarix.musico.broadcast.alarmreceiver.wake_up";
        /**
         * This equals the platform's boot-completed broadcast action, so it matches the system
         * intent sent after startup rather than an app-defined action.
         */
        String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    }

    public interface NotificationId {
        int PLAYER_CONTROLLER_NOTI = 100001;
    }

    public interface NotiPlayerBroadcast {
        String ACTION_PLAY_OR_PAUSE_TRACK = "com.torsarix.musico.notiplayer.play_or_pause_track";
        String ACTION_NEXT_TRACK = "com.torsarix.musico.notiplayer.next_track";
        String ACTION_PREV_TRACK = "com.torsarix.musico.notiplayer.prev_track";
        String ACTION_LANDING_TRACK_PAGE = "com.torsarix.musico.notiplayer.laning_track";
        String ACTION_HIDE_NOTI = "com.torsarix.musico.notiplayer.hide_noti";
    }

    public interface ListeningDeviceBroadcast {
        String ACTION_PLAYER_MEDIA_BUTTON = "com.torsarix.musico.playerservice.media_button";
    }
}

/*
 * Runs the app's start-up checks as one asynchronous chain and reports a single
 * CertificationResult. doCertification waits for OneSignal ids, then fetches the server's version
 * number and compares it with the installed versionCode; an older install ends the chain with
 * NEED_VERSION_UP. Otherwise the chain makes sure a default playlist exists in Realm and connects
 * PlayerService through PlayerServiceHolder. It then removes invalid tracks from the playing list
 * and from each saved playlist before reporting SUCCESS. A network or parse failure yields
 * NETWORK_FAIL, and a failed binding yields SERVICE_CONNECTION_FAIL.
 */
package com.torsarix.musico.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.torsarix.musico.R;
import com.torsarix.musico.helper.TrackValidationChecker;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.network.MusicoNetworkManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.model.realm.MyCurrentPlaylistData;
import com.torsarix.musico.model.track.TrackData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.MusicoLog;
import com.onesignal.OneSignal;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;
import java.util.UUID;

public class AppCertificationManager {

    public enum CertificationResult {
        SUCCESS,
        NEED_VERSION_UP,
        NETWORK_FAIL,
        SERVICE_CONNECTION_FAIL,
    }

    public interface ICertificationResult {
        void onComplete(CertificationResult result);
    }

    /**
     * Passed to PlayerServiceHolder.init, which keeps it, and also used for package and resource
     * lookups.
     */
    private Context appContext;

    public static final String TAG = "Musico - AppCertificationManager";

    public AppCertificationManager(Context applicationContext) {
        MusicoLog.d(TAG, "AppCertificationManager(). " + applicationContext);
        this.appContext = applicationContext;
    }

    public void doCertification(@NonNull ICertificationResult listener) {
        MusicoLog.d(TAG, "doCertification(). " + listener);

        // A null listener stops the chain before any step runs, so nothing is reported.
        if (listener == null) {
            return;
        }

        checkOneSignal(listener);
    }

    private void checkOneSignal(@NonNull final ICertificationResult result) {
        MusicoLog.d(TAG, "doCheckOnsignal()");
        // The version check starts inside the OneSignal callback, so certification does not move
        // on until OneSignal reports its ids. The ids themselves are only logged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                MusicoLog.d(TAG, "User:" + userId);
                checkLatestVersion(result);
                if (registrationId != null) {
                    MusicoLog.d(TAG, "registrationId:" + registrationId);
                }
            }
        });
    }

    private void checkLatestVersion(@NonNull final ICertificationResult result) {
        MusicoLog.d(TAG, "doCheckLatestVersion()");
        MusicoNetworkManager networkManager = new MusicoNetworkManager();
        networkManager.getVersion(new NetworkManager.IResponse() {
            @Override
            public <T> void onResponse(NetworkManager.ResponseStatus statusCode, T response) {
                MusicoLog.d(TAG, "onResponse(). statusCode : " + statusCode + ", response : " + response);

                // Any status other than SUCCESS ends the chain here with NETWORK_FAIL.
                if (statusCode != NetworkManager.ResponseStatus.SUCCESS) {
                    MusicoLog.e(TAG, "failed to serverQuery.");
                    result.onComplete(CertificationResult.NETWORK_FAIL);
                    return;
                }

                try {
                    // The response must be an Integer. Another type throws ClassCastException and
                    // a null throws NullPointerException on unboxing; both are reported as
                    // NETWORK_FAIL, as is any exception thrown synchronously by the later steps
                    // run inside handleVersionResult.
                    handleVersionResult((Integer) response, result);
                } catch (ClassCastException e) {
                    MusicoLog.e(TAG, "ClassCastException : " + e.toString());
                    result.onComplete(CertificationResult.NETWORK_FAIL);
                } catch (Exception e) {
                    MusicoLog.e(TAG, "Exception : " + e.toString());
                    result.onComplete(CertificationResult.NETWORK_FAIL);
                }
            }
        });
    }

    private void handleVersionResult(int marketAppVersion, @NonNull ICertificationResult result) {
        int localAppVersion = getLocalAppVersion();
        MusicoLog.d(TAG, "onCheckLatestVersion(). marketAppVersion : " + marketAppVersion + ", localAppVersion : " + localAppVersion);

        // Only a strictly newer server version forces an update: local 12 against server 13 gives
        // NEED_VERSION_UP, while 13 or 14 against 13 continues. Because getLocalAppVersion falls
        // back to 0, a failed lookup against any positive server version also asks for an update.
        if (localAppVersion < marketAppVersion) {
            result.onComplete(CertificationResult.NEED_VERSION_UP);
        } else {
            // A default playlist is created only when no MyCurrentPlaylistData row exists yet.
            if (!hasCurrentPlaylist()) {
                createDefaultPlaylist();
            }

            connectPlayerService(result);
        }
    }

    private void connectPlayerService(@NonNull final ICertificationResult listener) {
        MusicoLog.d(TAG, "doConnectPlayerService(). " + listener);
        // init calls back on the main thread after a new binding, or at once on this thread when a
        // service is already bound.
        PlayerServiceHolder.getInstance().init(appContext, new PlayerServiceHolder.IServiceConnection() {
            @Override
            public void onComplete(boolean isSuccess) {
                MusicoLog.d(TAG, "onComplete(). " + isSuccess);

                if (!isSuccess) {
                    listener.onComplete(CertificationResult.SERVICE_CONNECTION_FAIL);
                } else {
                    removeInvalidTracks(listener);
                }
            }
        });
    }

    private void removeInvalidTracks(@NonNull final ICertificationResult result) {
        MusicoLog.d(TAG, "doRemoveInvalidTracks()");

        TrackValidationChecker checker = new TrackValidationChecker();
        // Can be null if the binding dropped after init reported success; the current list is then
        // skipped, but saved playlists are still checked.
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if (playerService != null) {
            MusicoLog.d(TAG, "remove invalid tracks in current playlist");
            // The checker returns positions of invalid tracks in the list it is given; null or
            // empty means nothing is deleted.
            List<Integer> inValidIndexes = checker.checkInvalidTracks(playerService.getTracks());

            if (inValidIndexes != null && !inValidIndexes.isEmpty()) {
                playerService.deleteTracks(inValidIndexes);
            }
        }

        // A null result reports SUCCESS without checking saved playlists; otherwise SUCCESS
        // follows the loop, so this step has no failure result.
        List<MyPlaylistData> myPlaylists = DBManager.getInstance().getAllMyPlaylist();
        if (myPlaylists == null) {
            result.onComplete(CertificationResult.SUCCESS);
        } else {
            MusicoLog.d(TAG, "remove invalid tracks in my playlist");
            for (MyPlaylistData playlist : myPlaylists) {
                RealmList<TrackData> tracks = playlist.getTrackList();
                if (tracks != null) {
                    List<Integer> invalidIndexes = checker.checkInvalidTracks(tracks);
                    if (invalidIndexes != null && !invalidIndexes.isEmpty()) {
                        // Deletes through DBManager using the playlist id and the positions found
                        // in that playlist's track list.
                        DBManager.getInstance().deleteTracks(playlist.getPlaylistID(), invalidIndexes);
                    }
                }
            }
            result.onComplete(CertificationResult.SUCCESS);
        }
    }

    private int getLocalAppVersion() {
        // Stays 0 when the package lookup fails.
        int version = 0;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MusicoLog.e(TAG, "PackageManager.NameNotFoundException. " + e.toString());
        }
        return version;
    }

    private boolean hasCurrentPlaylist() {
        boolean isExist = false;
        // Opens its own default Realm and closes it before returning; any row of this type counts
        // as a current playlist.
        Realm realm = Realm.getDefaultInstance();
        MyCurrentPlaylistData currentPlaylist = realm.where(MyCurrentPlaylistData.class).findFirst();
        if (currentPlaylist != null) {
            isExist = true;
        }
        realm.close();
        return isExist;
    }

    private void createDefaultPlaylist() {
        final MyPlaylistData playlist = new MyPlaylistData();
        // A fresh random UUID gives the playlist an id that no saved playlist shares.
        playlist.setPlaylistID(UUID.randomUUID().toString());
        playlist.setTitle(appContext.getResources().getString(R.string.default_playlist));
        playlist.setCoverUrl("http://media.example:8080/images/playlist_cover/my_playlist_img.webp");

        Realm realm = Realm.getDefaultInstance();
        // executeTransaction commits the write, or cancels it if execute throws; the instance is
        // closed afterwards.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(playlist);
            }
        });
        realm.close();
    }
}

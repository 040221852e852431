/*
 * Sets up process-wide services when the application starts. It stores the application context,
 * starts Crashlytics crash reporting, configures the default Realm database and starts OneSignal
 * with a tap handler. It then initializes mobile ads and hands the context to the network manager.
 * Realm.init must run before the default configuration is set. Notification taps are routed by the
 * inner handler, either to the notification's launch URL or to the main activity.
 */
package com.torsarix.musico;

import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;

import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.migration.Migration;
import com.torsarix.musico.utils.ActivityLandingUtils;
import com.torsarix.musico.utils.ContextHolder;
import com.torsarix.musico.utils.MusicoLog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 어플리케이션에 대한 Global 변수나 설정에 관한 코드만 포함한다.
 *
 */
public class Musico extends MultiDexApplication {


    @Override
    public void onCreate() {
        MusicoLog.d("Musico - Musico", "onCreate()");
        super.onCreate();

        // Stored before any other setup step, so the context holder is filled for everything that
        // runs after it.
        ContextHolder.setContext(getApplicationContext());

        // Crashlytics start
        Fabric.with(this, new Crashlytics());

        // Realm 초기화
        Realm.init(this);
        // With schema version 1 and Migration, Realm upgrades an on-disk database at an older
        // version through Migration when the database is first opened.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new Migration())
                .build();
        Realm.setDefaultConfiguration(config);

        // OneSignal
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();

        // Mobile Ads Init
        MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID_PLACEHOLDER");

        NetworkManager.getInstance().setContext(getApplicationContext());
    }


    public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            MusicoLog.d("Musico - Musico", "notificationOpened().");
            // A notification carrying a launch URL opens that URL with a VIEW intent. Without one,
            // the tap lands on the main activity.
            if (result.notification.payload.launchURL != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(result.notification.payload.launchURL));
                // Started from the application context, so a new task is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                ActivityLandingUtils.landingMainActivity(getApplicationContext());
            }
        }
    }

}

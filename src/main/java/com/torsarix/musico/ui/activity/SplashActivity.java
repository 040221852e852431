/*
 * Acts as the launch gate. It records when it started, initializes Firebase Analytics and asks
 * AppCertificationManager to certify the app asynchronously. On success it waits out the rest of a
 * one-second minimum, then opens either the walk-through, while the stored walk-through status
 * reads FAILED_INT_VALUE, or MainActivity with any landing screen name it was given. On failure it
 * either offers an update through the store or shows a toast and closes.
 */
package com.torsarix.musico.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.manager.AppCertificationManager;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.SharedPreferenceUtils;
import com.torsarix.musico.utils.ToastUtils;
import com.torsarix.musico.utils.UIUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashActivity extends BaseActivity {

    /**
     * Overwritten in onCreate with the "landingActivity" extra. That value is null when the
     * no-extra overload started this screen, and MainActivity ignores null or empty names.
     */
    private String targetActivity = "";

    //-----------------------------------------------
    // Start time
    //-----------------------------------------------
    private long startTime;

    //-----------------------------------------------
    // Certification manager
    //-----------------------------------------------
    private AppCertificationManager certificationManager;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or a receiver, start
     * this screen.
     */
    public static void startActivity(Context context) {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            MusicoLog.e("Musico - SplashActivity", "exception : " + e.toString());
        }
    }

    public static void startActivity(Context context, String landingActivity) {
        try {
            //-----------------------------------------------
            // Landing activity starts after Splash activity
            //-----------------------------------------------
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The name is held until certification succeeds and is then handed to MainActivity.
            intent.putExtra("landingActivity", landingActivity);
            context.startActivity(intent);

        } catch (Exception e) {
            MusicoLog.e("Musico - SplashActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - SplashActivity", "onCreate()");

        //-----------------------------------------------
        // Handle the intent
        //-----------------------------------------------
        Intent intent = getIntent();
        if(intent != null) {
            targetActivity = intent.getStringExtra("landingActivity");
            MusicoLog.d("Musico - SplashActivity", "targetActivity = " + targetActivity);
        }

        setContentView(R.layout.activity_splash);

        //-----------------------------------------------
        // Set start time
        //-----------------------------------------------
        startTime = System.currentTimeMillis();

        //-----------------------------------------------
        // Initiate Firebase analytics
        //-----------------------------------------------
        FirebaseAnalytics.getInstance(this);

        //-----------------------------------------------
        // Initiate certification manager
        //-----------------------------------------------
        certificationManager = new AppCertificationManager(this.getApplicationContext());
        certificationManager.doCertification(new AppCertificationManager.ICertificationResult() {
            @Override
            public void onComplete(AppCertificationManager.CertificationResult result) {
                MusicoLog.d("Musico - SplashActivity", "onComplete(). " + result);
                // A splash left meanwhile shows no dialog and opens no screen.
                if (isFinishing()) return;

                // Any result other than SUCCESS goes to handleCertificationFail; only SUCCESS
                // leads on to the next screen.
                if(result != AppCertificationManager.CertificationResult.SUCCESS) {
                    handleCertificationFail(result);

                } else {
                    goMainActivity();
                }
            }
        });
    }

    /*********************************************************
     *
     * Private methods
     *
     *********************************************************/
    private void handleCertificationFail(AppCertificationManager.CertificationResult result) {
        MusicoLog.e("Musico - SplashActivity", "handleCertificationFail(). " + result);

        // NEED_VERSION_UP keeps the splash open behind the update dialog. Every other failure
        // shows a toast and finishes, and SERVICE_CONNECTION_FAIL shares the relaunch message with
        // unlisted results.
        switch(result) {
            case NEED_VERSION_UP:
                showUpdateDialog();
                break;
            case NETWORK_FAIL:
                showToastAndFinish(R.string.error_msg_no_network);
                break;
            case SERVICE_CONNECTION_FAIL:
                showToastAndFinish(R.string.error_msg_relaunch_app_again);
                break;
            default:
                showToastAndFinish(R.string.error_msg_relaunch_app_again);
                break;
        }
    }

    private void goMainActivity() {
        MusicoLog.d("Musico - SplashActivity", "goMainActivity()");

        // Time left to reach one second on screen. If certification finished 300 ms after
        // startTime, the delay is 1000 - 300 = 700 ms. If it finished after 1500 ms, the delay is
        // -500, which the go methods clamp to 0.
        long delayTime = 1000 - (System.currentTimeMillis() - startTime);

        // FAILED_INT_VALUE routes to the walk-through, and any other stored status goes straight
        // to MainActivity. The landing name is not passed along the walk-through path.
        int status = SharedPreferenceUtils.getWalkThroughStatus(this);
        if(status == SharedPreferenceUtils.FAILED_INT_VALUE) {
            goWalkThroughActivity(delayTime);
        }else {
            goLandingActivity(targetActivity, delayTime);
        }
    }

    private void showUpdateDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.splash_update_title)
                .content(R.string.splash_update_description)
                .positiveText(R.string.continue_msg)
                .positiveColorRes(R.color.musico_dialog_btn_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens this app's own store page through the market: scheme, using the
                        // package name read at runtime, then closes the splash.
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                        finish();
                    }})
                .icon(getResources().getDrawable(R.drawable.ic_launcher))
                .show();
    }

    private void goWalkThroughActivity(long delayTime) {
        // Negative delays from a slow certification are clamped to zero, so the runnable is posted
        // with no wait.
        delayTime = delayTime < 0 ? 0 : delayTime;

        UIUtils.postDelayedOnMainHandler(new Runnable() {
            @Override
            public void run() {
                // Finishing right after starting the next screen keeps the splash off the back
                // stack.
                WalkThroughActivity.startActivity(SplashActivity.this);
                finish();
            }
        } , delayTime);
    }

    /**
     * Uses the same clamped delay as the walk-through path; the name is final so the delayed
     * runnable can capture it.
     */
    private void goLandingActivity(final String landingActivity, long delayTime) {
        delayTime = delayTime < 0 ? 0 : delayTime;

        UIUtils.postDelayedOnMainHandler(new Runnable() {
            @Override
            public void run() {
                MainActivity.startActivity(SplashActivity.this, landingActivity);
                finish();
            }
        } , delayTime);
    }

    /**
     * Shows the message, then finishes, so the splash closes with only the toast left for the
     * user.
     */
    private void showToastAndFinish(int messageResId) {
        MusicoLog.e("Musico - SplashActivity", "finish() " + messageResId);
        ToastUtils.showToast(SplashActivity.this, messageResId, "Musico - SplashActivity");
        finish();
    }

}

/*
 * Shows a four-slide intro built on AppIntro. When the user skips or finishes it, it stores the
 * outcome in shared preferences and opens MainActivity. SplashActivity reads that stored status to
 * decide whether to route here. On Lollipop and later the status bar is recolored to the app color
 * before the slides are added.
 */
package com.torsarix.musico.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.torsarix.musico.R;
import com.torsarix.musico.ui.fragment.WalkThroughFragment;
import com.torsarix.musico.utils.MusicoLog;
import com.torsarix.musico.utils.SharedPreferenceUtils;
import com.github.paolorotolo.appintro.AppIntro;

public class WalkThroughActivity extends AppIntro {

    /**
     * No landing name is passed here, and MainActivity is later opened without one.
     */
    public static void startActivity(Context context) {
        try {
            Intent intent = new Intent(context, WalkThroughActivity.class);
            context.startActivity(intent);

        } catch (Exception e) {
            MusicoLog.e("Musico - WalkThroughActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar color can be set only from API 21. The translucent flag is cleared so
        // that the color shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.musico_color));
        }

        addSlide(WalkThroughFragment.newInstance(R.layout.fragment_walk_through_1));
        addSlide(WalkThroughFragment.newInstance(R.layout.fragment_walk_through_2));
        addSlide(WalkThroughFragment.newInstance(R.layout.fragment_walk_through_3));
        addSlide(WalkThroughFragment.newInstance(R.layout.fragment_walk_through_4));
    }

    /**
     * Stored values are 1 when the intro is skipped and 2 when it is finished; either one replaces
     * the status that SplashActivity read.
     */
    private final int skipStatus = 1;
    private final int doneStatus = 2;

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // The status is saved before MainActivity starts and this screen finishes, so the next
        // launch reads it.
        SharedPreferenceUtils.setWalkThroughStatus(this, skipStatus);
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        SharedPreferenceUtils.setWalkThroughStatus(this, doneStatus);
        MainActivity.startActivity(this);
        finish();
    }

}

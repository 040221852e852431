/*
 * Displays the app version handed in by the caller and closes with a slide-out transition on the
 * close button or back. startActivity puts the version under the "versionData" key, and onCreate
 * reads it before setting the layout so initViews can write it into the text view.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.utils.MusicoLog;

public class AppInfoActivity extends BaseActivity {
    private final static String TAG = "Musico - AppInfoActivity";

    private TextView versionTxt;

    private ImageButton closeBtn;

    private String version;

    private View.OnClickListener clickListener;

    /**
     * Exceptions while starting are logged and not rethrown.
     */
    public static void startActivity(Activity activity, String version) {
        try {
            Intent intent = new Intent(activity, AppInfoActivity.class);
            intent.putExtra("versionData", version);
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
            // The key has to match the one startActivity writes.
            version = intent.getStringExtra("versionData");
        }

        setContentView(R.layout.activity_app_info);

        initViews();
    }

    private void initViews() {
        versionTxt = this.findViewById(R.id.info_version_txt);

        // The close button is found by the id new_playlist_close_btn in this layout, and the click
        // switch below matches that same id.
        closeBtn = this.findViewById(R.id.new_playlist_close_btn);

        versionTxt.setText("Version " + version);

        setClickListener();
    }

    private void setClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d(TAG, "onClick(). viewId : " + viewId);

                switch (viewId) {
                    case R.id.new_playlist_close_btn: {
                        onBackPressed();
                        break;
                    }
                }
            }
        };

        closeBtn.setOnClickListener(clickListener);
    }

    /**
     * Finishes with the reverse of the opening slide.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsarix.musico.manager.ActivityManager;

/**
 * Closes the app's task: started in a cleared task, it finishes every tracked activity, then
 * itself. Shows nothing.
 */
public class TaskClearActivity extends Activity {

    public static void clear(Context context) {
        Intent intent = new Intent(context, TaskClearActivity.class);
        // The context may be a service, so the activity needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity;
        while ((activity = ActivityManager.getInstance().popActivity()) != null) {
            activity.finish();
        }
        finish();
    }
}

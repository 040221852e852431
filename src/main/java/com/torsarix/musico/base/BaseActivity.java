package com.torsarix.musico.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsarix.musico.manager.ActivityManager;

/**
 * Musico 에서 사용하는 Activity 들은 이 BaseActivity 를 상속해서 쓴다. Each one is kept in
 * ActivityManager's stack from onCreate until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().deleteActivity(this);
        super.onDestroy();
    }
}

/*
 * Declares the view and presenter pair for the settings screen: the view shows timer and alarm
 * on/off state, and the presenter supplies the app version string.
 */
package com.torsarix.musico.settings;

import android.content.Context;

import com.torsarix.musico.base.BasePresenter;
import com.torsarix.musico.base.BaseView;

public class SettingsContract {
    interface SettingsView extends BaseView<Presenter> {
        void turnOnTimer(boolean isOn);

        void turnOnAlarm(boolean isOn);
    }

    interface Presenter extends BasePresenter {
        String getVersion(Context context);

    }
}

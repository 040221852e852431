/*
 * Keeps the settings screen's timer and alarm status in step with the running PlayerService. start
 * first reads the current state into the view, then registers observers so later cancel, finish
 * and alarm events update it; stop removes those observers. The service is fetched from
 * PlayerServiceHolder on every call and each method does nothing when it is null, so with no
 * service the status rows are left unchanged.
 */
package com.torsarix.musico.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.MusicoAlarmManager;
import com.torsarix.musico.manager.MusicoTimerManager;
import com.torsarix.musico.model.alarm.AlarmData;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.MusicoLog;

public class SettingsPresenter implements SettingsContract.Presenter {
    private static final String TAG = "Musico - SettingsPresenter";

    private final SettingsContract.SettingsView view;
    /**
     * Created once and kept, so the instance removed in stop is the same object that start added.
     */
    private MusicoTimerManager.ITimerResult timerListener;
    /**
     * Replaced on every start; stop removes whichever instance the latest start added.
     */
    private MusicoAlarmManager.IAlarmListener alarmListener;

    /**
     * Registers itself with the view during construction, so the view has a presenter as soon as
     * this constructor returns.
     */
    public SettingsPresenter(@NonNull SettingsContract.SettingsView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // State is read before observers are added, so the view is correct even if no event ever
        // arrives.
        updateTimerView();
        updateAlarmView();

        initTimerListener();
        initAlarmListener();
    }

    @Override
    public void stop() {
        clearTimerListener();
        clearAlarmListener();
    }

    public void initTimerListener() {
        if (timerListener == null) {
            timerListener = new MusicoTimerManager.ITimerResult() {
                @Override
                public void onTick(long remainTime) {
                    // Ticks only log; the timer row turns on only through updateTimerView in
                    // start, and turns off on cancel or finish.
                    MusicoLog.d(TAG, "onTick(). " + remainTime);
                }

                @Override
                public void onCancel() {
                    MusicoLog.d(TAG, "onCancel().");
                    view.turnOnTimer(false);
                }

                @Override
                public void onFinish() {
                    MusicoLog.d(TAG, "onFinish().");
                    view.turnOnTimer(false);
                }
            };
        }

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.addTimerObserver(timerListener);
        }
    }

    public void initAlarmListener() {
        alarmListener = new MusicoAlarmManager.IAlarmListener() {
            @Override
            public void onAlarmWakeUp(AlarmData alarmData) {
                MusicoLog.d(TAG, "onAlarmWakeUp().");
                // Shows the isAlarmOn flag of the alarm that fired, which may be either on or off.
                view.turnOnAlarm(alarmData.isAlarmOn);
            }
        };

        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.addAlarmObserver(alarmListener);
        }
    }

    public void updateTimerView() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            // Any remaining time above zero counts as on. Example: 0 ms left shows off, 1 ms left
            // shows on.
            boolean isOn = playerService.getTimerRemainTime() > 0;
            view.turnOnTimer(isOn);
        }
    }

    public void updateAlarmView() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            view.turnOnAlarm(playerService.getAlarm().isAlarmOn);
        }
    }

    /**
     * If the service is gone by the time stop runs, the removal is skipped.
     */
    public void clearTimerListener() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.removeTimerObserver(timerListener);
        }
    }

    public void clearAlarmListener() {
        PlayerService playerService = PlayerServiceHolder.getInstance().getPlayerService();
        if(playerService != null) {
            playerService.removeAlarmObserver(alarmListener);
        }
    }

    @Override
    public String getVersion(Context context) {
        String version = null;
        try {
            // Reads this package's versionName; flag 0 requests no extra package details.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the lookup threw NameNotFoundException.
        return version;
    }

}

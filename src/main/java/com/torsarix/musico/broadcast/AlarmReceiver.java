/*
 * Reacts to alarm-related broadcasts. On boot or a clock, date or timezone change, the stored
 * alarms are registered again through MusicoAlarmManager. The wake_up action binds the player
 * service and then calls its wakeUp. Any other action, or a missing or empty one, is ignored.
 */
package com.torsarix.musico.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.MusicoAlarmManager;
import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.MusicoLog;

/**
 * Alarm Broadcast Receiver.
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MusicoLog.d("Musico - AlarmReceiver", "onReceive(). action : " + action);

        // Null and empty actions return here, so the equals calls below never see null.
        if (action == null || action.isEmpty()) {
            return;
        }

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED)) {
            registerAlarm(context);

        } else if (action.equals("com.torsarix.musico.broadcast.alarmreceiver.wake_up")) {
            // The application context is passed because a receiver's own context may not bind
            // services.
            wakeUp(context.getApplicationContext());

        }
    }


    private void registerAlarm(Context context) {
        MusicoLog.d("Musico - AlarmReceiver", "registerAlarm()");
        MusicoAlarmManager manager = new MusicoAlarmManager(context);
        manager.reRegisterAlarm();
    }


    private void wakeUp(Context context) {
        MusicoLog.d("Musico - AlarmReceiver", "wakeUp()");
        // Binding is asynchronous, so the service is used only inside onComplete. It is
        // null-checked rather than relying on isSuccess.
        PlayerServiceHolder.getInstance().init(context, new PlayerServiceHolder.IServiceConnection() {
            @Override
            public void onComplete(boolean isSuccess) {
                MusicoLog.d("Musico - AlarmReceiver", "onComplete(). " + isSuccess);
                PlayerService service = PlayerServiceHolder.getInstance().getPlayerService();
                if (service != null) {
                    service.wakeUp();
                }
            }
        });
    }
}

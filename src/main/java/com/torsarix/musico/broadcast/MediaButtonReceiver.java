/*
 * Relays hardware media button presses as an app-specific media_button broadcast that carries the
 * same KeyEvent.
 */
package com.torsarix.musico.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.torsarix.musico.utils.MusicoLog;

/**
 * 미디어 버튼 리시버.
 *
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MusicoLog.d("Musico - MediaButtonReceiver", "onReceive(). " + action);

        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down events are forwarded, so one press sends one relay instead of one for
            // down and one for up. A missing key event is dropped.
            if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN) {
                Intent in = new Intent("com.torsarix.musico.playerservice.media_button");
                in.putExtra(Intent.EXTRA_KEY_EVENT, ke);
                context.sendBroadcast(in);
            }
        }
    }
}

package com.torsarix.musico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/**
 * What a user does on a screen: taps a row with a finger, drags one, chooses from a popup menu,
 * reads a text.
 */
final class User {

    private User() {
    }

    /**
     * Taps the row at the adapter position as a finger would: down and up at its centre, with the
     * main looper run before and after.
     */
    static void tap(RecyclerView list, int position) {
        TestHost.idleFor(10);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestHost.idleFor(10);
    }

    /**
     * Drags the row at one adapter position onto another as a finger would: down at its centre,
     * held past the long-press time, moved in tenths of a row to half a row past the other, then up.
     */
    static void drag(RecyclerView list, int from, int to) {
        TestHost.idleFor(10);
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        TestHost.idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10 * Math.abs(to - from) + 5; i++) {
            y += Integer.signum(to - from) * row.getHeight() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            TestHost.idleFor(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestHost.idleFor(1000);
    }

    /**
     * Chooses the item with the given id in the support PopupMenu last shown, as a tap on its row
     * would: the menu is a list in its own popup window.
     */
    static void chooseMenuItem(int itemId) {
        TestHost.idleFor(10);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                TestHost.idleFor(10);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

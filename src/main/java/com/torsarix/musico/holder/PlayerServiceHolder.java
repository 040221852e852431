/*
 * Keeps one process-wide connection to PlayerService. init starts and binds the service, then a
 * worker thread waits on a lock until a binding callback arrives or a timeout passes, and reports
 * the outcome to a listener on the main thread. The ServiceConnection callbacks store or clear the
 * service and wake that waiter through the shared connectionState and connectionLock. Callers read
 * the bound service through getPlayerService. clear unbinds, and also stops the service unless a
 * track is playing.
 */
package com.torsarix.musico.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.torsarix.musico.service.PlayerService;
import com.torsarix.musico.utils.MusicoLog;

public class PlayerServiceHolder {

    /**
     * Receives the result of init; true means a bound PlayerService was present when the wait
     * ended.
     */
    public interface IServiceConnection {
        void onComplete(boolean isInitialized);
    }

    private enum ConnectionState {
        WAITING,
        COMPLETE
    }

    private static PlayerServiceHolder instance = null;
    /**
     * Set by onServiceConnected and cleared by a disconnect or by unbindService, so it is null
     * before a connection arrives and after clear.
     */
    private PlayerService playerService = null;
    /**
     * Kept after clear, so a later init sees a non-null context with a null service and binds
     * again.
     */
    private Context context = null;
    /**
     * Upper bound in milliseconds on the worker's wait, here 5000 ms. A connection that arrives
     * later still sets playerService, but the listener has already been told false.
     */
    private static int serviceWaitTimeout = 5000;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Android delivers ServiceConnection callbacks on the main thread; the binder is the
            // local PlayerBinder, so the service object is taken from it directly.
            playerService = ((PlayerService.PlayerBinder) service).getService();
            MusicoLog.d(TAG, "onServiceConnected(). service : " + playerService);

            // The service is stored before the state flips, so a woken waiter reads it as
            // non-null. Only a WAITING state is flipped.
            synchronized (connectionLock) {
                if (connectionState == ConnectionState.WAITING) {
                    connectionState = ConnectionState.COMPLETE;
                    try {
                        connectionLock.notifyAll();
                    } catch (IllegalMonitorStateException e) {
                        MusicoLog.e(TAG, "IllegalMonitorStateException(). " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception(). " + e.toString());
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MusicoLog.d(TAG, "onServiceDisconnected().");
            // Clearing the field before waking the waiter makes a pending init report false
            // instead of sitting out the timeout.
            playerService = null;
            synchronized (connectionLock) {
                if (connectionState == ConnectionState.WAITING) {
                    connectionState = ConnectionState.COMPLETE;
                    try {
                        connectionLock.notifyAll();
                    } catch (IllegalMonitorStateException e) {
                        MusicoLog.e(TAG, "IllegalMonitorStateException(). " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception(). " + e.toString());
                    }
                }
            }
        }
    };

    /**
     * Reset to WAITING by each init and flipped to COMPLETE by a connection callback. It is
     * checked under connectionLock, so a callback that lands before the worker starts waiting is
     * not missed.
     */
    private ConnectionState connectionState = ConnectionState.WAITING;
    private Object connectionLock = new Object();

    private static final String TAG = "Musico - PlayerServiceHolder";

    private PlayerServiceHolder() {}

    /**
     * Lazily creates the single holder; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized PlayerServiceHolder getInstance() {
        if (instance == null) {
            instance = new PlayerServiceHolder();
        }
        return instance;
    }

    public PlayerService getPlayerService() {
        return playerService;
    }

    /**
     * Synchronized on the holder, like initService and clear, so these three never run at the same
     * time.
     */
    public synchronized void init(@NonNull final Context context, @NonNull final IServiceConnection listener) {
        MusicoLog.d(TAG, "init(). Context : " + context + ", listener : " + listener);

        // A null listener ends the call with no callback and no binding.
        if (listener == null) {
            MusicoLog.e(TAG, "listener is null");
            return;
        }

        // Skips only when both fields are set, and in that case calls the listener synchronously
        // on the caller's thread instead of posting it.
        if (this.context != null && playerService != null) {
            MusicoLog.e(TAG, "ServiceHolder is already initialized. Skip the initialization");
            listener.onComplete(true);
            return;
        }

        this.context = context;
        // Reset before the worker starts, so a COMPLETE left by an earlier connection cannot make
        // it skip the wait.
        connectionState = ConnectionState.WAITING;
        // The wait runs off the main thread because the connection callback itself arrives on the
        // main thread and could not run while that thread was blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                // If starting or binding fails, no callback will come, so false is reported at
                // once.
                if (initService() == false) {
                    notifyListener(listener, false);
                } else {
                    try {
                        synchronized (connectionLock) {
                            // Waits only if no callback has fired yet; the wait ends on notifyAll,
                            // on the timeout, or on interruption.
                            if (connectionState == ConnectionState.WAITING) {
                                connectionLock.wait(serviceWaitTimeout);
                            }
                        }
                    } catch (InterruptedException e) {
                        MusicoLog.e(TAG, "InterruptedException(). " + e.toString());
                    } catch (Exception e) {
                        MusicoLog.e(TAG, "Exception(). " + e.toString());
                    }

                    // Success is judged by the field, not by how the wait ended: a disconnect or a
                    // timeout both leave it null and give false.
                    if (playerService != null) {
                        isSuccess = true;
                    }

                    MusicoLog.d(TAG, "init(). isSuccess = " + isSuccess);
                    notifyListener(listener, isSuccess);
                }
            }
        }).start();
    }

    private void notifyListener(@NonNull final IServiceConnection listener, final boolean isSuccess) {
        // Posting to the main looper runs the listener on the UI thread, whichever thread produced
        // the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(isSuccess);
            }
        });
    }

    private synchronized boolean initService() {
        MusicoLog.d(TAG, "initService(). service : " + playerService);

        // The && short-circuits, so binding is not tried when starting fails. Because the service
        // is also started, it can outlive a later unbind.
        return (startService() && bindService());
    }

    private boolean startService() {
        MusicoLog.d(TAG, "startService()");
        boolean success = false;
        try {
            Intent intent = new Intent(context, PlayerService.class);
            // startService returns null when the service cannot be found. A SecurityException or
            // any other exception is logged and also gives false.
            if (context.startService(intent) == null) {
                MusicoLog.e(TAG, "Can't start service");
            } else {
                success = true;
            }
        } catch (SecurityException e) {
            MusicoLog.e(TAG, "SecurityException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(TAG, "Exception : " + e.toString());
        }
        return success;
    }

    private boolean bindService() {
        MusicoLog.d(TAG, "bindService()");
        boolean success = false;

        try {
            Intent intent = new Intent(context, PlayerService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; false means the system
            // could not bind.
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                    == false) {
                MusicoLog.e(TAG, "Can't bind service.");
            } else {
                success = true;
            }
        } catch (SecurityException e) {
            MusicoLog.e(TAG, "SecurityException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(TAG, "Exception : " + e.toString());
        }
        return success;
    }

    public synchronized void clear() {
        MusicoLog.d(TAG, "clear()");
        // While a track is playing, only the binding is dropped so the started service keeps
        // playing; otherwise the service is stopped as well.
        if (playerService != null && playerService.isPlaying()) {
            MusicoLog.d(TAG, "The Track is played. Do not stop service");
            unbindService();
        } else {
            MusicoLog.d(TAG, "Stop Player service()");
            unbindService();
            stopService();
        }
    }

    private void unbindService() {
        MusicoLog.d(TAG, "unbindService()");
        try {
            // playerService is cleared only if unbinding did not throw, such as when the
            // connection was not bound.
            context.unbindService(serviceConnection);
            playerService = null;
        } catch (Exception e) {
            MusicoLog.e(TAG, "exception : " + e.toString());
        }
    }

    private void stopService() {
        MusicoLog.d(TAG, "stopService()");
        try {
            Intent intent = new Intent(context, PlayerService.class);
            context.stopService(intent);
        } catch (SecurityException e) {
            MusicoLog.e(TAG, "SecurityException : " + e.toString());
        } catch (Exception e) {
            MusicoLog.e(TAG, "Exception : " + e.toString());
        }
    }
}

package com.torsarix.musico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.manager.ActivityManager;
import com.torsarix.musico.manager.network.NetworkManager;
import com.torsarix.musico.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;
import retrofit2.Retrofit;

/**
 * Does for the app what the device would under Robolectric: the API server's stand-in runs, the
 * app's process-wide singletons start afresh for each test as in a new process, and
 * PlayerService is created when the app starts it, with its binder handed to bindService.
 */
public final class TestHost {

    private static ServiceController<PlayerService> service;
    private static boolean serviceCreated;

    private TestHost() {
    }

    /**
     * Call first in each test. Robolectric keeps the app's classes, and so their singletons,
     * from one test to the next: they are dropped here and the Application starts again, as in
     * a new process.
     */
    public static void start() throws Exception {
        ApiServer.start();
        setStatic(PlayerServiceHolder.class, "instance", null);
        setStatic(ActivityManager.class, "instance", null);
        setStatic(NetworkManager.class, "instance", null);

        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        service = Robolectric.buildService(PlayerService.class);
        serviceCreated = false;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.get().onBind(null));
    }

    /**
     * Binds the service through PlayerServiceHolder, as the start-up chain does.
     */
    public static PlayerService bindPlayerService() {
        final boolean[] connected = new boolean[1];
        PlayerServiceHolder.getInstance().init(RuntimeEnvironment.getApplication(),
                new PlayerServiceHolder.IServiceConnection() {
                    @Override
                    public void onComplete(boolean isInitialized) {
                        connected[0] = isInitialized;
                    }
                });
        idleUntil(() -> connected[0]);
        return PlayerServiceHolder.getInstance().getPlayerService();
    }

    public static ServiceController<PlayerService> serviceController() {
        return service;
    }

    /**
     * Runs the main looper task by task, letting its clock follow, until the condition holds;
     * worker and network threads get real time meanwhile.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            step();
        }
    }

    /**
     * Lets the given time pass on the main looper's clock, running what falls due.
     */
    public static void idleFor(long millis) {
        final long end = android.os.SystemClock.uptimeMillis() + millis;
        idleUntil(() -> android.os.SystemClock.uptimeMillis() >= end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one of the app's requests and returns what it answers on the main looper.
     */
    @SuppressWarnings("unchecked")
    static <T> T fetch(Consumer<NetworkManager.IResponse> request) {
        final Object[] answer = new Object[1];
        request.accept(new NetworkManager.IResponse() {
            @Override
            public <P> void onResponse(NetworkManager.ResponseStatus status, P param) {
                answer[0] = param;
            }
        });
        idleUntil(() -> answer[0] != null);
        return (T) answer[0];
    }

    /**
     * Points the app's NetworkManager at another server: its own Retrofit, on the given base URL.
     */
    static void pointNetworkAt(String baseUrl) throws Exception {
        setRetrofit(NetworkManager.getInstance().getRetrofit().newBuilder().baseUrl(baseUrl).build());
    }

    /**
     * Gives the app's NetworkManager another Retrofit in place of its own.
     */
    static void setRetrofit(Retrofit retrofit) throws Exception {
        Field field = NetworkManager.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(NetworkManager.getInstance(), retrofit);
    }

    private static void step() {
        // The OS creates a started service on the main thread before anything else runs there.
        if (!serviceCreated && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            serviceCreated = true;
            service.create();
        }
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) {
            looper.runOneTask();
        } else {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
    }

    public static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

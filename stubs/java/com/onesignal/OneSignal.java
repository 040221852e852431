// Stand-in for OneSignal 3.x (push service, not served): no pushes arrive; the ids are answered
// once, on the main thread, with a user id made for this device's run and no registration id.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        public void init() {
        }
    }

    private static final String userId = UUID.randomUUID().toString();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }
}

// Stand-in for OneSignal 3.x's opened-notification result (push service, not served).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
}

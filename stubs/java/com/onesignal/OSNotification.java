// Stand-in for OneSignal 3.x's notification (push service, not served).
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}

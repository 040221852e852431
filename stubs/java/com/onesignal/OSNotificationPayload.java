// Stand-in for OneSignal 3.x's notification payload (push service, not served).
package com.onesignal;

public class OSNotificationPayload {
    public String launchURL;
}

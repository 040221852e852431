// Stand-in for Fabric (crash-report service, not served): starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static class Kit {
    }

    public static void with(Context context, Kit... kits) {
    }
}

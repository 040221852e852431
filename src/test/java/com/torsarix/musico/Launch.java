/*
 * Walks the app from its launcher entry through each screen it opens by itself. The launcher
 * activity is resolved through the package manager and built and set up by Robolectric. After an
 * idle period, any activity it started becomes the next one to build. The loop ends at the first
 * screen that starts nothing, printing its name and whether it is finishing.
 */
package com.torsarix.musico;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): Robolectric, the host, starts the Application and then the
 * manifest's launcher activity with the API server's stand-in running, follows each screen the
 * app opens, and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestHost.start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the activity declaring MAIN and LAUNCHER for this package.
        // setClassName then makes the intent explicit, so getComponent is never null on the first
        // pass.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        while (true) {
            System.out.println("Musico: started " + intent.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            TestHost.idleFor(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent with no component also ends the walk, because Class.forName needs
            // a concrete class name.
            if (next == null || next.getComponent() == null) {
                System.out.println("Musico: reached " + activity.getClass().getSimpleName()
                        + (activity.isFinishing() ? " (closed)" : ""));
                return;
            }
            intent = next;
        }
    }
}

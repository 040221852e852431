/*
 * Follows the app from launch. Splash runs its start-up chain and leaves for the walk-through or
 * for main depending on the stored walk-through status. It can also stop with an update dialog or
 * a no-network toast instead. Further checks cover MainActivity's landing extra, the
 * notification-open handler with and without a launch URL, and TaskClearActivity closing the open
 * screens. Only the last test binds the player, which MainActivity needs.
 */
package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.onesignal.OSNotificationOpenResult;
import com.torsarix.musico.manager.ActivityManager;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.ui.activity.DetailPlayerActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.activity.SplashActivity;
import com.torsarix.musico.ui.activity.TaskClearActivity;
import com.torsarix.musico.ui.activity.WalkThroughActivity;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void firstStartRunsTheChainThenTheWalkThroughThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash finishes itself once its chain completes, so that is the signal to check what it
        // did.
        TestHost.idleUntil(splash::isFinishing);

        // A first start creates exactly one playlist, "My playlist".
        List<MyPlaylistData> playlists = DBManager.getInstance().getAllMyPlaylist();
        assertEquals(1, playlists.size());
        assertEquals("My playlist", playlists.get(0).getTitle());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkThroughActivity.class.getName(), next.getComponent().getClassName());

        WalkThroughActivity walkThrough = Robolectric.buildActivity(WalkThroughActivity.class, next).setup().get();
        TestHost.idleFor(100);
        // The pager's id comes from the walk-through library's resources, not the app's.
        ViewPager pager = walkThrough.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Skipping stores walk-through status 1 and moves on to main.
        walkThrough.onSkipPressed(null);
        assertEquals(1, SharedPreferenceUtils.getWalkThroughStatus(walkThrough));
        assertEquals(MainActivity.class.getName(), shadowOf(walkThrough).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToMainWithItsFourTabs() {
        // A stored status of 2 sends splash straight to main.
        SharedPreferenceUtils.setWalkThroughStatus(RuntimeEnvironment.getApplication(), 2);
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Leaving splash with back stops its chain: after two seconds it still has started
        // nothing.
        left.onBackPressed();
        TestHost.idleFor(2000);
        assertNull(shadowOf(left).getNextStartedActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(4, tabs.getTabCount());
        // The mini player is visible on main's first tab.
        assertTrue(main.findViewById(R.id.main_mini_player_view).isShown());
        // Selecting tab 2 must move the pager to page 2, where the search box is.
        tabs.getTabAt(2).select();
        TestHost.idleFor(100);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.search_wrapper).isShown());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        // A version code of 0 makes the server's version newer, so splash shows the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.splash_update_title), dialog.getTitleView().getText().toString());
        // The positive button opens the app's store page and finishes splash.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torsarix.musico", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerToastsNoNetworkAndClosesTheSplash() throws Exception {
        // With the server unreachable, splash toasts no-network and finishes without starting a
        // screen.
        TestHost.pointNetworkAt("http://api.service.example:9/");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idleUntil(splash::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_msg_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void landingOpensTheDetailPlayerTheLaunchUrlOrMainAndTaskClearClosesTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.bindPlayerService();
        // The extra names an activity class; main starts it as soon as it is set up.
        Intent landing = new Intent(app, MainActivity.class).putExtra("landingActivity", DetailPlayerActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        assertEquals(DetailPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        OSNotificationOpenResult push = new OSNotificationOpenResult();
        // A launch URL makes the handler start a view of that URL; it starts from the Application,
        // so the intent is read from the app's shadow.
        push.notification.payload.launchURL = "http://media.example:8080/notice";
        ((Musico) app).new NotificationOpenedHandler().notificationOpened(push);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://media.example:8080/notice", opened.getDataString());

        // Without a launch URL, the handler opens MainActivity.
        push.notification.payload.launchURL = null;
        ((Musico) app).new NotificationOpenedHandler().notificationOpened(push);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // clear starts TaskClearActivity; merely creating it finishes the open screens and empties
        // ActivityManager's stack.
        TaskClearActivity.clear(app);
        Intent clear = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(TaskClearActivity.class, clear).create();
        assertTrue(main.isFinishing());
        assertEquals(null, ActivityManager.getInstance().peekActivity());
    }
}

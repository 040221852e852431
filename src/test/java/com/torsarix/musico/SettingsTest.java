/*
 * Checks the settings tab of MainActivity and the screens and intents its rows start. Static
 * helpers chain together: openSettings selects tab 3, settings finds that fragment's data binding,
 * and open clicks a row, checks which activity was started and builds it. picker reaches a
 * NumberPicker nested under a container view. Tests cover the version and status texts, web pages
 * fetched from the server, and mail and store intents, including the toasts shown when no app can
 * handle them.
 */
package com.torsarix.musico;

import static com.torsarix.musico.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.torsarix.musico.databinding.FragmentSettingsBinding;
import com.torsarix.musico.settings.SettingsFragment;
import com.torsarix.musico.ui.activity.AppInfoActivity;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // The player is bound through PlayerServiceHolder before main opens, as the start-up chain
        // does.
        TestHost.bindPlayerService();
    }

    /**
     * MainActivity with its settings tab (index 3) selected.
     */
    static ActivityController<MainActivity> openSettings() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.main_tab_layout)).getTabAt(3).select();
        // Lets the tab change run on the looper so the settings fragment is attached before its
        // binding is read.
        TestHost.idleFor(100);
        return main;
    }

    static FragmentSettingsBinding settings(ActivityController<MainActivity> main) {
        // Scans the attached fragments for the first SettingsFragment; if none is attached, the
        // test fails with an AssertionError.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                return DataBindingUtil.getBinding(fragment.getView());
            }
        }
        throw new AssertionError("no settings tab");
    }

    /**
     * Clicks a settings row and opens the screen it starts.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(ActivityController<MainActivity> main, View row, Class<T> screen) {
        row.performClick();
        // Robolectric only records the intent, so its target class is checked before the screen is
        // built from it.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static NumberPicker picker(Activity activity, int id) {
        // Two lookups: first the container with the given id, then the picker inside it, since
        // each container holds its own view with this id.
        return activity.findViewById(id).findViewById(R.id.number_picker_content);
    }

    @Test
    public void tabShowsTheVersionAndTheTimerAndAlarmOff() {
        FragmentSettingsBinding binding = settings(openSettings());

        assertEquals("Version 1.0", binding.settingsVersionTxt.getText().toString());
        assertEquals("Off", binding.settingsTimerStatusTxt.getText().toString());
        assertEquals("Off", binding.settingsAlarmStatusTxt.getText().toString());
        // The server info row stays hidden.
        assertEquals(View.GONE, binding.settingsServerInfoWrapper.getVisibility());
    }

    @Test
    public void pageRowsLoadTheirPagesFromTheServerWithTheirTitles() throws Exception {
        ActivityController<MainActivity> main = openSettings();
        FragmentSettingsBinding binding = settings(main);
        // Parallel arrays indexed together: row i opens a web screen titled titles[i] that loads
        // pages[i], whose HTML carries headings[i] as its h1.
        View[] rows = {binding.settingsNoticeWrapper, binding.settingsFaqWrapper, binding.settingsPrivacyPolicyWrapper};
        String[] titles = {"Notices", "FAQ", "Privacy policy"};
        String[] pages = {"notice/notice.html", "faq/faq.html", "privacypolicy/privacypolicy.html"};
        String[] headings = {"Notice", "FAQ", "Privacy Policy"};

        for (int i = 0; i < rows.length; i++) {
            WebViewActivity web = open(main, rows[i], WebViewActivity.class);
            assertEquals(titles[i], text(web, R.id.webview_title_txt));
            String url = shadowOf((WebView) web.findViewById(R.id.webview_view)).getLastLoadedUrl();
            assertEquals("http://api.example:8080/" + pages[i], url);
            // Fetches the loaded URL with a separate OkHttp client to prove the page exists;
            // try-with-resources closes the response.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, page.code());
                assertTrue(page.body().string().contains("<h1>" + headings[i] + "</h1>"));
            }
        }
    }

    @Test
    public void inquiryToastsWithoutAMailAppAndOpensOne() {
        ActivityController<MainActivity> main = openSettings();
        FragmentSettingsBinding binding = settings(main);
        // With checking on, starting an intent no activity resolves fails, so the first click
        // takes the no-mail-app path and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        binding.settingsInquiryWrapper.performClick();
        assertEquals("No app can send e-mail.", ShadowToast.getTextOfLatestToast());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        // Registers a resolver for exactly this mailto intent, so the second click can start it.
        shadowOf(main.get().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        binding.settingsInquiryWrapper.performClick();
        Intent sent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:contact@mail.example", sent.getDataString());
    }

    @Test
    public void reviewOpensTheStoreAndAppInfoShowsTheVersion() {
        ActivityController<MainActivity> main = openSettings();
        FragmentSettingsBinding binding = settings(main);
        // Checking is on for the first click, so the unresolved store intent ends in the generic
        // error toast. It is then turned off so the next start is simply recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        binding.settingsReviewWrapper.performClick();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        binding.settingsReviewWrapper.performClick();
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torsarix.musico", store.getDataString());

        // The app info screen shows the same version text as the settings tab.
        AppInfoActivity info = open(main, binding.settingsAppInfoWrapper, AppInfoActivity.class);
        assertEquals("Version 1.0", text(info, R.id.info_version_txt));
    }
}

package com.torsarix.musico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.github.paolorotolo.appintro.AppIntroBase;
import com.torsarix.musico.manager.DBManager;
import com.torsarix.musico.model.myplaylist.MyPlaylistData;
import com.torsarix.musico.ui.activity.MainActivity;
import com.torsarix.musico.ui.activity.SplashActivity;
import com.torsarix.musico.ui.activity.WalkThroughActivity;
import com.torsarix.musico.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        TestHost.idleUntil(splash::isFinishing);

        List<MyPlaylistData> playlists = DBManager.getInstance().getAllMyPlaylist();
        assertEquals(1, playlists.size());
        assertEquals("My playlist", playlists.get(0).getTitle());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WalkThroughActivity.class.getName(), next.getComponent().getClassName());

        WalkThroughActivity walkThrough = Robolectric.buildActivity(WalkThroughActivity.class, next).setup().get();
        TestHost.idleFor(100);
        ViewPager pager = walkThrough.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        walkThrough.onSkipPressed(null);
        assertEquals(1, SharedPreferenceUtils.getWalkThroughStatus(walkThrough));
        assertEquals(MainActivity.class.getName(), shadowOf(walkThrough).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Hosts the app's four top-level tabs. A ViewPager fed by MainPagerAdapter creates the charts,
 * my-playlist, search and settings fragments, and a TabLayout mirrors the pager and carries the
 * tab icons. The mini player view follows this activity's resume and pause, and destroying the
 * activity clears the shared PlayerServiceHolder. When launched with a non-empty "landingActivity"
 * extra, it opens that screen through ActivityLandingUtils right after building the layout.
 * Activity results are passed on to the fragment of the tab currently shown.
 */
package com.torsarix.musico.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.base.BaseFragment;
import com.torsarix.musico.charts.ChartsFragment;
import com.torsarix.musico.holder.PlayerServiceHolder;
import com.torsarix.musico.myplaylist.MyPlaylistFragment;
import com.torsarix.musico.settings.SettingsFragment;
import com.torsarix.musico.ui.fragment.SearchFragment;
import com.torsarix.musico.ui.view.MiniPlayerView;
import com.torsarix.musico.utils.ActivityLandingUtils;
import com.torsarix.musico.utils.MusicoLog;

public class MainActivity extends BaseActivity {

    //-----------------------------------------------
    // Views
    //-----------------------------------------------
    private MiniPlayerView miniPlayerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Must match the four cases in MainPagerAdapter.getItem and the four getTabAt calls in
     * initLayout. A larger count would make getItem return null for the extra positions.
     */
    private final int tabCount = 4;

    //-----------------------------------------------
    // Adapter
    //-----------------------------------------------
    private MainPagerAdapter pagerAdapter;

    /**
     * Carries the screen name that onCreate reads back; SplashActivity uses this overload to pass
     * its landing target on. Start failures are logged and swallowed.
     */
    public static void startActivity(Context context, String landingActivity) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("landingActivity", landingActivity);
            context.startActivity(intent);

        } catch (Exception e) {
            MusicoLog.e("Musico - MainActivity", "exception : " + e.toString());
        }
    }

    /**
     * Starts without a landing extra, so onCreate opens no further screen.
     */
    public static void startActivity(Context context) {
        try {
            context.startActivity(new Intent(context, MainActivity.class));

        } catch (Exception e) {
            MusicoLog.e("Musico - MainActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - MainActivity", "onCreate()");
        setContentView(R.layout.activity_main);

        //-----------------------------------------------
        // Init layout
        //-----------------------------------------------
        initLayout();

        //-----------------------------------------------
        // Handle the intent
        //-----------------------------------------------
        Intent intent = getIntent();
        // The landing screen is opened only after the layout is built, and only for a non-null,
        // non-empty name. showActivity repeats that check for its own callers.
        if(intent != null) {
            String landingActivity = intent.getStringExtra("landingActivity");
            MusicoLog.d("Musico - MainActivity", "landingActivity : " + landingActivity);

            //-----------------------------------------------
            // Handle landing activity
            //-----------------------------------------------
            if(landingActivity != null && landingActivity.isEmpty() == false) {
                showActivity(landingActivity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mini player is told about resume and pause so that it follows this activity's
        // lifecycle.
        miniPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.onPause();
    }

    /**
     * Clears the holder before the base teardown. The holder is a singleton also read by
     * TimerActivity, so the clear reaches every screen that reads it.
     */
    @Override
    protected void onDestroy() {
        //-----------------------------------------------
        // Clear service holder
        //-----------------------------------------------
        PlayerServiceHolder.getInstance().clear();

        super.onDestroy();
    }

    /**
     * Forwards each result only to the fragment of the tab now shown. For example, with the search
     * tab (position 2) selected, the tag looked up is "android:switcher:<pager id>:2".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager adapter tags each tab's fragment with the pager's id and the tab's position.
        getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /*****************************************************
     *
     * Private methods
     *
     *****************************************************/
    private void initLayout() {
        MusicoLog.d("Musico - MainActivity", "initLayout()");

        //-----------------------------------------------
        // Find views
        //-----------------------------------------------
        miniPlayerView = findViewById(R.id.main_mini_player_view);
        tabLayout = findViewById(R.id.main_tab_layout);
        viewPager = findViewById(R.id.main_view_pager);
        // The adapter is built with tabCount pages and is attached only after both listeners are
        // set.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabCount);

        //-----------------------------------------------
        // Set listeners
        //-----------------------------------------------
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting a tab moves the pager to the same position; setupWithViewPager below also
        // links the two.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(viewPager != null) {
                    int position = tab.getPosition();
                    MusicoLog.d("Musico - MainActivity", "onTabSelected(). position : " + position);
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        // onPageSelected only logs the new position, because its switch has nothing but a default
        // case.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MusicoLog.d("Musico - MainActivity", "onPageSelected(). position : " + position);

                switch(position) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        //-----------------------------------------------
        // Set adapter
        //-----------------------------------------------
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the icons must be set
        // afterwards on the new tabs. Positions 0 to 3 exist only because getCount returns
        // tabCount.
        tabLayout.setupWithViewPager(viewPager);

        //-----------------------------------------------
        // Set tab layout
        //-----------------------------------------------
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_chart_b_24);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_playlist_b_24);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_search_b_24);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_settings_b_24);
    }

    /**
     * Hands the name to ActivityLandingUtils, which picks the screen; null or empty names are
     * ignored.
     */
    private void showActivity(String activityName) {
        MusicoLog.d("Musico - MainActivity", "showActivity(). activityName : " + activityName);

        if(activityName != null && activityName.isEmpty() == false) {
            ActivityLandingUtils.showActivity(this, activityName);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs only
     * when a page's fragment is not already there. Each position maps to one fixed fragment type.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private int pageCount;

        public MainPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            MusicoLog.d("Musico - MainPagerAdapter", "getItem(). position : " + position);

            BaseFragment fragment = null;
            switch(position) {
                case 0:
                    fragment = new ChartsFragment();
                    break;

                case 1:
                    fragment = new MyPlaylistFragment();
                    break;

                case 2:
                    fragment = new SearchFragment();
                    break;

                case 3:
                    fragment = new SettingsFragment();
                    break;

                default:
                    break;
            }
            // Any position outside 0 to 3 returns null.
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }

}

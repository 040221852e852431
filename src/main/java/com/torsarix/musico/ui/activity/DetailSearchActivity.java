/*
 * Hosts a search screen with a text field, two result tabs backed by a pager, a mini player and an
 * ad banner. A search submitted from the keyboard runs the query on the tab currently shown.
 * Switching tabs later runs the query on the newly selected tab only when that tab's fragment last
 * searched a different query. Both fragments are held in fields so the activity can call them
 * directly; after re-creation those fields are bound to the fragments the pager restores. The mini
 * player is resumed and paused together with this screen.
 */
package com.torsarix.musico.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.base.BaseActivity;
import com.torsarix.musico.ui.fragment.SearchPlaylistFragment;
import com.torsarix.musico.ui.fragment.SearchTracksFragment;
import com.torsarix.musico.ui.view.MiniPlayerView;
import com.torsarix.musico.utils.MusicoLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DetailSearchActivity.
 * 사용자 검색 화면.
 */
public class DetailSearchActivity extends BaseActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DetailSearchActivity.class));
    }

    /**
     * Starts the screen with a shared-element transition on wrapperLayout under the name "search";
     * if building or starting it fails, the exception is caught and only logged, so the screen may
     * not open.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void startActivity(Activity activity, LinearLayout wrapperLayout) {
        try {
            // Scene Transition Animation 적용
            activity.startActivity(new Intent(activity, DetailSearchActivity.class),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, wrapperLayout, "search").toBundle());
        } catch (Exception e) {
            MusicoLog.e("Musico - DetailSearchActivity", "exception : " + e.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicoLog.d("Musico - DetailSearchActivity", "onCreateView()");

        setContentView(R.layout.activity_detail_search);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 검색 화면에서 MiniPlayer를 조작해주어야 한다.
        miniPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        miniPlayerView.onPause();
    }

    /**
     * Init views
     */
    private void initViews() {
        backButton = findViewById(R.id.detail_search_back_btn);
        queryInput = findViewById(R.id.detail_search_query_txt);
        deleteButton = findViewById(R.id.detail_search_delete_btn);
        tabLayout = findViewById(R.id.detail_search_tab_layout);
        viewPager = findViewById(R.id.detail_search_view_pager);
        miniPlayerView = findViewById(R.id.detail_search_mini_player_view);

        // The pager must have its adapter before tabLayout.setupWithViewPager below, which takes
        // the tab titles from that adapter.
        initPager();

        queryInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Hidden at first; the text watcher below shows it whenever the field holds at least one
        // character.
        deleteButton.setVisibility(View.GONE);

        queryInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // A hardware Enter counts only on key-down, so one press does not search twice;
                // the editor passes its key-up on only after a consumed key-down. event is null for
                // plain IME actions.
                boolean isEnterKeyDown = (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
                // A search needs a non-empty query; an empty one returns false and leaves the
                // keyboard and tabs unchanged.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH && event == null) || isEnterKeyDown) {
                    if (queryInput.getText().length() != 0) {
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        // Only the visible tab searches now; the other tab searches when it is
                        // selected, through the page change listener.
                        int position = viewPager.getCurrentItem();
                        searchTab(position, queryInput.getText().toString());

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
                        // Returning true consumes the action, so the editor does not also apply
                        // its default handling.
                        handled = true;
                    }
                }
                return handled;
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        initClickListeners();

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initPager() {
        SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager());
        // After a re-creation the pager shows the fragments restored under its tags, so those are
        // the ones searched.
        tracksFragment = (SearchTracksFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + tabTracks);
        if (tracksFragment == null) tracksFragment = new SearchTracksFragment();
        playlistFragment = (SearchPlaylistFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + tabPlaylist);
        if (playlistFragment == null) playlistFragment = new SearchPlaylistFragment();
        // The order of adding sets the page positions, so tracks must stay first and playlist
        // second to match tabTracks and tabPlaylist.
        adapter.addFragment(tracksFragment, getString(R.string.search_tab_tracks));
        adapter.addFragment(playlistFragment, getString(R.string.search_tab_playlist));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case tabTracks:
                        // 이전 쿼리와 다르면, 새 쿼리로 검색한다.
                        if (!tracksFragment.isSameQuery(queryInput.getText().toString())) {
                            searchTab(tabTracks, queryInput.getText().toString());
                        }
                        break;
                    case tabPlaylist:
                        // 이전 쿼리와 다르면, 새 쿼리로 검색한다.
                        if (!playlistFragment.isSameQuery(queryInput.getText().toString())) {
                            searchTab(tabPlaylist, queryInput.getText().toString());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Init click listeners
     */
    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                int viewId = v.getId();
                MusicoLog.d("Musico - DetailSearchActivity", "onClick(). viewId : " + viewId);


                switch (viewId) {

                    case R.id.detail_search_back_btn :
                        // Finishing through the support call plays the shared-element transition
                        // in reverse when the screen was opened with one.
                        supportFinishAfterTransition();
                        imm.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
                        break;
                    case R.id.detail_search_delete_btn :
                        queryInput.setText("");
                        // After clearing, the keyboard is forced open so the user can type the
                        // next query at once.
                        imm.showSoftInput(queryInput, InputMethodManager.SHOW_FORCED);
                        break;

                    default:
                        break;
                }
            }
        };

        backButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
    }

    /**
     * 탭의 쿼리로 로딩을 시작한다.
     *
     * @param tab 로딩할 탭분류
     * @param query 쿼리값
     */
    private void searchTab(int tab, String query) {
        switch (tab) {
            case tabTracks:
                tracksFragment.searchTrack(this, "track", query, 1);
                break;
            case tabPlaylist:
                playlistFragment.searchPlaylist(this, "playlist", query, 1);
                break;
            default :
                break;
        }
    }

    /**
     * 페이저 아댑터
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private SearchTracksFragment tracksFragment;
    private SearchPlaylistFragment playlistFragment;

    private MiniPlayerView miniPlayerView; // 미니 플레이어 뷰
    private ImageButton backButton; // 검색화면 뒤로가기 버튼
    private EditText queryInput; // 검색어 입력창
    private ImageButton deleteButton; // 딜리트버튼
    private ViewPager viewPager; // 검색 결과가 보여지는 영역
    private TabLayout tabLayout; // 검색 결과 탭

    /**
     * These are final and set to literal values, which makes them constant variables; that is what
     * lets them serve as case labels in the switch statements above.
     */
    private final int tabTracks = 0; // 트랙탭 카테고리
    private final int tabPlaylist = 1; // 플레이리스트탭 카테고리

    private View.OnClickListener clickListener;
}

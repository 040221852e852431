/*
 * Base screen with a collapsing cover header over a list area, a mini player and a state view.
 * Everything is inflated from one shared layout, and subclasses fill the views that initLayout
 * looks up. As the app bar scrolls, onOffsetChanged turns the offset into a collapse fraction.
 * updateToolbarTitle then fades the toolbar title in once the header is at least 90% collapsed and
 * fades it out below that. The mini player follows the activity's resume and pause. Back, from the
 * toolbar button or the system key, finishes the screen with a custom transition.
 */
package com.torsarix.musico.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarix.musico.R;
import com.torsarix.musico.ui.view.MiniPlayerView;
import com.torsarix.musico.ui.view.StateView;
import com.torsarix.musico.utils.DisplayUtils;
import com.torsarix.musico.utils.MusicoLog;

/**
 * 상단에 Collapsing 효과를 가진 카버가 있고, 하단에 리스트가 있는 Activity.
 *
 */
public abstract class BaseCollapsingToolbarActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    protected AppBarLayout mAppBar;
    protected CollapsingToolbarLayout mCollapsingToolbar;
    protected Toolbar mToolbar;
    protected ImageButton mBackBtn;
    protected ImageButton mMoreBtn;
    protected TextView mToolbarTitleTxt;
    protected RelativeLayout mCoverWrapper;
    protected RelativeLayout mListViewWrapper;
    protected ImageView mCoverImg;
    protected ImageView mDimmedImg;
    protected ImageView mGradientImg;
    protected TextView mTitleTxt;
    protected TextView mDescriptionTxt;

    protected RelativeLayout mListView;
    protected MiniPlayerView mMiniPlayerView;
    protected StateView mStateView;
    // 소프트 버튼 영역의 배경.
    protected ImageView mSoftImg;

    private View.OnClickListener backClickListener;

    // Collapsible Toolbar 관련 상수.
    private final float collapseThreshold = 0.9f;
    private final int animationDuration = 200;
    /**
     * Records whether the title was last faded in. Repeated offset callbacks on the same side of
     * the threshold then start no new animation.
     */
    private boolean titleVisible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_collapsing_toolbar);
        // On KitKat and later the window may draw beneath the system bars. The soft-button margins
        // set in initLayout keep the list and mini player clear of the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initLayout();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMiniPlayerView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMiniPlayerView.onPause();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // perform logic for CollapsingToolbar
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Gives the fraction of the header that is collapsed. The offset is 0 when fully expanded
        // and negative while collapsing. For example, -270 over a range of 300 gives 0.9, which
        // shows the title. A range of 0 yields NaN or infinity.
        updateToolbarTitle((float) Math.abs(verticalOffset) / totalScrollRange);
    }


    private void initLayout() {
        MusicoLog.d("Musico - BaseCollapsingToolbarActivity", "initLayout()");
        mAppBar = findViewById(R.id.app_bar);
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mToolbar = findViewById(R.id.tool_bar);
        mToolbarTitleTxt = findViewById(R.id.toolbar_title_txt);
        mBackBtn = findViewById(R.id.toolbar_back_btn);
        mMoreBtn = findViewById(R.id.toolbar_more_btn);
        mCoverWrapper = findViewById(R.id.cover_wrapper);
        mCoverImg = findViewById(R.id.cover_img);
        mDimmedImg = findViewById(R.id.dimmed_img);
        mGradientImg = findViewById(R.id.gradient_img);
        mTitleTxt = findViewById(R.id.title_txt);
        mDescriptionTxt = findViewById(R.id.description_txt);

        mListViewWrapper = findViewById(R.id.list_view_wrapper);
        mListView = findViewById(R.id.list_view);
        mMiniPlayerView = findViewById(R.id.mini_player_view);
        mStateView = findViewById(R.id.state_view);
        mSoftImg = findViewById(R.id.soft_bg_img);

        // Registers this activity, so scrolling the app bar drives onOffsetChanged and the title
        // fade.
        mAppBar.addOnOffsetChangedListener(this);
        // The header starts expanded, so the title starts hidden until the 90% collapse shows it.
        animateTitleAlpha(mToolbarTitleTxt, 0, View.INVISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListViewWrapper.getLayoutParams();
        // The default bottom margin is 56dp. When soft buttons exist, the branch below replaces it
        // with the bar height plus 56dp. For example, at 3x density 56dp is 168px, and a 144px bar
        // gives 312px.
        params.setMargins(0, 0, 0, DisplayUtils.convertDpToPx(56));

        // With a soft-button bar, the mini player is raised by the bar's height, and mSoftImg is
        // sized to that height and shown as the bar's background.
        if (DisplayUtils.getSoftButtonsBarHeight(this) > 0) {
            params.setMargins(0, 0, 0, DisplayUtils.getSoftButtonsBarHeight(this) + DisplayUtils.convertDpToPx(56));
            ViewGroup.MarginLayoutParams miniPlayerParams = (ViewGroup.MarginLayoutParams) mMiniPlayerView.getLayoutParams();
            miniPlayerParams.setMargins(miniPlayerParams.leftMargin, miniPlayerParams.topMargin, miniPlayerParams.rightMargin, DisplayUtils.getSoftButtonsBarHeight(this));

            mSoftImg.getLayoutParams().height = DisplayUtils.getSoftButtonsBarHeight(this);
            mSoftImg.setVisibility(View.VISIBLE);
        }

        initBackButton();

        setSupportActionBar(mToolbar);
    }


    private void initBackButton() {
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                MusicoLog.d("Musico - BaseCollapsingToolbarActivity", "onClick(). viewId : " + viewId);

                // Only the back button is given this listener. Any other id falls through with no
                // action.
                switch (viewId) {
                    case R.id.toolbar_back_btn:
                        onBackPressed();
                        break;
                }
            }
        };
        mBackBtn.setOnClickListener(backClickListener);
    }


    private void updateToolbarTitle(float percentage) {
        // At or above 0.9 collapsed the title fades in, and below that it fades out. Each fade
        // starts only when the state actually changes.
        if (percentage >= collapseThreshold) {
            if (!titleVisible) {
                animateTitleAlpha(mToolbarTitleTxt, animationDuration, View.VISIBLE);
                titleVisible = true;
            }
        } else {
            if (titleVisible) {
                animateTitleAlpha(mToolbarTitleTxt, animationDuration, View.INVISIBLE);
                titleVisible = false;
            }
        }
    }


    /**
     * The visibility argument only chooses the fade direction: VISIBLE fades from 0 to 1, and any
     * other value fades from 1 to 0.
     */
    private void animateTitleAlpha(View v, long duration, int visibility) {
        AlphaAnimation animation = null;
        if (visibility == View.VISIBLE) { // 화면에 보여야 할 때
            animation = new AlphaAnimation(0f, 1f);

        } else { // GONE or INVISIBLE.
            animation = new AlphaAnimation(1f, 0f);
        }

        animation.setDuration(duration);
        // Keeps the final alpha after the animation ends. The view's visibility is never changed,
        // so a hidden title stays laid out at alpha 0.
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }


    @Override
    public void onBackPressed() {
        finish();
        // Runs right after finish and replaces the default exit transition with the in_from_left
        // and out_to_right animations.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

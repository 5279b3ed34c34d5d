/*
 * Shows the guide drawables in a ViewPager with a circle indicator. Page changes reach showButtons
 * through the indicator, so the next button shows on every page but the last and the play button
 * only on the last. Next and previous move the pager through the indicator, which keeps the dots
 * in step with it. Play opens ScanActivity and the menu button opens MainActivity, and each
 * finishes this screen.
 */
package com.example.mouseracer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.example.mouseracer.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Guide pages, turned with next and previous; the last page offers play in place of next.
 */
public class GuideActivity extends BaseActivity {
    /**
     * One drawable per page: the array length sets the page count and which position counts as the
     * last.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    ImageView tvGuidePlay;
    ImageView ivGuideNext;
    CirclePageIndicator guideViewIndicator;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        viewPager = findViewById(R.id.guide_view_pager);
        // Each page is a bare ImageView built when the pager asks for it and removed when the
        // pager drops it. Because instantiateItem returns the view itself, isViewFromObject is an
        // identity check.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuideActivity.this);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        guideViewIndicator.setViewPager(viewPager);
        // The indicator forwards the pager's page changes to this listener.
        guideViewIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtons(position);
            }
        });
        // ViewPager does not call onPageSelected for the page it starts on, so the buttons are set
        // once here for position 0.
        showButtons(0);
    }

    private void showButtons(int position) {
        // With three pages only position 2 is last, so next hides and play shows there; positions
        // 0 and 1 get the reverse.
        boolean last = position == PAGES.length - 1;
        ivGuideNext.setVisibility(last ? View.GONE : View.VISIBLE);
        tvGuidePlay.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    void onTvGuidePlayClicked() {
        startActivity(new Intent(this, ScanActivity.class));
        finish();
    }

    void onIvGuideNextClicked() {
        // Next is hidden on the last page, and the pager clamps any item past the end, so position
        // + 1 stays within the pages.
        guideViewIndicator.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    void onIvGuidePreClicked() {
        // The guard keeps page 0 where it is instead of asking for item -1.
        if (viewPager.getCurrentItem() > 0) {
            guideViewIndicator.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    void onIvGuideMenuClicked() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

/*
 * Shows two tabs of podcasts, hot and new, in a view pager with a title indicator above it. The
 * titles and fragments arrays are index-aligned, with 0 for hot and 1 for new. The pager adapter
 * serves pages from the fragment array by position. Analytics events are recorded when the page
 * opens and whenever a tab is selected. Tapping an indicator title moves the pager to that page.
 */
package cn.obvalia.talk.module.podcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.widgets.ViewPagerIndicator;

public class RendaVelPodcastActivity extends BaseActivity {
    /**
     * Index 0 is the hot list and index 1 is the new list. The indicator, pager and analytics all
     * rely on this order.
     */
    private String[] titles;
    private Fragment[] fragments;
    private ViewPagerFixed viewPager;
    private z pagerAdapter;
    private ViewPagerIndicator indicator;

    public static void start(Context context) {
        Intent intent = new Intent(context, RendaVelPodcastActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry event is tracked with AppChannel's instance as the context, not this activity.
        Analytics.trackEvent(AppChannel.getInstance(), "pal_fish_podcast", "页面进入");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rendavel_podcast;
    }

    @Override
    protected boolean initData() {
        titles = new String[2];
        titles[1] = this.getString(R.string.new_podcast);
        titles[0] = this.getString(R.string.hot_podcast);

        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) findViewById(R.id.svpiTitle);
        // The array size comes from titles, so initData has to run before getViews.
        fragments = new Fragment[titles.length];
        fragments[1] = NewPodcastFragment.newInstance();
        fragments[0] = HotPodcastFragment.newInstance();
    }

    @Override
    protected void initViews() {
        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));
        pagerAdapter = new z(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment a(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The page always opens on the hot tab.
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void registerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float v, int i2) {
                // The indicator follows the scroll position and offset so its marker moves with
                // the swipe.
                indicator.onPageScrolled(position, v);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs the hot-list event and 1 logs the new-list event. Any other
                // position logs nothing.
                if (position == 0) {
                    Analytics.trackEvent(RendaVelPodcastActivity.this, "pal_fish_podcast", "最热直播列表页面进入");
                } else if (position == 1) {
                    Analytics.trackEvent(RendaVelPodcastActivity.this, "pal_fish_podcast", "最新直播列表页面进入");
                }
            }
        });

        indicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks beyond the page count are ignored. With 2 pages, positions 0 and 1 switch
                // tabs and position 2 does nothing.
                if (pagerAdapter.getCount() > position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });

    }
}

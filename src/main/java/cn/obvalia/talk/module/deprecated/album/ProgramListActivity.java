/*
 * Presents two program fragments, ProgramHotFragment and ProgramNewFragment, as swipeable pages
 * under a title indicator. The titles array (filled in initData) and the fragments array (filled
 * in getViews) are indexed in parallel by the indicator and the anonymous adapter, so index 0 and
 * index 1 must name the same tab in both. Scroll callbacks keep the indicator in step with the
 * pager, page selection logs a program analytics event, and indicator taps switch pages.
 */
package cn.obvalia.talk.module.deprecated.album;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

public class ProgramListActivity extends BaseActivity {
    private ViewPagerFixed viewPager;
    private q adapter;
    private ViewPagerIndicator indicator;
    private String[] titles = new String[2];
    /**
     * Its length is taken from titles, so adding a title slot adds a fragment slot too; that slot
     * must still be filled in getViews.
     */
    private Fragment[] fragments = new Fragment[this.titles.length];

    public static void start(Context context) {
        EventTracker.onEvent(context, "program", "页面进入");
        context.startActivity(new Intent(context, ProgramListActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_program_list;
    }

    @Override
    protected boolean initData() {
        this.titles[0] = getString(AppResources.StringRes.direct_broadcasting_hot);
        this.titles[1] = getString(AppResources.StringRes.direct_broadcasting_new);
        return true;
    }

    @Override
    protected void getViews() {
        this.viewPager = (ViewPagerFixed) findViewById(AppResources.Id.viewPager);
        this.indicator = (ViewPagerIndicator) findViewById(AppResources.Id.svpiTitle);
        // Instances are created once here and reused by getItem, so each tab's state lives in
        // these two objects.
        this.fragments[0] = ProgramHotFragment.newInstance();
        this.fragments[1] = ProgramNewFragment.newInstance();
    }

    @Override
    protected void initViews() {
        this.indicator.setTitles(this.titles);
        this.indicator.setIndicatorColor(getResources().getColor(AppResources.Color2.main_yellow));
        // getCount reads the array length, so the pager shows exactly as many pages as there are
        // fragment slots.
        this.adapter = new q(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ProgramListActivity.this.fragments[position];
            }

            @Override
            public int getCount() {
                return ProgramListActivity.this.fragments.length;
            }
        };
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void registerListeners() {
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Event labels are fixed by index, 0 for the first tab and 1 for the second; any
                // other position logs nothing.
                if (position == 0) {
                    EventTracker.onEvent(ProgramListActivity.this, "program", "最热直播列表页面进入");
                } else if (position == 1) {
                    EventTracker.onEvent(ProgramListActivity.this, "program", "最新直播列表页面进入");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional scroll to the indicator, e.g. position 1 with offset 0
                // once the second page has settled.
                ProgramListActivity.this.indicator.setPosition(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.indicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions at or past getCount, here 2 or more, are dropped rather than passed to
                // setCurrentItem.
                if (ProgramListActivity.this.adapter.getCount() > position) {
                    ProgramListActivity.this.viewPager.setCurrentItem(position, true);
                }
            }
        });
    }
}

/*
 * Hosts two fragment pages, from AlbumHotFragment and AlbumNewFragment, in a pager with a title
 * indicator above it. Titles and fragments sit in parallel two-slot arrays, filled in initData and
 * getViews. The anonymous adapter reads the fragment array directly, so both arrays must list the
 * same tabs in the same order. Swiping moves the indicator and logs an analytics event per tab,
 * and tapping an indicator title switches the pager.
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

public class AlbumListActivity extends BaseActivity {
    private ViewPagerFixed viewPager;
    private q adapter;
    private ViewPagerIndicator indicator;
    private String[] titles = new String[2];
    /**
     * Sized from titles so the tab count is set in one place; both arrays have length 2.
     */
    private Fragment[] fragments = new Fragment[this.titles.length];

    public static void start(Context context) {
        EventTracker.onEvent(context, "album", "页面进入");
        context.startActivity(new Intent(context, AlbumListActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_album_list;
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
        this.fragments[0] = AlbumHotFragment.newInstance();
        this.fragments[1] = AlbumNewFragment.newInstance();
    }

    @Override
    protected void initViews() {
        this.indicator.setTitles(this.titles);
        this.indicator.setIndicatorColor(getResources().getColor(AppResources.Color2.main_yellow));
        // getItem hands back the prebuilt instances from the array instead of creating new ones,
        // so each position always maps to the same fragment object.
        this.adapter = new q(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return AlbumListActivity.this.fragments[position];
            }

            @Override
            public int getCount() {
                return AlbumListActivity.this.fragments.length;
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
                // Only positions 0 and 1 log an event; a third tab added to the arrays would match
                // neither branch.
                if (position == 0) {
                    EventTracker.onEvent(AlbumListActivity.this, "album", "最热直播列表页面进入");
                } else if (position == 1) {
                    EventTracker.onEvent(AlbumListActivity.this, "album", "最新直播列表页面进入");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is the fraction of the swipe toward the next page, e.g. halfway
                // from tab 0 to tab 1 calls setPosition(0, 0.5).
                AlbumListActivity.this.indicator.setPosition(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.indicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores an indicator index at or beyond the adapter's count, such as a title
                // that has no matching fragment.
                if (AlbumListActivity.this.adapter.getCount() > position) {
                    AlbumListActivity.this.viewPager.setCurrentItem(position, true);
                }
            }
        });
    }
}

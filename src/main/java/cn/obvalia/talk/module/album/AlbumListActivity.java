/*
 * Hosts two album tabs, hot and new, in a ViewPagerFixed with a ViewPagerIndicator title bar above
 * it. initData reads the titles from string resources and getViews creates the two fragments.
 * initViews then hands the titles to the indicator and the fragments to an adapter that serves
 * them by position. Scrolling the pager moves the indicator, selecting a page logs an analytics
 * event, and tapping an indicator title switches the pager to that page.
 */
package cn.obvalia.talk.module.album;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.widgets.ViewPagerIndicator;

public class AlbumListActivity extends BaseActivity {

    private ViewPagerFixed viewPager;
    private z pagerAdapter;
    private ViewPagerIndicator pagerIndicator;
    private String[] pageTitles = new String[2];
    /**
     * Sized from pageTitles, so titles and fragments stay paired one to one; both hold two
     * entries.
     */
    private Fragment[] pageFragments = new Fragment[pageTitles.length];

    public static void start(Context context) {
        EventTracker.onEvent(context, "album", "页面进入");
        Intent intent = new Intent(context, AlbumListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected boolean initData() {
        pageTitles[0] = this.getString(R.string.direct_broadcasting_hot);
        pageTitles[1] = this.getString(R.string.direct_broadcasting_new);
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        pagerIndicator = (ViewPagerIndicator) findViewById(R.id.svpiTitle);
        pageFragments[0] = HotAlbumFragment.newInstance();
        pageFragments[1] = NewAlbumFragment.newInstance();
    }

    @Override
    protected void initViews() {
        pagerIndicator.setTitles(pageTitles);
        pagerIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));
        // The adapter reads pageFragments directly, so its count and the positions a() accepts
        // follow that array: 2 pages, positions 0 and 1.
        pagerAdapter = new z(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments.length;
            }

            @Override
            public Fragment a(int position) {
                return pageFragments[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void registerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.b_2() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the position and fractional offset so the indicator tracks the swipe;
                // the pixel offset is not used.
                pagerIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs the hot-list event and position 1 the new-list event; any other
                // position logs nothing.
                if (position == 0) {
                    EventTracker.onEvent(AlbumListActivity.this, "album", "最热直播列表页面进入");
                } else if (position == 1) {
                    EventTracker.onEvent(AlbumListActivity.this, "album", "最新直播列表页面进入");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerIndicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // An index at or past the page count, for example index 2 with 2 pages, does not
                // move the pager.
                if (pagerAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        });
    }
}

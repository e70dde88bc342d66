/*
 * Presents programs in two swipeable tabs, hot and new, under a ViewPagerIndicator title strip.
 * initData loads the tab titles from resources. getViews finds the pager and indicator and creates
 * the HotProgramFragment and NewProgramFragment pages. initViews connects them through an adapter
 * that returns fragments by index. Pager scrolling drives the indicator, page selection records a
 * "program" analytics event, and a title tap moves the pager.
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

public class ProgramListActivity extends BaseActivity {

    private ViewPagerFixed viewPager;

    private z pagerAdapter;

    private ViewPagerIndicator pagerIndicator;

    private String[] pageTitles = new String[2];

    /**
     * Its length is taken from pageTitles, so each title has a matching fragment slot; both arrays
     * have two entries.
     */
    private Fragment[] pageFragments = new Fragment[pageTitles.length];

    public static void start(Context context) {
        EventTracker.onEvent(context, "program", "页面进入");
        Intent intent = new Intent(context, ProgramListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_program_list;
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
        pageFragments[0] = HotProgramFragment.newInstance();
        pageFragments[1] = NewProgramFragment.newInstance();
    }

    @Override
    protected void initViews() {
        pagerIndicator.setTitles(pageTitles);
        pagerIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));
        // getCount and a() both read pageFragments, so adding a page means growing both arrays and
        // filling the new slots in initData and getViews.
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
                // Only the position and offset fraction reach the indicator, letting it slide
                // along with the swipe.
                pagerIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 records the hot-list event and index 1 the new-list event; other indices
                // record nothing.
                if (position == 0) {
                    EventTracker.onEvent(ProgramListActivity.this, "program", "最热直播列表页面进入");
                } else if (position == 1) {
                    EventTracker.onEvent(ProgramListActivity.this, "program", "最新直播列表页面进入");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerIndicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Ignores a title index at or beyond the page count; with 2 pages, index 2 leaves
                // the pager where it is.
                if (pagerAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        });
    }
}

/*
 * Shows live broadcasts grouped into category tabs: a tab list above a pager that holds one
 * LiveListFragment per tab. The categories list is the shared state. onDataChanged rebuilds it
 * after each refresh of the LiveCategoryManager, the pager adapter reads its size and ids, and the
 * tab adapter is handed the same list. Tab clicks move the pager, and page selection moves the tab
 * highlight, so the two stay in step. A replay flag from the Intent changes the title, drops the
 * hot tab and is passed on to every fragment.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cydevex.data.list.DataChangeNotifier;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.model.LiveCategory;
import cn.obvalia.talk.module.directbroadcasting.model.LiveCategoryManager;
import cn.obvalia.talk.module.search.SearchLiveCastActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;

import java.util.ArrayList;

public class RendaVelDirectBroadcastingActivity extends BaseActivity implements DataChangeNotifier.DataChangeListener {

    private RecyclerView categoryRecycler;
    private ViewPager viewPager;
    private CategoryTabAdapter categoryAdapter;
    private LiveCategoryManager categoryManager;
    private q pagerAdapter;
    private boolean isReplay;

    private ArrayList<LiveCategory> categories = new ArrayList<>();

    /**
     * Opens the live list rather than replays.
     */
    public static void start(Context context) {
        RendaVelDirectBroadcastingActivity.start(context, false);
    }

    public static void start(Context context, boolean isReplay) {
        // The analytics event is logged inside start, so each call to start logs it once, before
        // the activity opens.
        AnalyticsHelper.EventTracker.onEvent(context, "s_live_list_page", "页面进入");
        Intent intent = new Intent(context, RendaVelDirectBroadcastingActivity.class);
        intent.putExtra("isplayback", isReplay);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_direct_broadcasting2;
    }

    @Override
    protected boolean initData() {
        categoryManager = new LiveCategoryManager();
        // The "isplayback" extra written by start reads as false when absent.
        isReplay = getIntent().getBooleanExtra("isplayback", false);
        return true;
    }

    @Override
    protected void getViews() {
        categoryRecycler = (RecyclerView) findViewById(AppResources.Id.hlvCategories);
        viewPager = (ViewPager) findViewById(AppResources.Id.viewPager);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            if (isReplay) {
                getMNavBar().setLeftText(getString(AppResources.StringRes.direct_broadcasting_replay));
            } else {
                getMNavBar().setLeftText(getString(AppResources.StringRes.direct_broadcasting_square));
                // The right nav image is set only outside replay mode. onNavBarRightViewClick
                // opens the search screen with an empty string.
                getMNavBar().setRightImageResource(AppResources.DrawableRes2.filter_normal);
            }
        }

        // The tab adapter starts empty; onDataChanged later hands it the filled categories list.
        categoryAdapter = new CategoryTabAdapter(this, new ArrayList<LiveCategory>());
        categoryAdapter.setOnItemClickListener(position -> {
            AnalyticsHelper.EventTracker.onEvent(this, "s_live_list_page", "点击切换TAB");
            viewPager.setCurrentItem(position);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        categoryRecycler.setAdapter(categoryAdapter);
        // getCount and getItem read categories on every call, which is why onDataChanged notifies
        // this adapter after rebuilding the list. Each page gets its tab's category id, so outside
        // replay mode position 1 yields a fragment for id -1.
        pagerAdapter = new q(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Fragment getItem(int position) {
                return LiveListFragment.newInstance(categories.get(position).getId(), isReplay);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // The loaded categories arrive through onDataChanged, via the listener registered in
        // registerListeners.
        categoryManager.refresh();
    }

    @Override
    protected void registerListeners() {
        categoryManager.registerDataChangeListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.b_2() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AnalyticsHelper.EventTracker.onEvent(RendaVelDirectBroadcastingActivity.this, "s_live_list_page", "滑动切换TAB");
                // Index 1 is the hot tab only outside replay mode. In replay mode it is the first
                // loaded category, so it is not logged as the hot tab.
                if (!isReplay && position == 1) {
                    AnalyticsHelper.EventTracker.onEvent(RendaVelDirectBroadcastingActivity.this, "s_live_list_page", "热门TAB进入");
                }
                categoryAdapter.selectItem(position);
                categoryRecycler.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling onDataChanged on this destroyed activity.
        categoryManager.unregisterDataChangeListener(this);
    }

    @Override
    public void onDataChanged() {
        // Tab order is fixed. Index 0 is the "all" entry with id 0, and outside replay mode index
        // 1 is the hot entry with id -1. The manager's categories follow in their own order. With
        // three loaded categories this gives five tabs in live mode and four in replay mode.
        categories.clear();
        categories.add(new LiveCategory(0, getString(AppResources.StringRes.all)));
        if (!isReplay) {
            categories.add(new LiveCategory(-1, getString(AppResources.StringRes.hot_podcast)));
        }
        for (int i = 0; i < categoryManager.itemCount(); i++) {
            categories.add(categoryManager.itemAt(i));
        }
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryTabAdapter(this, categories);
        } else {
            categoryAdapter.setCategories(categories);
        }

        // The pager is told to recount after the list changes, then the pager and the tab
        // highlight are both reset to the first tab.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        categoryAdapter.selectItem(0);
        categoryRecycler.b(0);

    }

    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.EventTracker.onEvent(this, "s_live_list_page", "搜索按钮点击");
        SearchLiveCastActivity.start(this, "");
    }
}

/*
 * Shows the user's coupons on three swipeable tabs: available, overdue and used. It opens through
 * start or through the route path. initData fills the tab titles, getViews creates one fragment
 * per tab, and initViews binds the title indicator and a pager adapter over the fragment array.
 * registerListeners keeps the indicator and the pager in step in both directions and logs an event
 * for each page selected. The nav bar's right view opens the coupon rules web page.
 */
package cn.obvalia.talk.module.coupon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

@Route(path = "/talk/coupon/mycoupon")
public class MyCouponActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        context.startActivity(intent);
    }

    private ViewPagerFixed viewPager;
    private q pagerAdapter;
    private ViewPagerIndicator titleIndicator;
    /**
     * fragments is sized from titles, so both arrays have three slots that match by index, and the
     * adapter's getCount returns that length.
     */
    private String[] titles = new String[3];
    private Fragment[] fragments = new Fragment[titles.length];

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_my_coupon;
    }

    @Override
    protected boolean initData() {
        titles[0] = getString(AppResources.StringRes.my_coupon_available);
        titles[1] = getString(AppResources.StringRes.my_coupon_overdue);
        titles[2] = getString(AppResources.StringRes.my_coupon_used);
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(AppResources.Id.viewPager);
        titleIndicator = (ViewPagerIndicator) findViewById(AppResources.Id.svpiTitle);

        // The adapter built in initViews returns these instances, so they must exist before it is
        // asked for an item.
        fragments[0] = AvailableCouponFragment.newInstance();
        fragments[1] = OverdueCouponFragment.newInstance();
        fragments[2] = UsedCouponFragment.newInstance();
    }

    @Override
    protected void initViews() {
        titleIndicator.setTitles(titles);
        titleIndicator.setIndicatorColor(getResources().getColor(AppResources.Color2.main_yellow));

        // Anonymous subclass of q built on the support fragment manager; getItem returns the same
        // prebuilt fragment for a position every time.
        pagerAdapter = new q(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Opens on the available tab, index 0.
        viewPager.setCurrentItem(0,true);
    }

    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.EventTracker.trackEvent(MyCouponActivity.this, "MyCouponsPage", "优惠券使用规则按钮点击");
        WebViewActivity.open(MyCouponActivity.this, ContentUrl.kCouponUrl.value());
    }

    @Override
    protected void registerListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page index and fraction so the indicator follows the swipe; halfway
                // from tab 0 to tab 1 gives (0, 0.5).
                titleIndicator.onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 match the three tabs; any other position logs nothing.
                if (position == 0) {
                    AnalyticsHelper.EventTracker.trackEvent(MyCouponActivity.this, "MyCouponsPage", "可用优惠券页面进入");
                } else if (position == 1) {
                    AnalyticsHelper.EventTracker.trackEvent(MyCouponActivity.this, "MyCouponsPage", "过期优惠券页面进入");
                } else if (position == 2) {
                    AnalyticsHelper.EventTracker.trackEvent(MyCouponActivity.this, "MyCouponsPage", "已用优惠券页面进入");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleIndicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Ignores a title index past the last page. A valid tap moves the pager, which
                // then calls onPageSelected and logs the tab.
                if (pagerAdapter.getCount() > index) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        });
    }
}

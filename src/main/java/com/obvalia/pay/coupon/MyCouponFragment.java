/*
 * Hosts three coupon tabs in a ViewPager with a title indicator, a rules button and back handling,
 * and reports page views and time on page to analytics. initData fills the titles, creates the
 * available, overdue and used child fragments through ARouter, then attaches listeners. initViews
 * then sets the indicator titles, builds the pager adapter over the fragments array and selects
 * the first page. onStart records a start time that onStop turns into the elapsed duration it
 * reports.
 */
package com.obvalia.pay.coupon;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.pay.R;
import com.obvalia.pay.databinding.FragmentMyCouponBinding;
import com.obvalia.utils.Util;

@Route(path = "/pay/coupon/fragment/mycoupon")
public class MyCouponFragment extends BaseFragment<FragmentMyCouponBinding> {

    /**
     * titles and fragments share length 3 and index order, with fragment 0 available, 1 overdue
     * and 2 used as routed in initFragments. Both arrays are filled in initData before initViews
     * reads them.
     */
    private final String[] titles = new String[3];
    private final Fragment[] fragments = new Fragment[titles.length];

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Holds the start timestamp between onStart and onStop, and the elapsed milliseconds after
     * onStop.
     */
    private long startTime;

    private void initFragments() {
        // Each child is created through its route with fragmentShowNavBar set to false as a route
        // argument, and the result is cast to Fragment.
        fragments[0] = (Fragment) ARouter.getInstance().build("/pay/coupon/fragment/mycoupon/available")
                .withBoolean("fragmentShowNavBar", false).navigation();
        fragments[1] = (Fragment) ARouter.getInstance().build("/pay/coupon/fragment/mycoupon/overdue")
                .withBoolean("fragmentShowNavBar", false).navigation();
        fragments[2] = (Fragment) ARouter.getInstance().build("/pay/coupon/fragment/mycoupon/used")
                .withBoolean("fragmentShowNavBar", false).navigation();
    }

    /**
     * Receives the tapped indicator index; an index at or beyond the page count is ignored. Relies
     * on pagerAdapter, which is assigned in initViews.
     */
    private void selectPage(int page) {
        if (pagerAdapter.getCount() > page) {
            getDataBindingView().viewPager.setCurrentItem(page, true);
        }
    }

    private void onRuleClick(View view) {
        UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "优惠券使用规则按钮点击");
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactActivity(RendaVelAppUrlSuffix.kCouponUrl.buildUrl(), new Param());
        }
    }

    private void onBackClick(View view) {
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else {
            if (null != getMActivity()) {
                getMActivity().onBackPressed();
            }
        }
    }

    private void initListeners() {
        // Runs from initData, before initViews, so the binding's views must already exist when
        // initData is called.
        getDataBindingView().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page sends an onEvent. Pages 1 and 2 also send a buried event with their
                // own element id; page 0 does not.
                if (0 == position) {
                    UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "可用优惠券页面进入");
                } else if (1 == position) {
                    UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "过期优惠券页面进入");
                    UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                            2, Util.toJsonString("refer_url", "unknown"),
                            "1.2_A514470_page.2_Default_area.2_A514472_ele");
                } else if (2 == position) {
                    UMAnalyticsHelper.onEvent(getActivity(), "MyCouponsPage", "已用优惠券页面进入");
                    UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                            2, Util.toJsonString("refer_url", "unknown"),
                            "1.2_A514470_page.2_Default_area.2_A514473_ele");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator with the swipe. For example, position 0 with offset 0.5
                // places it midway between the first and second tabs.
                getDataBindingView().indicator.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getDataBindingView().indicator.setOnItemClick(this::selectPage);
        getDataBindingView().navigationBar.setOnRightImageClick(this::onRuleClick);
        getDataBindingView().navigationBar.setBackViewClickListener(this::onBackClick);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected boolean initData() {
        titles[0] = getString(R.string.L);
        titles[1] = getString(R.string.P);
        titles[2] = getString(R.string.S);

        initFragments();
        initListeners();

        return true;
    }

    @Override
    protected void initViews() {
        // The page-entry event reports client_ts as 0; the measured duration is sent later from
        // onStop.
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                1, Util.toJsonString("refer_url",
                        "unknown",
                        "client_ts", 0),
                "1.2_A514470_page.2_Default_area.2_A514471_ele");
        getDataBindingView().indicator.setTitles(titles);
        getDataBindingView().indicator.setIndicatorColor(getResources().getColor(R.color.f));

        pagerAdapter = getFragmentAdapter(new FragmentSelector() {

            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids equal positions, which stay stable because the fragments array never changes
                // length.
                return position;
            }
        });

        getDataBindingView().viewPager.setAdapter(pagerAdapter);

        getDataBindingView().viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Overwrites the start time with the elapsed milliseconds. A start at 10000 and a stop at
        // 25000 reports 15000. The next onStart resets the value.
        startTime = System.currentTimeMillis() - startTime;

        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false,
                7, Util.toJsonString("refer_url",
                        "unknown",
                        "client_ts", startTime),
                "1.2_A514470_page.2_Default_area.2_A512822_ele");
    }
}

/*
 * Builds a tabbed followings screen. initData fills two parallel lists of tab titles and their
 * fragments, with the teacher tab always first and the student tab added only when
 * shouldShowStudentTab allows it. initViews turns those lists into the indicator titles and a
 * pager adapter, so the lists must be complete before it runs. Tapping a tab on the indicator
 * moves the pager, and scrolling the pager moves the indicator. Page changes and tab taps also
 * report analytics events for positions 0 and 1.
 */
package com.rendavel.profile.follow;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.FragmentFollowingsBinding;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Util;

import java.util.ArrayList;

@Route(path = "/profile/fragment/my/focus", name = "关注页fragment")
public class FollowingsFragment extends BaseFragment<FragmentFollowingsBinding> {

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Kept in step with fragments: index i of each list describes the same tab, so both hold one
     * or two entries.
     */
    private final ArrayList titles = new ArrayList(2);
    private final ArrayList fragments = new ArrayList(2);

    @Autowired(name = "followingtea")
    int followingTeacher;

    @Autowired(name = "followingstu")
    int followingStudent;

    /**
     * Ignores indexes past the last tab. With only the teacher tab the count is 1, so a tap on
     * index 1 does nothing.
     */
    private void onTabSelected(int selectTab) {
        if (pagerAdapter.getCount() > selectTab) {
            if (selectTab == 0) {
                UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1, Util.toJsonString("refer_url", "unknown"), "1.2_A514431_page.2_Default_area.2_A608497_ele");
            }
            if (selectTab == 1) {
                UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2, Util.toJsonString("refer_url", "unknown"), "1.2_A514432_page.2_Default_area.2_A608498_ele");
            }
            dataBindingView.viewPager.setCurrentItem(selectTab, true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.n;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected boolean initData() {
        UMAnalyticsHelper.onEvent(getMActivity(), "My_Follower", "页面进入");
        // A positive count is added in brackets, so 5 gives the title string plus "(5)", while
        // zero leaves the bare title.
        titles.add(getString(R.string.S)
                + (followingTeacher > 0 ? "(" + followingTeacher + ")" : ""));
        fragments.add(FollowingTeacherFragment.Companion.newInstance());

        if (shouldShowStudentTab()) {
            titles.add(getString(R.string.R) +
                    (followingStudent > 0 ? "(" + followingStudent + ")" : ""));
            fragments.add(FollowingStudentFragment.newInstance());
        }
        return true;
    }

    @Override
    protected void initViews() {
        // With a single tab the indicator is hidden and the navigation bar shows a fixed title
        // instead.
        if (titles.size() == 1) {
            dataBindingView.indicator.setVisibility(View.GONE);
            dataBindingView.navigationBar.setTitle(getString(R.string.Q));
        }
        dataBindingView.indicator.setTitles((String[]) titles.toArray(new String[0]));
        dataBindingView.indicator.setIndicatorColor(getResources().getColor(R.color.f));
        // The selector reads the fragments list for its count and items, so the pager reflects
        // exactly the tabs initData added.
        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return (long) position;
            }
        });

        dataBindingView.viewPager.setAdapter(pagerAdapter);
        dataBindingView.viewPager.setCurrentItem(0, true);
        setupListeners();
    }

    private void onBackClicked(View view) {
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().transactBack(-1, null);
            return;
        }

        if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
    }

    private void setupListeners() {
        dataBindingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    UMAnalyticsHelper.onEvent(getMActivity(), "My_Follower", "老师TAB进入");
                    return;
                }

                if (position == 1) {
                    UMAnalyticsHelper.onEvent(getMActivity(), "My_Follower", "学生TAB进入");
                    return;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Passing the fractional offset lets the indicator follow the drag between two
                // tabs.
                dataBindingView.indicator.scrollIndicator(position, positionOffset);
            }
        });

        dataBindingView.indicator.setOnItemClick(this::onTabSelected);
        dataBindingView.navigationBar.setBackViewClickListener(this::onBackClicked);
    }

    private boolean shouldShowStudentTab() {
        // The student tab is hidden in the teacher app on the Google Play channel, and also
        // whenever InterStudentHelper reports isInterStudent.
        return !(AppInstanceHelper.getAppHelper().isTeacherApp() && BaseApp.isGooglePlayChannel())
                && !InterStudentHelper.INSTANCE.isInterStudent();
    }
}

/*
 * Shows two swipeable pages, built from FollowingTeacherFragment and FollowingStudentFragment,
 * under a title indicator; the fragment is reached through an ARouter route with both counts
 * injected as arguments. initData builds the tab titles from the counts, and initViews creates
 * both pages and the pager. setupListeners keeps the indicator and pager in step and reports
 * analytics for page entry, tab selection and tab clicks. Index 0 is the teacher tab and index 1
 * the student tab in titles, fragments and the event reporting alike.
 */
package cn.obvalia.talk.module.profile.follow;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.FragmentFollowingsBinding;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrano.baselogic.fragment.BaseFragment;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;

import org.jetbrains.annotations.Nullable;

@Route(
        path = "/kids/my/focus/fragment",
        name = "关注页fragment"
)
public class FollowingsFragment extends BaseFragment<FragmentFollowingsBinding> {

    /**
     * Filled from the "followingstu" argument by the ARouter injector; it is 0 when absent, which
     * leaves the count out of the title.
     */
    @Autowired(name = "followingstu")
    int followingStudent;
    @Autowired(name = "followingtea")
    int followingTeacher;

    /**
     * Both arrays use the same order, teacher at 0 and student at 1; fragments is sized from
     * titles so the adapter count matches the indicator.
     */
    private String[] titles = new String[2];
    private Fragment[] fragments = new Fragment[titles.length];
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected boolean initData() {
        cn.obvalia.talk.utils.umeng.UMAnalyticsHelper.reportEvent(getMActivity(), "My_Follower", "页面进入");
        // A count is shown only when positive: with followingTeacher 3 the title becomes the
        // teacher string plus "(3)", with 0 it is the bare string.
        titles[0] = getString(R.string.my_favourite_title_teacher) + (followingTeacher > 0 ? "(" + followingTeacher + ")" : "");
        titles[1] = getString(R.string.my_favourite_title_student) + (followingStudent > 0 ? "(" + followingStudent + ")" : "");
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_followings;
    }

    @Override
    protected void initViews() {
        fragments[0] = FollowingTeacherFragment.newInstance();
        fragments[1] = FollowingStudentFragment.newInstance();
        // This reads titles, so initData must have filled them before this runs.
        dataBindingView.titleIndicator.setTitles(titles);
        dataBindingView.titleIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));

        // The adapter hands out the prebuilt fragments rather than creating them per position.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        dataBindingView.viewPager.setAdapter(pagerAdapter);
        dataBindingView.viewPager.setCurrentItem(0, true);
        setupListeners();
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        // Prefers closing through the fragment transactor with result -1, and falls back to the
        // host activity's back handling only when no transactor exists.
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().finishWithResult(-1, null);
        } else if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectTab(int tab) {
        // Ignores indexes at or beyond the page count, so an indicator click can't select a
        // missing page.
        if (pagerAdapter.getCount() > tab) {
            if (tab == 0) {
                UMAnalyticsHelper.reportClickEvent(getMActivity(), false, 1, Util.buildJsonString("refer_url", "unknown"), "1.2_A514431_page.2_Default_area.2_A608497_ele");
            }

            if (tab == 1) {
                UMAnalyticsHelper.reportClickEvent(getMActivity(), false, 2, Util.buildJsonString("refer_url", "unknown"), "1.2_A514432_page.2_Default_area.2_A608498_ele");
            }
            dataBindingView.viewPager.setCurrentItem(tab, true);
        }
    }

    private void setupListeners() {
        dataBindingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the scroll fraction so the indicator slides in step with the drag.
                dataBindingView.titleIndicator.updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    cn.obvalia.talk.utils.umeng.UMAnalyticsHelper.reportEvent(getMActivity(), "My_Follower", "老师TAB进入");
                } else if (position == 1) {
                    cn.obvalia.talk.utils.umeng.UMAnalyticsHelper.reportEvent(getMActivity(), "My_Follower", "学生TAB进入");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dataBindingView.titleIndicator.setOnItemClick((index) -> {
            selectTab(index);
        });
        dataBindingView.navBar.setBackViewClickListener((view) -> {
            onBackClicked(view);
        });
    }

    @Nullable
    @Override
    public View getNavBar() {
        return dataBindingView.navBar;
    }
}

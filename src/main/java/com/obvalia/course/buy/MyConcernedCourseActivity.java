/*
 * Shows the user's courses as tabbed pages in a ViewPager with a title indicator. initViews picks
 * one, two or three tabs, depending on the app channel and on whether the router can resolve the
 * live-broadcast fragment. It fills titles and fragments in the same order and hands them to an
 * adapter that reads the fragments array. Indicator clicks and pager scrolling are kept in step
 * both ways, and activity results go to the purchased lessons fragment.
 */
package com.obvalia.course.buy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivityCourseConcernedBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.utils.dialog.SDAlertDlg;

@Route(path = "/course/activity/buy/collection",
name = "我课程聚合页面：包含购买和收藏")
public class MyConcernedCourseActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityCourseConcernedBinding> {

  /**
   * Both arrays start with three slots, and initViews replaces them when fewer tabs are shown.
   * titles[i] must always describe fragments[i].
   */
  private String[] titles = new String[3];
  private Fragment[] fragments = new Fragment[titles.length];

  private FragmentPagerAdapter pagerAdapter;

  private Fragment lessonsFragment;

  private String tip;

  @Override
  protected int getLayoutResId() {
    return R.layout.h;
  }

  @Override
  protected boolean initData() {

    tip = getIntent().getStringExtra("tip");

    return true;
  }

  @Override
  protected void initViews() {

    // The purchased lessons page appears in every layout and receives the optional tip as a route
    // extra.
    lessonsFragment =
        (Fragment) ARouter.getInstance().build("/course/fragment/purchased/lessons").withString(
            "tip", tip).navigation();

    // Regular-channel builds show only the purchased lessons page, so the indicator is hidden and
    // both arrays shrink to one slot.
    if (BaseApp.isRegularChannel()) {
      NavigationBarNew barNew = findViewById(R.id.y0);
      barNew.setTitle(getString(R.string.K1));
      titles = new String[1];
      titles[0] = getString(R.string.D1);

      mBindingView.indicator.setVisibility(View.GONE);
      fragments = new Fragment[titles.length];
      fragments[0] = lessonsFragment;
    } else {
      Fragment directBroadcastingFragment = (Fragment) ARouter.getInstance().build("/livecast/directbroadcasting/fragment/bought").navigation();
      Fragment courseFragment = (Fragment) ARouter.getInstance().build("/course/fragment/my/collected").navigation();

      // When the router returns no live-broadcast fragment, the two-tab layout puts the collection
      // page at position 1.
      if (directBroadcastingFragment == null) {
        titles = new String[2];

        titles[0] = getString(R.string.D1);
        titles[1] = getString(R.string.k2);

        fragments = new Fragment[2];

        fragments[0] = lessonsFragment;
        fragments[1] = courseFragment;

      } else {
        // fills the three-slot arrays created with the fields
        titles[0] = getString(R.string.D1);
        titles[1] = getString(R.string.p1);
        titles[2] = getString(R.string.k2);

        fragments[0] = lessonsFragment;
        fragments[1] = directBroadcastingFragment;
        fragments[2] = courseFragment;
      }
      mBindingView.indicator.setVisibility(View.VISIBLE);
    }

    mBindingView.indicator.setTitles(titles);
    mBindingView.indicator.setIndicatorColor(getResources().getColor(R.color.f));
    // The selector reads the fragments field on each call, so it sees whichever array initViews
    // settled on above.
    pagerAdapter = getFragmentAdapter(new FragmentSelector() {

      // -1 equals PagerAdapter.POSITION_UNCHANGED, telling the pager that existing fragments keep
      // their positions.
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

      // Ids equal positions, so each slot keeps the same id for as long as this array is in use.
      @Override
      public long getItemId(int position) {
        return position;
      }
    });
    mBindingView.viewPager.setAdapter(pagerAdapter);

    mBindingView.viewPager.setCurrentItem(0, true);

    // A non-empty tip is shown as a dialog with only a confirm button and no callback.
    if (!TextUtils.isEmpty(tip)) {
      SDAlertDlg.showMessageDialog(tip, this, null)
          .setCancelVisible(false)
          .setConfirmTextColor(R.color.d)
          .setConfirmText(getString(R.string.m1));
    }

    mBindingView.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Analytics fire only when a page is fully settled. In the two-tab layout position 1 is
        // the collection tab; in the three-tab layout it is the live tab.
        if (positionOffset == 0) {
          if (position == 1 && fragments.length > 2) {
            UMAnalyticsHelper.onEvent(MyConcernedCourseActivity.this,
                "my_course_buy", "直播TAB进入");
          } else if (position == 2 || (position == 1 && fragments.length == 2)) {
            UMAnalyticsHelper.onEvent(MyConcernedCourseActivity.this,
                "my_course_buy", "收藏TAB进入");
          }
        }
        // The indicator follows every scroll step, not only settled pages, so it moves along with
        // the swipe.
        mBindingView.indicator.scrollIndicator(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    mBindingView.indicator.setOnItemClick(index -> selectPage(index));
  }

  /**
   * While the lessons fragment exists, results go to it instead of the superclass, so superclass
   * handling is skipped in that case.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (lessonsFragment != null) {
      lessonsFragment.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Ignores indices the adapter does not have, such as index 2 when only two tabs exist.
   */
  private void selectPage(int index) {
    if (pagerAdapter.getCount() > index) {
      mBindingView.viewPager.setCurrentItem(index, true);
    }
  }
}

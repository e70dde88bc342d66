/*
 * Shows the user's course lists in a pager with a tab indicator. Junior accounts get one page
 * (LessonFragment), a nav-bar title and a hidden indicator. Other accounts get three pages:
 * lessons, live classes and collected lessons. initData sizes titles and getViews sizes fragments,
 * and the two must match, because the indicator shows the titles while the adapter's page count
 * comes from fragments. An optional "tip" extra is shown as a dialog that cannot be cancelled.
 * Page scrolling moves the indicator and records tab events, and indicator taps move the pager.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.ui.widget.AlertDialogHelper;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.DirectBroadcastFragment;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

/**
 * 我关注的（购买的，收藏的）课程列表
 */
public class MyConcernedCourseActivity extends BaseActivity {

  public static void launch(Context context, String tip) {
    EventTracker.track(context, "my_course_buy", "页面进入");
    Intent intent = new Intent(context, MyConcernedCourseActivity.class);
    // With SINGLE_TOP, launching while this activity is already on top delivers the intent to the
    // existing instance instead of creating a new one. The tip is read only in initData.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("tip", tip);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_course_concerned;
  }

  private ViewPagerFixed viewPager;
  /**
   * titles starts at length 3, and fragments is sized from it when the fields are set up. The
   * junior branches later replace both with length-1 arrays.
   */
  private String[] titles = new String[3];
  private Fragment[] fragments = new Fragment[titles.length];
  private android.support.v4.app.q pagerAdapter;
  private String tip;
  private ViewPagerIndicator indicator;

  @Override
  protected boolean initData() {
    tip = getIntent().getStringExtra("tip");
    if (AppController.isJunior()) {
      titles = new String[1];
      titles[0] = getString(AppResources.StringRes.lessons);
    } else {
      titles[0] = getString(AppResources.StringRes.lessons);
      titles[1] = getString(AppResources.StringRes.direct_class2);
      titles[2] = getString(AppResources.StringRes.my_lesson_title_collect);
    }

    return true;
  }

  @Override
  protected void getViews() {
    viewPager = (ViewPagerFixed) findViewById(AppResources.Id.viewPager);
    indicator = (ViewPagerIndicator) findViewById(AppResources.Id.svpiTitle);

    if (AppController.isJunior()) {
      NavigationBarNew navigationBarNew = (NavigationBarNew) findViewById(AppResources.Id.navBar);
      navigationBarNew.setTitle(getString(AppResources.StringRes.my_course));
      indicator.setVisibility(View.GONE);
      fragments = new Fragment[1];
      fragments[0] = LessonFragment.newInstance();
    } else {
      indicator.setVisibility(View.VISIBLE);
      fragments[0] = LessonFragment.newInstance();
      fragments[1] = DirectBroadcastFragment.newInstance();
      fragments[2] = CollectedLessonFragment.newInstance();
    }
  }

  @Override
  protected void initViews() {
    indicator.setTitles(titles);
    indicator.setIndicatorColor(getResources().getColor(AppResources.Color2.main_yellow));
    // getCount and getItem read straight from fragments, so the page count is fragments.length: 1
    // for junior accounts, 3 otherwise.
    pagerAdapter = new android.support.v4.app.q(getSupportFragmentManager()) {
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
    viewPager.setCurrentItem(0, true);

    // The dialog can only be closed with its button, because setCancelable(false) is set.
    if (!TextUtils.isEmpty(tip)) {
      AlertDialogHelper.show(tip, MyConcernedCourseActivity.this, null).setCancelable(false)
          .setButtonColor(AppResources.Color2.main_green)
          .setButtonText(getString(AppResources.StringRes.dialog_button_i_see));
    }
  }

  @Override
  protected void registerListeners() {
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 means the pager rests exactly on position. Events fire for pages 1 and 2
        // on each such callback, and page 0 is not tracked here.
        if (positionOffset == 0) {
          if (position == 1) {
            EventTracker.track(MyConcernedCourseActivity.this, "my_course_buy", "直播TAB进入");
          } else if (position == 2) {
            EventTracker.track(MyConcernedCourseActivity.this, "my_course_buy", "收藏TAB进入");
          }
        }
        // The indicator follows every scroll step, including partial offsets.
        indicator.onScrolled(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    indicator.setOnItemClick(index -> {
      // Indices at or past the page count are ignored; for example, with one junior page, index 1
      // does nothing.
      if (pagerAdapter.getCount() > index) {
        viewPager.setCurrentItem(index, true);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded only to the first fragment.
    if (fragments[0] != null) {
      fragments[0].onActivityResult(requestCode, resultCode, data);
    }
  }
}

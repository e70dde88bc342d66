/*
 * Lists the courses the user has created, using a CreatedCourseList shared through AppInstances. A
 * header with a clickable link to course-creation notes sits above the list. The list refreshes on
 * every onResume and when the editor returns RESULT_OK for request 1000. When the list is empty,
 * onDataChanged hides it and shows a web view with the creation prompt page, and the back key
 * first steps back through that web view's history. The nav-bar add button shows a creation menu
 * only to accounts whose audit has passed. Its badge stays until the first tap, which is
 * remembered in preferences. Tapping a course verifies it through CourseApi2 before opening the
 * editor.
 */
package cn.obvalia.talk.module.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.widget.AlertDialogHelper;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseApi2;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.list.CreatedCourseList;
import cn.obvalia.talk.module.course.ui.adapter.CreatedCourseAdapter;
import cn.obvalia.talk.module.web.RendaVelWebView;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.view.ListHeaderHelper;

import com.obvalia.talk.baseui.url.ContentUrl;
import com.obvalia.talk.baseui.utils.span.SpanUtils;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.profile.account.AccountStatus;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

/**
 * 我创建的课程
 */
public class MyCreatedCourseActivity extends BaseActivity
    implements DataChangeNotifier.DataChangeListener {

  private CreatedCourseList createdCourses;
  private QueryListView courseList;
  private LinearLayout emptyContainer;
  private CreatedCourseAdapter courseAdapter;

  public static void launch(Context context) {
    EventTracker.track(context, "Lesson_List_Page", "页面进入");
    Intent intent = new Intent(context, MyCreatedCourseActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_course_purchased;
  }

  @Override
  protected boolean initData() {
    // The list object is shared rather than owned, which is why the listener added in
    // registerListeners is removed in onDestroy.
    createdCourses = AppInstances.getCreatedCourseList();
    return true;
  }

  @Override
  protected void getViews() {
    courseList = (QueryListView) findViewById(AppResources.Id.qvReserve);
    emptyContainer = (LinearLayout) findViewById(AppResources.Id.vgPrompt);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This runs on every return to the screen, and also on first show right after initViews has
    // called loadData.
    createdCourses.refresh();
  }

  private boolean isAuditPassed() {
    // A null account counts as not passed, so the create menu is withheld.
    return AppInstances.getAccount() != null
      && AppInstances.getAccount().getAuditStatus() ==
      AccountStatus.kAuditThrough;
  }

  @Override
  protected void initViews() {
    getMNavBar().setLeftText(getString(AppResources.StringRes.my_course));

    getMNavBar().setRightImageResource(AppResources.Drawable.group_add);

    updateCreateBadge();

    String createCourseTip = getString(AppResources.StringRes.self_no_course_tip);

    // The span runs from 0 to the tip's length, so the whole tip text is clickable.
    SpannableString span = SpanUtils.build(0, createCourseTip.length(),
        createCourseTip, getResources().getColor(AppResources.Color2.text_color_clickable), false,
        new View.OnClickListener() {
      @AutoClick
      @Override
      public void onClick(View view) {
        AutoClickHelper.onClick(view);
        EventTracker.track(MyCreatedCourseActivity.this,
            "Lesson_List_Page", "课程创建须知点击");
        WebViewActivity.open(MyCreatedCourseActivity.this, ContentUrl.kCreateCoursePrompt.getUrl());
      }
    });
    View helper = ListHeaderHelper.createHeader(this, span);
    ((ListView)courseList.getRefreshableView()).addHeaderView(helper);

    courseAdapter = new CreatedCourseAdapter(this, createdCourses);
    courseAdapter.setTrackPage("Lesson_List_Page", "点击课程");
    courseList.setup(createdCourses, courseAdapter);
    courseList.loadData();
  }

  private void updateCreateBadge() {
    // The badge is visible while the preference is false, and false is the default, so the badge
    // shows until the first tap.
    getMNavBar().setRightBadgeVisible(!AppInstances.getPreferences()
        .getBoolean("create_course", false));
  }

  @Override
  protected void onNavBarRightViewClick() {
    // The flag is written before the audit check, so the badge clears even when the user is
    // refused.
    AppInstances.getPreferences().edit().putBoolean("create_course", true).apply();
    updateCreateBadge();

    if (!isAuditPassed()) {
      String tip = getString(AppResources.StringRes.course_create_privilege_tip);

      AlertDialogHelper.show(tip, this, null).setCancelable(false)
          .setButtonText(getString(AppResources.StringRes.dialog_button_i_see));
    } else {
      ArrayList<String> items = new ArrayList<>();
      final String normalCourseTitle = getString(AppResources.StringRes.course_create);
      final String classCourseTitle = getString(AppResources.StringRes.course_class_create);
      items.add(normalCourseTitle);
      items.add(classCourseTitle);
      // The choice is matched by its displayed text, so the two titles must differ; if they were
      // equal, the first branch would always win.
      XCActionSheet.show(this, items, title -> {
        if (title.equals(normalCourseTitle)) {
          EventTracker.track(MyCreatedCourseActivity.this,
              "Lesson_List_Page", "点击创建普通课程");
          CourseCreateActivity.launch(MyCreatedCourseActivity.this,
              null, CourseCreateActivity.CourseCreateType.kOrdinaryCourse, 0);
        } else if (title.equals(classCourseTitle)) {
          EventTracker.track(MyCreatedCourseActivity.this,
              "Lesson_List_Page", "点击创建小班课");
          CourseCreateActivity.launch(MyCreatedCourseActivity.this,
              null, CourseCreateActivity.CourseCreateType.kClassCourse, 0);
        }
      }).setSupportImmersion(StatusBarHelper.isImmersionSupported());
    }
  }

  @Override
  protected void registerListeners() {
    createdCourses.addDataChangeListener(this);
    courseAdapter.setOnCourseClickListener(courseInterface -> {
      ProgressDialog.show(MyCreatedCourseActivity.this);
      // On success, the returned ent.info object is stored on the course before the editor opens
      // with request code 1000. onActivityResult matches that code to refresh the list.
      CourseApi2.verifyCourse(MyCreatedCourseActivity.this, 0L, CourseChannel.kAppLogic,
          courseInterface.getId(), 0L, (response) -> {
            // The progress dialog is dismissed before either branch, so it closes on failure too.
            ProgressDialog.dismiss(MyCreatedCourseActivity.this);
            if (response.result.success) {
              courseInterface.setInfo(response.result.data.optJSONObject("ent").optJSONObject("info"));
              CourseCreateActivity.launch(MyCreatedCourseActivity.this,
                  courseInterface, CourseCreateActivity.CourseCreateType.kClassCourse, 1000);
            } else {
              ToastUtil.show(response.result.errorMessage());
            }
      });
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    createdCourses.removeDataChangeListener(this);
  }

  @Override
  public void onDataChanged() {
    // A non-empty list clears any prompt web view left from an earlier empty state.
    if (createdCourses.getCount() > 0) {
      emptyContainer.removeAllViews();
      courseList.setVisibility(View.VISIBLE);
    } else {
      showEmptyPrompt();
      courseList.setVisibility(View.GONE);
    }
  }

  private void showEmptyPrompt() {
    // Clearing first keeps repeated empty notifications from stacking several web views.
    emptyContainer.removeAllViews();
    RendaVelWebView emptyWebView = new RendaVelWebView(this);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // A weight of 1 lets the web view take the container's free space.
    layoutParams.weight = 1;
    emptyWebView.setLayoutParams(layoutParams);
    emptyWebView.loadUrl(ContentUrl.kCreateCoursePrompt.getUrl());
    emptyContainer.addView(emptyWebView);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 1000 with RESULT_OK refreshes; a cancelled edit leaves the list as it is.
    if (1000 == requestCode) {
      if (Activity.RESULT_OK == resultCode) {
        if (null != createdCourses) {
          createdCourses.refresh();
        }
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is taken by the prompt web view only when its first child is a WebView with history to
    // go back to. Otherwise the default handling runs.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && emptyContainer.getChildCount() > 0) {
      View view = emptyContainer.getChildAt(0);
      if (view instanceof WebView) {
        WebView webView = (WebView) view;
        if (webView.canGoBack()) {
          webView.goBack();
          return true;
        }
      }
    }

    return super.onKeyDown(keyCode, event);
  }
}

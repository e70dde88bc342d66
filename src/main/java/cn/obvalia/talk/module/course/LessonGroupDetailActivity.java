/*
 * Shows the lessons of one lesson group under a banner image and refreshes the group's details
 * from the server. The group arrives as the serializable extra "course_group", with a JSON string
 * extra as a fallback. initData wraps the group in LessonGroupData, which feeds the lesson
 * adapter. On each load, that data object calls onLoadFinished with the updated group, its title
 * and image, and an optional contact user that decides whether the connect button is shown. The
 * banner keeps the bitmap's aspect ratio at full screen width. The load listener is added in
 * registerListeners and removed in onDestroy.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.cydevex.data.list.LoadNotifier;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.LessonGroup;
import cn.obvalia.talk.module.course.model.list.LessonGroupData;
import cn.obvalia.talk.module.course.ui.adapter.CategoryCourseAdapter;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.router.PageRouter;
import com.obvalia.utils.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道详情
 */
@Route(path = "/talk/course/lesson_group_detail_activity")
public class LessonGroupDetailActivity extends BaseActivity implements LoadNotifier.OnLoadListener {

  private LessonGroupData lessonGroupData;
  private QueryListView lessonList;
  private CategoryCourseAdapter lessonAdapter;

  private LessonGroup lessonGroup;

  private ImageView connectButton;

  public static void launch(Context context, LessonGroup lessonGroup) {
    // lessonGroup must be non-null, since its title is read for the tracking event.
    EventTracker.track(context, "lesson_group", lessonGroup.getTitle());
    Intent intent = new Intent(context, LessonGroupDetailActivity.class);
    intent.putExtra("course_group", lessonGroup);
    context.startActivity(intent);
  }

  public static void launchFromString(Context context, String lessonGroup) {
    LessonGroup group = new LessonGroup(lessonGroup);
    EventTracker.track(context, "lesson_group", group.getTitle());
    // Both launch methods send the group under the same serializable extra; only initData's
    // fallback reads "course_group_string".
    Intent intent = new Intent(context, LessonGroupDetailActivity.class);
    intent.putExtra("course_group", group);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_lesson_list;
  }

  @Override
  protected boolean initData() {
    // initData succeeds when a group is read from either the serialized or the string extra;
    // otherwise ret stays false and no data object is created.
    boolean ret = false;
    lessonGroup = (LessonGroup) getIntent().getSerializableExtra("course_group");
    if (lessonGroup == null) {
      String s = getIntent().getStringExtra("course_group_string");
      if (s != null) {
        try {
          lessonGroup = new LessonGroup();
          JSONObject json = new JSONObject(s);
          // The object returned by parseJson replaces the empty instance. On malformed JSON the
          // group is reset to null, so initData returns false instead of keeping a half-filled
          // group.
          lessonGroup = lessonGroup.parseJson(json);
        } catch (JSONException e) {
          e.printStackTrace();
          lessonGroup = null;
        }
      }
    }
    if (lessonGroup != null) {
      lessonGroupData = new LessonGroupData(lessonGroup);
      ret = true;
    }

    return ret;
  }

  @Override
  protected void getViews() {
    lessonList = (QueryListView) findViewById(AppResources.Id.qvCourse);
    connectButton = (ImageView) findViewById(AppResources.Id.imvConnectService);
  }

  private ImageView headerImageView;

  private View createHeaderView() {
    ViewGroup layout = new FrameLayout(this);
    layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    ImageView image = new ImageView(this);

    image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DisplayUtils.dp2px(153.0F, this)));
    AppInstances.getImageLoader().displayImage(lessonGroup.getImageUrl(), image, (success, bitmap, resourceUrl) -> {
      // The isDestroy check keeps the callback from resizing views after the activity is gone. The
      // height is bitmap height × screen width / bitmap width; for example, a 750×300 bitmap on a
      // 1080px screen gives 300×1080/750 = 432px. Multiplying first keeps integer precision.
      if (!isDestroy() && success && bitmap != null) {
        int screenWidth = DisplayUtils.getScreenWidth(LessonGroupDetailActivity.this);
        //设置图片的尺寸
        image.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, bitmap.getHeight() * screenWidth / bitmap.getWidth()));
      }
    });
    image.setOnClickListener(new HeaderClickListener(this));
    layout.addView(image);

    headerImageView = image;
    return layout;
  }

  final void onContactClick(View view) {
    // Nothing opens when the group has no URL; otherwise PageRouter handles the URL.
    if (!TextUtils.isEmpty(lessonGroup.getUrl())) {
      PageRouter.getInstance().open(LessonGroupDetailActivity.this, lessonGroup.getUrl());
    }
  }

  @Override
  protected void initViews() {
    getMNavBar().setRightText(getString(AppResources.StringRes.spec_detail_more));
    getMNavBar().setLeftText(lessonGroup.getTitle());
    // The adapter is tagged with the kSpec channel.
    lessonAdapter = new CategoryCourseAdapter(this, lessonGroupData, CourseChannel.kSpec);
    ((ListView) lessonList.getRefreshableView()).addHeaderView(createHeaderView());
    lessonList.setLoadMoreOnLastItemVisible(true);
    //连接数据与适配器显示
    lessonList.setup(lessonGroupData, lessonAdapter);
    //刷新请求数据
    lessonGroupData.refresh();
  }

  @Override
  protected void registerListeners() {
    // Pairs with the removal in onDestroy. onLoadFinished uses connectButton, which getViews has
    // already found by this point.
    lessonGroupData.addOnLoadListener(this);
    connectButton.setOnClickListener(new ConnectClickListener(this));
  }

  final void onChatClick(View view) {
    // Uses the contact user from the latest load of lessonGroupData.
    ChatActivity.checkMeiQia(LessonGroupDetailActivity.this,
        lessonGroupData.getConnectUser());
  }

  @Override
  public void onLoadFinished(boolean success, boolean isEmpty, String hint) {
    if (success) {
      // The group from the Intent is replaced by the one the load returned, so the title and image
      // URL below come from the server.
      lessonGroup = lessonGroupData.getLessonGroup();

      if (lessonGroupData.getConnectUser() != null) {
        connectButton.setVisibility(View.VISIBLE);
      } else {
        connectButton.setVisibility(View.GONE);
      }

      getMNavBar().setLeftText(lessonGroup.getTitle());
      // headerImageView is set when initViews builds the header; the same aspect-ratio resize as
      // in createHeaderView is applied to the new image.
      if (headerImageView != null) {
        AppInstances.getImageLoader().displayImage(lessonGroup.getImageUrl(), headerImageView, (success1, bitmap, resourceUrl) -> {
          if (!isDestroy() && success1 && bitmap != null) {
            int screenWidth = DisplayUtils.getScreenWidth(LessonGroupDetailActivity.this);
            //设置图片的尺寸
            headerImageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, bitmap.getHeight() * screenWidth / bitmap.getWidth()));
          }
        });
      }
    } else {
      // A failed load hides the contact button whatever its earlier state.
      connectButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onNavBarRightViewClick() {
    // The right nav text set in initViews opens the full lesson-group list.
    LessonGroupAllActivity.launch(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // lessonGroupData is null when initData found no group.
    if (lessonGroupData != null) {
      lessonGroupData.removeOnLoadListener(this);
    }
  }
}

/*
 * Shows the lessons of one lesson group in a paged list, with a banner header built from the group
 * each time a query succeeds. initData finds the group type in the "type" extra or, failing that,
 * by parsing the "course_group_string" JSON, and returns false when neither gives one. initViews
 * binds the LessonGroupLessonList to the list view and starts a refresh. Results arrive in
 * onQueryFinish, which rebuilds the header, sets the title and shows the chat entry only when the
 * list reports an online service. The banner is sized to the screen's short side, keeping the
 * bitmap's aspect ratio.
 */
package com.obvalia.course.category;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.category.adapter.CategoryLessonAdapter;
import com.obvalia.course.category.list.LessonGroupLessonList;
import com.obvalia.course.category.model.CourseGroup;
import com.obvalia.course.databinding.ActivityLessonListBinding;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/course/activity/lesson_group_detail")
public class LessonGroupDetailActivity extends BaseBindingActivity<RendaVelViewModel, ActivityLessonListBinding>
        implements IQueryList.OnQueryFinishListener {
    /**
     * Created in initData and used by every later lifecycle step. It stays null when initData
     * returns false, which is why onDestroy checks it.
     */
    private LessonGroupLessonList lessonList;

    /**
     * Header currently attached to the list. It is kept so a later successful query can remove it
     * before adding a new one; otherwise headers would pile up.
     */
    private View headerView;
    /**
     * Image view inside the most recent header, set by createHeader and resized by resizeBanner.
     */
    private ImageView bannerView;

    /**
     * The frame gets AbsListView.LayoutParams because it is added as a list header. The banner
     * stays 153dp tall until its image loads.
     */
    private View createHeader(CourseGroup courseGroup) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(153.0F, this)));

        // On success the load callback replaces the fixed 153dp height with one that follows the
        // bitmap's aspect ratio.
        ImageLoadUtil.instance.getImageLoader().displayImage(courseGroup.getBackgroundUrl(), imageView,
                (loaded,
                 bitmap, url) -> resizeBannerImage(imageView, loaded, bitmap, url));
        imageView.setOnClickListener(v -> onHeaderClick(courseGroup, v));

        frameLayout.addView(imageView);
        bannerView = imageView;
        return frameLayout;
    }

    /**
     * Height is bitmap height * screen short side / bitmap width, using integer maths with the
     * multiplication first. For example, a 750x300 bitmap on a 1080px short side gives
     * 300*1080/750 = 432px. It returns early once the activity is destroyed or the load failed, so
     * no layout change happens after teardown.
     */
    private void resizeBannerImage(ImageView imageView, boolean success, Bitmap bmp,
                                   String url) {
        if (isDestroy()) {
            return;
        }

        if (!success || null == bmp) {
            return;
        }

        int displayWidth = AndroidPlatformUtil.getScreenShortSide(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(displayWidth,
                bmp.getHeight() * displayWidth / bmp.getWidth()));
    }

    /**
     * An empty route makes the banner click do nothing.
     */
    private void onHeaderClick(CourseGroup courseGroup, View v) {
        if (!TextUtils.isEmpty(courseGroup.getRoute())) {
            RouterConstants.INSTANCE.openRoute(this, courseGroup.getRoute(), new Param());
        }
    }

    /**
     * Same sizing as resizeBannerImage, but it targets bannerView, the image of the latest header,
     * instead of a view captured in the callback.
     */
    private void resizeBanner(boolean success, Bitmap bmp,
                                   String url) {
        if (isDestroy()) {
            return;
        }

        if (!success || null == bmp) {
            return;
        }

        int displayWidth = AndroidPlatformUtil.getScreenShortSide(this);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(displayWidth,
                bmp.getHeight() * displayWidth / bmp.getWidth()));
    }

    /**
     * Reached only through coverImage, which onQueryFinish shows only when the list has an online
     * service. The chat opens with its history shown.
     */
    private void openChat(View v) {
        ChatInfo chatInfo = ChatManager.getInstance().getChatInfoForMember(lessonList.getOnlineService());
        ARouter.getInstance().build("/message/activity/chat")
                .withBoolean("show_history", true)
                .withSerializable("chat_info", chatInfo).navigation();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.t;
    }

    @Override
    protected boolean initData() {
        // The "type" extra wins. The JSON string is parsed only when type is empty and that extra
        // exists. Malformed JSON is logged and leaves type empty, so the method returns false.
        String type = getIntent().getStringExtra("type");

        if (TextUtils.isEmpty(type) && getIntent().getStringExtra("course_group_string") != null) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("course_group_string"));
                type = new CourseGroup().parse(jsonObject).type();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(type)) {
            return false;
        }

        // lessonList is created only when a type was found.
        lessonList = new LessonGroupLessonList(type);
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setRightText(getString(R.string.Z2));
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        // Channel.kSpec reaches the adapter, which sends it as the "channel" parameter when
        // opening a lesson.
        mBindingView.queryListView.bindQuery(lessonList, new CategoryLessonAdapter(this, lessonList, Channel.kSpec));
        // Starts the first query. Its result comes back through onQueryFinish once
        // registerListeners has added this activity as listener.
        lessonList.refresh();
    }

    @Override
    protected void registerListeners() {
        lessonList.registerOnQueryFinishListener(this);
        mBindingView.coverImage.setOnClickListener(v -> openChat(v));
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where initData failed before lessonList was created.
        super.onDestroy();
        if (lessonList != null) {
            lessonList.unregisterOnQueryFinishedListener(this);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        LessonGroupAllActivity.start(this);
    }

    /**
     * On failure only the chat entry is hidden, so any header from an earlier success stays in
     * place.
     */
    @Override
    public void onQueryFinish(boolean success, boolean isEmpty, String msg) {
        if (success) {
            CourseGroup courseGroup = lessonList.getGroup();
            if (headerView != null) {
                mBindingView.queryListView.getRefreshableView().removeHeaderView(headerView);
            }
            headerView = createHeader(courseGroup);
            mBindingView.queryListView.getRefreshableView().addHeaderView(headerView);
            mBindingView.navigationBar.setTitle(courseGroup.groupName());
            if (lessonList.getOnlineService() != null) {
                mBindingView.coverImage.setVisibility(View.VISIBLE);
            } else {
                mBindingView.coverImage.setVisibility(View.GONE);
            }

            // bannerView was just set by createHeader, so the same URL is loaded again into the
            // new banner and resized through resizeBanner.
            if (bannerView != null) {
                ImageLoadUtil.instance.getImageLoader().displayImage(courseGroup.getBackgroundUrl(), bannerView,
                        (loaded,
                         bitmap, url) -> resizeBanner(loaded, bitmap, url));
            }
        } else {
            mBindingView.coverImage.setVisibility(View.GONE);
        }
    }


}

/*
 * Runs the classroom "prepare" screen on top of the portrait classroom activity. initData copies
 * the launch extras into fields and then hands over to the base setup. loadRoomUrl turns the test
 * URL, the project path and the title into the page address held in sessionId. setUpVideoViews
 * gives each user view an RTC render view and binds it as the local or a remote view. The views it
 * touches, such as userViews, dragViews and renderViews, come from the base class and are keyed by
 * user id. leaveRoom finishes the screen and, two seconds later, re-enters the classroom through
 * the routed ClassRoomService.
 */
package com.rendavel.classroom.newroom;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.ui.ViewUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.router.ClassRoomRouterConstant;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.userview.base.ClassRoomUserViewBase;
import com.rendavel.classroom.utils.HashMap;
import com.rendavel.classroom.widgets.ClassRoomDragView;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Route(path = "/onlineclass/classroom/prepare")
public class ClassRoomPrepareActivity extends ClassRoomPortraitActivity {
    /**
     * Filled only in initData from the launch intent: missing long and int extras become 0, and
     * missing strings become null.
     */
    private int prepareStatus;
    private int orientation;
    private long kid;
    private long roomId2;
    private long secId;
    private String projectPath;
    private String testUrl;

    private void openClassRoomService() {
        // The service is looked up by route each time, and nothing happens if the route resolves
        // to null. The entry uses the activity at the front when the call runs, not this one,
        // which leaveRoom has already finished.
        ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                .build("/classroom/service/classroom")
                .navigation();
        if (null != service) {
            service.enterClassRoomWithStar(RendaVelBaseActivity.Companion.getFrontActivity(),
                    kid, secId, prepareStatus, roomId2);
        }
    }

    private boolean isLandscapeRequested()
    {
        // Either signal is enough, so orientation 0 with a title such as "a=b&orientation=1" still
        // gives landscape. A null title falls back to the orientation extra alone.
        return orientation == 1 || (title != null && title.contains("orientation=1"));
    }

    @Override
    public void onExpand(MemberInfo memberInfo, int count, int expandRows) {
        // This assumes every member passed in has an entry in userViews; a missing id throws
        // here on getVideoView.
        ClassRoomUserViewBase userView = userViews.get(memberInfo.getId());
        View renderView = userView.getVideoView();
        // The avatar image is built only when a video view exists and is GONE. It carries the user
        // view as its tag and uses the shared touch listener.
        if (renderView != null && renderView.getVisibility() == View.GONE) {
            ImageView imageView = new ImageView(ClassRoomPrepareActivity.this);
            imageView.setOnTouchListener(touchListener);
            imageView.setTag(userView);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(userView.getAvatarUrl(), imageView);
        }

        // The base expansion runs in every case, after the avatar handling.
        super.onExpand(memberInfo, count, expandRows);
    }

    @Override
    protected boolean supportsOffline() {
        return true;
    }

    @Override
    public boolean initData() {
        kid = getIntent().getLongExtra("kid", 0);
        roomId2 = getIntent().getLongExtra("roomId", 0);
        secId = getIntent().getLongExtra("secId", 0);
        prepareStatus = getIntent().getIntExtra("prepareStatus", 0);
        roomLabel = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        orientation = getIntent().getIntExtra("orientation", 0);
        testUrl = getIntent().getStringExtra("test_url");

        // The lesson id already held by the helper is stored again, paired with this screen's room
        // id, which is 0 when the extra is missing.
        long lessonId = NewClassRoomHelper.getLessonId();
        NewClassRoomHelper.setLessonAndRoomIds(lessonId, roomId2);

        // Fields are filled before the base initData runs, because it may call back into
        // loadRoomUrl and the other overrides that read them.
        super.initData();
        return true;
    }

    @Override
    public int getRoomMode() {
        return 6;
    }

    @Override
    protected boolean isSupportedCamera(int cameraType) {
        // Every camera type is reported unsupported here.
        return false;
    }

    @Override
    protected void onUserVisibilityChanged(long userId, boolean isShow) {
        Set<Long> userIds = dragViews.keySet();
        // If the changed user is a test user, every iteration is skipped and nothing changes.
        // Otherwise each other user's drag view and video view are updated, and the changed user's
        // own entry is left alone.
        for (long uid : userIds) {
            if (ClassRoomRouterConstant.INSTANCE.isTestUser(userId)) {
                continue;
            }
            if (uid == userId) {
                continue;
            }
            ClassRoomUserView view = userViews.get(uid);
            if (view != null) {
                // Drag views of users that can't be controlled are always hidden, while the video
                // view follows isShow whether or not the user can be controlled.
                if (view.getCanControl()) {
                    ViewUtil.setVisible(isShow, dragViews.get(uid));
                } else {
                    ViewUtil.setVisible(false, dragViews.get(uid));
                }

                View videoView = view.getVideoView();
                if (videoView != null) {
                    ViewUtil.setVisible(isShow, videoView);
                }
            }
        }
    }

    @Override
    public void leaveRoom() {
        finish();
        // The front activity is checked now, but openClassRoomService reads it again when the
        // delayed task runs on the main looper.
        if (null != RendaVelBaseActivity.Companion.getFrontActivity()) {
            new Handler(Looper.getMainLooper()).postDelayed(this::openClassRoomService, 2000);
        }
    }

    @Override
    public void setUserViewPosition(long userId, double offsetX, double offsetY) {
        ClassRoomDragView userView = dragViews.get(userId);
        if (userView != null) {
            // An offset of exactly (0, 0) on a draggable view restores it instead of moving it.
            // Other offsets go to the base, and unknown user ids are ignored.
            if (userView.isDraggable() && 0.0 == offsetX && 0.0 == offsetY) {
                userView.restore();
            } else {
                super.setUserViewPosition(userId, offsetX, offsetY);
            }
        }
    }

    @Override
    protected boolean loadRoomUrl(int role, int gender) {
        // A test URL is used as the session address verbatim and skips all other building. In that
        // case the method returns false; it returns true only when there is no test URL and no
        // project path.
        if (!TextUtils.isEmpty(testUrl)) {
            sessionId = testUrl;
            return false;
        }

        if (TextUtils.isEmpty(projectPath)) {
            return true;
        }
        String localPrefix = "%s?";

        String path = projectPath;
        if (!projectPath.startsWith("http") && !projectPath.startsWith("file")) {
            path = Uri.fromFile(new File(projectPath)).toString();
        }

        if (!TextUtils.isEmpty(title)) {
            if (title.startsWith("?")) {
                sessionId = path + title;
            } else {
                sessionId = path + "?" + title;
            }
            Uri uri = Uri.parse(sessionId);
            useRtcPlayback = uri != null && TextUtils.equals(uri.getQueryParameter("isplayback"), "1");
        } else {
            // Without a title, only tablets get a built address; on other devices sessionId keeps
            // its earlier value. For example, kid 5, secId 7, room 9, status 1 and a 24 px bar
            // give "...?kid=5&secid=7&roomid=9&prepareStatus=1&statusBarHeight=24#/prepare".
            // Locale.US keeps the digits ASCII.
            if (BaseApp.isTablet()) {
                localPrefix += "kid=%d&secid=%d&roomid=%d&prepareStatus=%d&statusBarHeight=%d#/prepare";
                sessionId = String.format(Locale.US, localPrefix, path,
                        kid, secId, roomId2, prepareStatus,
                        AndroidPlatformUtil.getStatusBarHeight(this));
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation is requested again on every resume, so a later title change takes effect
        // when the screen comes back.
        if (isLandscapeRequested()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void setUpVideoViews(RTCEngine rtcEngine, RtcEngineOptions eo) {
        if (null == rtcEngine || null == userViews) {
            TKLog.logMessage("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
            long userId = entry.getKey();
            ClassRoomUserView userView = entry.getValue();
            // Each user view gets a new render view. renderViews is created on first use and holds
            // the view under the same user id.
            View renderView = rtcEngine.createRenderView(eo.useRendaVelCameraEngine(), NewClassRoomHelper.isNewVideoSystemEnabled());
            userView.setUpVideoView(renderView);
            renderView.setOnTouchListener(touchListener);
            userView.setOnTouchListener(touchListener);
            if (null == renderViews) {
                renderViews = new HashMap<>();
            }
            renderViews.put(userId, renderView);
        }

        // The binding goes through the activity's rtcEngine field, not the parameter. The local
        // view is whatever render view is stored under selfUserId.
        this.rtcEngine.setLocalView(renderViews.get(selfUserId));

        for (Map.Entry<Long, View> entry : renderViews.entrySet()) {
            long userId = entry.getKey();
            View renderView = entry.getValue();
            if (selfUserId == userId) {
                continue;
            }
            // Every other entry in renderViews is bound as a remote view, including entries stored
            // by earlier calls.
            this.rtcEngine.setRemoteView(renderView, entry.getKey());
        }

        // All drag views start hidden after setup; onUserVisibilityChanged shows them later.
        Set<Map.Entry<Long, ClassRoomDragView>> entries = dragViews.entrySet();
        for (Map.Entry<Long, ClassRoomDragView> entry : entries) {
            ViewUtil.setVisible(false, entry.getValue());
        }
    }
}

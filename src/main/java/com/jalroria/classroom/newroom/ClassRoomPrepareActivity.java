/*
 * Preparation-stage classroom screen that is opened through the router. It reads lesson, room and
 * project parameters from the intent, builds the page URL that the base classroom loads, and sets
 * portrait or landscape each time it resumes. Each user view gets a video view from the RTC
 * engine. Views are bound as local or remote by comparing the user id with the self id, and drag
 * views are hidden. finishAndJoin closes this screen, and two seconds later it asks the routed
 * classroom service to open the class with the same kid, section, status and room values.
 */
package com.jalroria.classroom.newroom;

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
import com.rendavel.onlineclass.router.ClassRoomRouterConstant;
import com.rendavel.onlineclass.userview.ClassRoomUserView;
import com.rendavel.onlineclass.userview.base.ClassRoomUserViewBase;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.onlineclass.widgets.ClassRoomDragView;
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
     * Web project location from the intent. startClassroomUrl turns a plain path into a file URI.
     */
    private String projectPath;
    private long kid;
    private long secId;
    /**
     * Room id from the intent. It is kept apart from the inherited roomId string, which
     * startClassroomUrl overwrites with the page URL.
     */
    private long roomId2;
    private int prepareStatus;
    private String testUrl;
    /**
     * Orientation extra. A value of 1 selects landscape in isLandscapeRequired.
     */
    private int orientation;

    /**
     * Landscape is chosen by either the intent extra or a room tag containing "orientation=1". A
     * null tag only disables the second test.
     */
    private boolean isLandscapeRequired() {
        return orientation == 1 || (roomTag != null && roomTag.contains("orientation=1"));
    }

    private void joinClassRoom() {
        // The service is looked up by route path when the call runs. If the router yields null,
        // the join is skipped without any message.
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
        if (null != service) {
            service.openClassRoom(RendaVelBaseActivity.Companion.getCurrentActivity(), kid, secId, prepareStatus, roomId2);
        }
    }

    @Override
    protected boolean shouldUseExoPlayer() {
        return true;
    }

    @Override
    public void onDragViewMoved(long mid, double centerXPercent, double centerYPercent) {
        ClassRoomDragView dragView = dragViews.get(mid);
        if (null != dragView) {
            // A dragged view reported at (0, 0) percent is put back to its default position
            // instead of going to the corner. Any other position, and any view not yet dragged,
            // goes to the base handling.
            if (dragView.isDragged() && 0.0 == centerXPercent && 0.0 == centerYPercent) {
                dragView.resetPosition();
            } else {
                super.onDragViewMoved(mid, centerXPercent, centerYPercent);
            }
        }
    }

    @Override
    public int getRoomType() {
        return 6;
    }

    @Override
    public void finishAndJoin() {
        // finish runs first, so the join fires after this screen is closing. The current activity
        // is checked now and read again when the post runs 2000 ms later.
        finish();
        if (RendaVelBaseActivity.Companion.getCurrentActivity() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(this::joinClassRoom, 2000);
        }
    }

    @Override
    public boolean initData() {
        // Missing extras default to 0, so kid, room, section and status are 0 when the caller
        // leaves them out.
        kid = getIntent().getLongExtra("kid", 0);
        roomId2 = getIntent().getLongExtra("roomId", 0);
        secId = getIntent().getLongExtra("secId", 0);
        prepareStatus = getIntent().getIntExtra("prepareStatus", 0);
        pageTag = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        orientation = getIntent().getIntExtra("orientation", 0);
        testUrl = getIntent().getStringExtra("test_url");
        // Keeps the lesson id the helper already holds and pairs it with this room id. This
        // happens before super.initData runs.
        NewClassRoomHelper.setLessonInfo(NewClassRoomHelper.getLessonId(), roomId2);
        super.initData();
        return true;
    }

    @Override
    protected void bindUserVideoViews(RTCEngine engine, RtcEngineOptions options) {
        if (engine == null || mUserViews == null) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        // setup video views
        for (Map.Entry<Long, ClassRoomUserView> user : mUserViews.entrySet()) {
            // Each user view gets a new video view. The same touch listener goes on both the video
            // view and the user view, so touches on either reach it.
            long uid = user.getKey();
            final ClassRoomUserView view = user.getValue();
            View videoView = engine.createVideoView(options.useRendaVelCameraEngine(), NewClassRoomHelper.getVideoRenderOption());
            view.setUpVideoView(videoView);
            videoView.setOnTouchListener(mOnTouchListener);
            view.setOnTouchListener(mOnTouchListener);
            // The map is created lazily on the first entry, so an empty mUserViews leaves
            // videoViews as it was.
            if (videoViews == null) {
                videoViews = new HashMap<>();
            }
            videoViews.put(uid, videoView);
        }

        // 绑定本地与远端视频视图
        rtcEngine.setupLocalVideo(videoViews.get(selfUserId));
        // The self id's view is bound as local video. Every other entry is bound as remote, keyed
        // by its user id.
        for (Map.Entry<Long, View> videoViewEntry : videoViews.entrySet()) {
            if (selfUserId != videoViewEntry.getKey()) {
                View videoView = videoViewEntry.getValue();
                rtcEngine.setupRemoteVideo(videoView, videoViewEntry.getKey());
            }
        }

        // 隐藏拖拽视图
        for (Map.Entry<Long, ClassRoomDragView> dragView : dragViews.entrySet()) {
            // Drag views are hidden after binding. setUserVideoVisible later shows only the self
            // user's drag view.
            ViewUtil.setVisible(false, dragView.getValue());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen restores the needed orientation.
        // Sensor landscape allows either landscape direction.
        setRequestedOrientation(isLandscapeRequired() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void setUserVideoVisible(long uid, boolean show) {
        // When uid is a special room, nothing changes. Otherwise, for every drag view other than
        // uid's: the self user's drag view follows show, other users' drag views are hidden, and
        // each found user's video view follows show.
        Set<Long> dragViewIds = dragViews.keySet();
        for (long id : dragViewIds) {
            if (!ClassRoomRouterConstant.Companion.isSpecialRoom(uid)) {
                if (id != uid) {
                    ClassRoomUserView uv = mUserViews.get(id);
                    if (uv != null) {
                        if (uv.isSelfUser()) {
                            ViewUtil.setVisible(show, dragViews.get(id));
                        } else {
                            ViewUtil.setVisible(false, dragViews.get(id));
                        }
                        View view = uv.getVideoView();
                        if (view != null) {
                            ViewUtil.setVisible(show, view);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean startClassroomUrl(int st, int gt) {
        // A test URL is used as the room id unchanged, and it overrides the project path and the
        // tag.
        if (!TextUtils.isEmpty(testUrl)) {
            roomId = testUrl;
            return false;
        }
        // true is returned only when there is neither a test URL nor a project path. Every other
        // path returns false.
        if (TextUtils.isEmpty(projectPath)) {
            return true;
        }
        String rootPath = !projectPath.startsWith("http") && !projectPath.startsWith("file")
                ? Uri.fromFile(new File(projectPath)).toString() : projectPath;
        // The tag is appended as the query, and "?" is added only when the tag lacks one, so "a=1"
        // gives root + "?a=1". Offline mode is set only when that query has isplayback=1.
        if (!TextUtils.isEmpty(roomTag)) {
            if (roomTag.startsWith("?")) {
                roomId = rootPath + roomTag;
            } else {
                roomId = rootPath + "?" + roomTag;
            }
            Uri uri = Uri.parse(roomId);
            offlineMode = uri != null && TextUtils.equals(uri.getQueryParameter("isplayback"), "1");
        } else {
            StringBuilder url = new StringBuilder();
            // The URL is formatted only in the teacher app. For example, kid 5, secid 7, roomid 9,
            // status 1 and a bar height of 24 give
            // "root?kid=5&secid=7&roomid=9&prepareStatus=1&statusBarHeight=24#/prepare".
            url.append("%s?");
            if (BaseApp.isTeacherApp()) {
                url.append("kid=%d&secid=%d&roomid=%d&prepareStatus=%d&statusBarHeight=%d#/prepare");
                roomId = String.format(Locale.getDefault(), url.toString(), rootPath, kid, secId, roomId2, prepareStatus, AndroidPlatformUtil.getStatusBarHeight(this));
            }
        }
        return false;
    }

    @Override
    protected boolean shouldUseRendaVelEngine(int engine) {
        return false;
    }

    @Override
    public void onUserInfoUpdated(MemberInfo memberInfo, int updateType, int value) {
        // When the user's video view is gone, an avatar ImageView is built, tagged with the user
        // view and loaded from its avatar URL. The base update runs afterwards.
        ClassRoomUserViewBase uv = mUserViews.get(memberInfo.getId());
        View view = uv.getVideoView();
        if (null != view && view.getVisibility() == View.GONE) {
            ImageView imageView = new ImageView(this);
            imageView.setOnTouchListener(mOnTouchListener);
            imageView.setTag(uv);
            ImageLoadUtil.Companion.getImageLoader().displayImage(uv.getAvatarUrl(), imageView);
        }
        super.onUserInfoUpdated(memberInfo, updateType, value);
    }
}

/*
 * Runs a classroom prepare page for a kid, section and room, building the page URL from intent
 * extras and handing user-view, render-view and float handling to the base classroom activity with
 * small overrides. initData must run first: it stores the extras and the static NewClassRoomHelper
 * room id before the base setup reads them, and buildRoomUrl then turns them into pageTag. Each
 * user view gets an RTC render view that stays hidden and always shows video, while RTC video
 * itself is switched off. On exit the activity finishes, and two seconds later the prepare room is
 * reopened through the routed ClassRoomService.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCEngine;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.onlineclass.widgets.ClassRoomDragView;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/onlineclass/classroom/prepare")
public class ClassRoomPrepareActivity extends ClassRoomNewActivity {

    /**
     * Ids and prepare status read from the intent in initData and passed both into the teacher
     * page URL and to openPrepareRoom.
     */
    private long kidId;
    private long roomId2;
    private long secId;
    private int prepareStatus;
    /**
     * When set, this URL is used as pageTag as it is and every other way of building the URL is
     * skipped.
     */
    private String testUrl;

    private String projectPath;

    /**
     * Looks up the routed classroom service and reopens the prepare room on whatever activity is
     * current when the delayed call runs; if the service is not found, nothing happens.
     */
    private void startClassRoomService() {
        ClassRoomService classRoomService =
                (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        if (classRoomService != null) {
            classRoomService.openPrepareRoom(RendaVelBaseActivity.Companion.getCurrentActivity(), kidId, secId,
                    prepareStatus, roomId2);
        }
    }

    @Override
    public void updateUserViewPosition(long uid, double offsetX, double offsetY) {
        ClassRoomUserView classRoomUserView = userViews.get(uid);
        ClassRoomDragView classRoomDragView = dragViews.get(uid);
        if (classRoomUserView != null) {
            // 可拖动的视图回到原点时直接复位
            if (classRoomUserView.isDraggable() && classRoomDragView != null && offsetX == 0 && offsetY == 0) {
                classRoomDragView.resetPosition();
            } else {
                super.updateUserViewPosition(uid, offsetX, offsetY);
            }
        }
    }


    @Override
    protected boolean buildRoomUrl(int width, int height) {
        // Returns false whenever a page address is set, and true only when neither a test URL nor
        // a project path is available.
        if (!TextUtils.isEmpty(testUrl)) {
            pageTag = testUrl;
            return false;
        }

        if (TextUtils.isEmpty(projectPath)) {
            return true;
        }

        String projectUrl;
        if (projectPath.startsWith("http") || projectPath.startsWith("file")) {
            projectUrl = projectPath;
        } else {
            projectUrl = Uri.fromFile(new File(projectPath)).toString();
        }
        if (!TextUtils.isEmpty(roomToken)) {
            if (roomToken.startsWith("?")) {
                pageTag = projectUrl + roomToken;
            } else {
                pageTag = projectUrl + "?" + roomToken;
            }
            Uri uri = Uri.parse(pageTag);
            // Playback mode is on only when the query has isplayback=1; a missing parameter or any
            // other value turns it off.
            localMediaMode = uri != null && TextUtils.equals(uri.getQueryParameter("isplayback"),
                    "1");

        } else {
            StringBuilder sbUrl = new StringBuilder("%s?");
            // Only the teacher app builds a URL from the ids here; in other apps with no room
            // token, pageTag keeps whatever value it had. With kid 5, secid 7, roomid 9, status 1
            // and a status bar of 24 px, this gives
            // "<project>?kid=5&secid=7&roomid=9&prepareStatus=1&statusBarHeight=24#/prepare".
            if (BaseApp.isTeacherApp()) {
                int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this);
                sbUrl.append("kid=%d&secid=%d&roomid=%d&prepareStatus=%d&statusBarHeight=%d#/prepare");
                pageTag = String.format(Locale.getDefault(), sbUrl.toString(), projectUrl,
                        kidId, secId, roomId2, prepareStatus, statusBarHeight);
            }
        }
        return false;

    }


    @Override
    public void exitClassroom() {
        finish();
        // The delayed reopen is scheduled only if some activity is current at exit time;
        // startClassRoomService looks up the current activity again when it runs.
        if (RendaVelBaseActivity.Companion.getCurrentActivity() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::startClassRoomService, 2000);
        }
    }

    @Override
    public int addUserView(JSONObject location) {
        // The base result is dropped and 0 is always returned; this override only forces video
        // display on the view the base call created for this uid.
        super.addUserView(location);
        long uid = location.optLong("uid");
        ClassRoomUserView classRoomUserView = userViews.get(uid);
        if (classRoomUserView != null) {
            classRoomUserView.setShowVideo(true);
        }
        return 0;
    }

    @Override
    protected void setupRenderViews(RTCEngine rtcEngine, RtcEngineOptions rtcEngineOptions) {
        if (rtcEngine == null || userViews == null) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }

        for (Map.Entry<Long, ClassRoomUserView> item : userViews.entrySet()) {
            long userId = item.getKey();
            ClassRoomUserView classRoomUserView = item.getValue();
            // Visibility is read before the render view is attached and written back afterwards,
            // so attaching video leaves the user view shown or hidden as it was.
            int visibility = classRoomUserView.getVisibility();
            // Views are created with the engine that was passed in, but they are bound below
            // through the rtcEngine field.
            View videoView = rtcEngine.createRenderView(rtcEngineOptions.isEnableAudio(),
                    NewClassRoomHelper.isUseNewVideoSystem());
            classRoomUserView.setUpVideoView(videoView);

            ViewUtil.setVisible(false, videoView);
            classRoomUserView.setVisibility(visibility);

            videoView.setOnTouchListener(viewTouchListener);
            classRoomUserView.setOnTouchListener(viewTouchListener);

            if (renderViews == null) {
                renderViews = new HashMap<>();
            }
            renderViews.put(userId, videoView);
        }

        // The current user's render view becomes the local view, and every other uid's view is
        // bound by uid as a preview; if there is no entry for the current user, get returns null
        // here.
        this.rtcEngine.setLocalView(renderViews.get(selfUserId));
        for (Map.Entry<Long, View> item : renderViews.entrySet()) {
            if (selfUserId != item.getKey()) {
                this.rtcEngine.setLocalPreviewView(item.getValue(), item.getKey());
            }
        }
    }

    @Override
    public void onVideoFloatBegin(ClassRoomUserView userView, View floatView, MemberInfo memberInfo,
                                  int posX, int posY) {
        // A float view that is GONE is swapped for a new ImageView showing the user's avatar,
        // tagged with the user view and sharing the touch listener, so the base float logic always
        // gets something it can show.
        if (floatView.getVisibility() == View.GONE) {
            ImageView imageView = new ImageView(this);
            floatView = imageView;
            floatView.setOnTouchListener(viewTouchListener);
            floatView.setTag(userView);
            ImageLoaderImpl.getInstance().displayImage(userView.getAvatarUrl(), imageView);
        }
        super.onVideoFloatBegin(userView, floatView, memberInfo, posX, posY);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean initData() {
        kidId = getIntent().getLongExtra("kid", 0);
        roomId2 = getIntent().getLongExtra("roomId", 0);
        secId = getIntent().getLongExtra("secId", 0);
        prepareStatus = getIntent().getIntExtra("prepareStatus", 0);
        classroomName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        testUrl = getIntent().getStringExtra("test_url");
        // The static room id is set before super.initData so that shared helper code sees this
        // room during the base setup.
        NewClassRoomHelper.roomId = roomId2;
        super.initData();
        return true;
    }


    @Override
    public int getClassRoomMode() {
        // Mode 6 is the value this activity reports to the base classroom code.
        return 6;
    }

    @Override
    protected boolean shouldUseExoPlayer() {
        return true;
    }

    @Override
    protected boolean isRtcVideoEnabled(int videoLatencyLevel) {
        // RTC video is disabled for every latency level; video display relies on the render views
        // set up above.
        return false;
    }
}

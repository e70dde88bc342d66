/*
 * Turns a set of classroom entry values into an opened classroom: the fluent setters fill one
 * ClassroomEntranceParam, and openClassRoom then routes by classroom type. Record classes (type 4)
 * may first run a server base check, types 0, 1 and 10 are refused on x86 devices, and the rest go
 * straight on. Unless the playback or parent flag is set, camera and audio permission is requested
 * before the offline package is resolved. OfflinePkgManager callbacks then show download progress,
 * retry after an update, and hand a local path or downgrade URL to ClassroomEntrance with the same
 * param object.
 */
package com.rendavel.onlineclass.router;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.module.classroom.classroom.R;

import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;

import java.io.File;
import java.util.HashMap;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassroomRouter {
    /**
     * Kept outside entranceParam and read only by openOfflineProject, which passes it to
     * ClassroomType.getOfflinePath as intensiveType. For example, classroomType 2 with roomType 5
     * selects the real-intensive-reading package, while roomType 4 or less selects the interactive
     * one.
     */
    private int roomType;
    /**
     * Starts as "" so openOfflineProject uses the offline path. Only a non-empty value replaces
     * it, because TextUtils.isEmpty treats both null and "" as unset.
     */
    private String customUrl = "";

    /**
     * Every setter writes into this one instance, and the same object is passed unchanged to
     * ClassroomEntrance.open on every success path. Each create() call builds a fresh router, so
     * params are never shared between launches.
     */
    private final ClassroomEntranceParam entranceParam = new ClassroomEntranceParam();

    private ClassroomRouter() {
    }

    public static ClassroomRouter create() {
        return new ClassroomRouter();
    }

    public ClassroomRouter setRoomId(long roomId) {
        entranceParam.setCid(roomId);
        return this;
    }

    /**
     * Stored as rewId, which handleRecordClass sends as the "roomid" field of the record-class
     * base check.
     */
    public ClassroomRouter setCourseId(long courseId) {
        entranceParam.setRewId(courseId);
        return this;
    }

    public ClassroomRouter setClassType(int classType) {
        entranceParam.setClassroomVersion(classType);
        return this;
    }

    public ClassroomRouter setDuration(int duration) {
        entranceParam.setIntensiveType(duration);
        return this;
    }

    /**
     * Stored through setSecId; the entrance param's orderId is filled by setTimestamp instead.
     */
    public ClassroomRouter setOrderId(long orderId) {
        entranceParam.setSecId(orderId);
        return this;
    }

    public ClassroomRouter setTimestamp(long timestamp) {
        entranceParam.setOrderId(timestamp);
        return this;
    }

    public ClassroomRouter setMode(int mode) {
        entranceParam.setPrepareStatus(mode);
        return this;
    }

    public ClassroomRouter setLevel(int level) {
        entranceParam.setSrc(level);
        return this;
    }

    public ClassroomRouter setStatus(int status) {
        entranceParam.setOrientation(status);
        return this;
    }

    public ClassroomRouter setUserId(long userId) {
        entranceParam.setHomeworkId(userId);
        return this;
    }

    public ClassroomRouter setTeacherId(long teacherId) {
        entranceParam.setTaskId(teacherId);
        return this;
    }

    public ClassroomRouter setStudentId(long studentId) {
        entranceParam.setStartTime(studentId);
        return this;
    }

    public ClassroomRouter setSessionId(long sessionId) {
        entranceParam.setPreviewId(sessionId);
        return this;
    }

    /**
     * Stored as roomId, which is the id printed by the permission and open logs.
     */
    public ClassroomRouter setSubjectId(long subjectId) {
        entranceParam.setRoomId(subjectId);
        return this;
    }

    public ClassroomRouter setLessonId(long lessonId) {
        entranceParam.setLessonId(lessonId);
        return this;
    }

    public ClassroomRouter setStartTime(long startTime) {
        entranceParam.setKid(startTime);
        return this;
    }

    /**
     * Stored as the parent flag. If either this or setRecordEnabled is true,
     * checkPermissionAndEnter skips the camera and audio request entirely.
     */
    public ClassroomRouter setAutoRotate(boolean autoRotate) {
        entranceParam.setParent(autoRotate);
        return this;
    }

    public ClassroomRouter setMuted(boolean muted) {
        entranceParam.setPopupHighlight(muted);
        return this;
    }

    public ClassroomRouter setRoomName(String roomName) {
        entranceParam.setExtra(roomName);
        return this;
    }

    /**
     * Stored as the playback flag, which has the same permission-skipping effect as setAutoRotate.
     */
    public ClassroomRouter setRecordEnabled(boolean recordEnabled) {
        entranceParam.setPlayback(recordEnabled);
        return this;
    }

    public ClassroomRouter setRoomType(int roomType) {
        this.roomType = roomType;
        return this;
    }

    /**
     * 如果传了customUrl，则使用传入的url
     */
    public ClassroomRouter setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
        return this;
    }

    /**
     * 根据classroomType开启教室
     *
     * @param activity      presentActivity
     * @param classroomType classroomType
     */
    public void openClassRoom(Activity activity, int classroomType) {
        TKLog.info("ClassroomRouter", "openClassRoom: type = " + classroomType + "; x86Abi = " + AndroidPlatformUtil.isX86Abi());
        // Type 4 may need the record-class base check, so it takes its own path before any ABI or
        // permission handling.
        if (classroomType == 4) {
            handleRecordClass(activity);
        } else if (classroomType == 0
                || classroomType == 1
                || classroomType == 10
        ) {
            // On x86 devices types 0, 1 and 10 stop here with a non-cancelable alert and never
            // request permissions. Every other type continues normally on any ABI.
            if (!AndroidPlatformUtil.isX86Abi()) {
                checkPermissionAndEnter(activity, classroomType);
            } else {
                new SimpleAlert.Builder(activity).setMessage(activity.getString(R.string.classroom_x86_unsupported)).setCancelable(false).show();
            }
        } else {
            checkPermissionAndEnter(activity, classroomType);
        }
    }

    private void handleRecordClass(Activity activity) {
        // The teacher app skips the server check and always enters directly.
        if (AppInstanceHelper.isTeacherApp()) {
            checkPermissionAndEnter(activity, 4);
        } else {
            JSONObject postData = new JSONObject();
            try {
                // A JSONException here is only printed, so the request still goes out with
                // whatever fields were put.
                postData.put("lessonid", entranceParam.getLessonId());
                postData.put("roomid", entranceParam.getRewId());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            TKLog.info("ClassroomRouter", "handleRecordClass: postData = " + postData);
            // The listener runs onBaseCheckResult with the same activity once the request
            // completes.
            new HttpTaskBuilder("/ugc/curriculum/multiroom/lesson/improvedclass/basecheck")
                    .bindActivity(activity)
                    .setPostData(postData)
                    .setListener(httpTask -> onBaseCheckResult(activity, httpTask))
                    .execute();
        }
    }

    private void onBaseCheckResult(Activity activity, HttpTask httpTask) {
        // Entry is blocked only when the request succeeds, "ent" is present and its status is
        // non-zero. A failed request or a missing "ent" falls through to entering anyway.
        if (httpTask.result.success) {
            JSONObject res = httpTask.result.data;
            JSONObject ent = res.optJSONObject("ent");
            if (ent != null) {
                if (ent.optInt("status") == 0) {
                    checkPermissionAndEnter(activity, 4);
                } else {
                    // The dialog callback only logs, so after the tips the classroom is not opened
                    // from here.
                    ClassRoomDilaogHelper.instance.showRecordClassTips(activity, param -> onRecordTipsClosed(param));
                }
                return;
            }
        }
        checkPermissionAndEnter(activity, 4);
    }

    /**
     * Written as a Kotlin lambda target, so it returns null in place of Unit. It logs one of two
     * messages, depending on whether param is 0.
     */
    private static Unit onRecordTipsClosed(Integer param) {
        TKLog.info("ClassroomRouter", "enterRecordClassRoomTips: " + (param == 0 ? "提示框后关闭" : "提示框未弹出"));
        return null;
    }

    private void checkPermissionAndEnter(Activity activity, int classroomType) {
        // Playback or parent entries open without camera or audio permission.
        if (entranceParam.isPlayback() || entranceParam.isParent()) {
            openOfflineProject(activity, classroomType);
        } else {
            Activity presentActivity = AppLifeMgr.getInstance().getCurrentActivity();
            String presentClassName = presentActivity == null ? "null" : presentActivity.getLocalClassName();
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            // keep_activity is "true" only when the current foreground activity's local class name
            // contains MainActivity or MainPadActivity. It becomes "false" when there is no
            // current activity, because the name is then "null".
            stringStringHashMap.put("keep_activity", presentClassName.contains("MainActivity") || presentClassName.contains("MainPadActivity") ? "true" : "false");
            TKLog.info("ClassroomRouter", "permission request start, roomid: " + entranceParam.getRoomId());
            PermissionUtil.instance.requestPermissions(
                    activity,
                    new String[]{
                            PermissionUtil.instance.getCameraPermission(),
                            PermissionUtil.instance.getAudioPermission(),
                    },
                    stringStringHashMap,
                    aBoolean -> onPermissionResult(activity, classroomType, aBoolean));
        }
    }

    /**
     * The classroom opens only on a granted result. A denial just logs and leaves the user where
     * they were.
     */
    private Unit onPermissionResult(Activity activity, int classroomType, Boolean aBoolean) {
        if (aBoolean) {
            openOfflineProject(activity, classroomType);
        } else {
            TKLog.info("ClassroomRouter", "permission request failed, roomid: " + entranceParam.getRoomId());
        }
        return null;
    }

    private void openOfflineProject(Activity activity, int classroomType) {
        TKLog.info("ClassroomRouter", "permission request success, roomid: " + entranceParam.getRoomId());

        // The event value joins an app label with the result of isPad.
        if (!BaseSPConstants.instance.isAnalyticsDisabled()) {
            UMAnalyticsHelper.reportEvent(activity, "android-detail", (BaseApp.isJuniorApp() ? "少儿" : "老师") + "教室内使用机型是否是Pad" + AndroidPlatformUtil.isPad(activity));
        }

        String path;
        // The offline path is computed even when customUrl replaces it.
        String offlinePath = ClassroomType.getOfflinePath(classroomType, roomType);
        if (!TextUtils.isEmpty(customUrl)) {
            path = customUrl;
        } else {
            path = offlinePath;
        }

        TKLog.info("ClassroomRouter", "call getProject() method, url: " + path);

        // An effectively final copy of path, so the anonymous listener below can capture it.
        String finalPath = path;

        // 记录获取离线包路径第一次的时间戳
        long start = System.currentTimeMillis();
        String appVersion;
        // Only large classrooms send a version to OfflinePkgManager; all others pass "".
        if (NewClassRoomLargeHelper.isLargeClassRoom(activity)) {
            appVersion = NewClassRoomLargeHelper.getVersion(activity);
        } else {
            appVersion = "";
        }
        OfflinePkgManager.getProject(finalPath, appVersion, new OfflinePkgManager.OPListener() {
            @Override
            public void onUpdating(String project, int total, int progress) {
                // Called repeatedly during a download, each time updating the same HUD with the
                // latest percentage.
                XCProgressHUD.showProgress(activity, "加载中" + progress + "%");
                TKLog.info("ClassroomRouter", "call onUpdating() method, project: " + project + ", process: " + progress);
            }

            @Override
            public void onUpdateFinish(String project, int versionCode) {
                TKLog.info("ClassroomRouter", "call onUpdateFinish() method, project: " + project);
                XCProgressHUD.dismiss(activity);
                // After an update finishes, the same listener asks for the project again, so the
                // fresh package is reported through onAvailable, onDowngrade or onProjectNotExist.
                // Because start was captured once, the later elapsed value includes the download
                // time.
                OfflinePkgManager.getProject(finalPath, appVersion, this);
            }

            @Override
            public void onAvailable(String project, String localPath) {
                TKLog.info("ClassroomRouter", "call onAvailable() method, project: " + project + ", localPath: " + localPath);
                XCProgressHUD.dismiss(activity);

                Param data = new Param();
                // Event 9154 with status 200 marks a successful resolve, and elapsed is measured
                // from the first getProject call.
                data.put("elapsed", System.currentTimeMillis() - start);
                data.put("ctype", classroomType);
                data.put("status", 200);
                TKLog.event(9154, data);

                // The package manager can report a local path that is no longer on disk. In that
                // case a failure toast is shown instead of opening.
                if (new File(localPath).exists()) {
                    ClassroomEntrance.Companion.open(entranceParam, activity, localPath, project, classroomType);
                } else {
                    TKLog.error("ClassroomRouter", "project path not exist : " + localPath);
                    RendavelToastUtils.instance.showToast(R.string.classroom_open_failed);
                }
            }

            @Override
            public void onDowngrade(String project, String downgradeUrl) {
                XCProgressHUD.dismiss(activity);
                TKLog.info("ClassroomRouter", "call onDowngrade() method, project: " + project + ", downgradeUrl: " + downgradeUrl);

                // A downgrade URL is handled three ways: an empty value fails, a value not
                // starting with "http" is treated as a file path and must exist, and an http(s)
                // URL is opened without any check.
                if (TextUtils.isEmpty(downgradeUrl)) {
                    TKLog.error("ClassroomRouter", "downgradeUrl invalid : " + downgradeUrl);
                    RendavelToastUtils.instance.showToast(R.string.classroom_open_failed);
                } else if (!downgradeUrl.startsWith("http")) {
                    if (!new File(downgradeUrl).exists()) {
                        TKLog.error("ClassroomRouter", "downgradeUrl not valid : " + downgradeUrl);
                        RendavelToastUtils.instance.showToast(R.string.classroom_open_failed);
                        return;
                    }
                    ClassroomEntrance.Companion.open(entranceParam, activity, downgradeUrl, project, classroomType);
                } else {
                    ClassroomEntrance.Companion.open(entranceParam, activity, downgradeUrl, project, classroomType);
                }
            }

            @Override
            public void onProjectNotExist(String project, int errorCode) {
                XCProgressHUD.dismiss(activity);
                TKLog.info("offline_package", "call onProjectNotExist() method, project: " + project);
                RendavelToastUtils.instance.showToast(R.string.classroom_open_failed);
                TKLog.error("ClassroomRouter", "project not exist : " + project + " RomAvailableSize " + OfflinePkgManager.getRomAvailableSize());

                // The same event id as onAvailable is used, but with status 0 plus the error code,
                // so both outcomes can be measured together.
                Param data = new Param();
                data.put("elapsed", System.currentTimeMillis() - start);
                data.put("ctype", classroomType);
                data.put("status", 0);
                data.put("errorCode", errorCode);
                data.put("error", "project: " + project + " not exist");
                TKLog.event(9154, data);
            }
        });
    }

    /**
     * A static package-level accessor, so other router classes can read the param of a given
     * router without a public getter.
     */
    static ClassroomEntranceParam getEntranceParam(ClassroomRouter classroomRouter) {
        return classroomRouter.entranceParam;
    }
}

/*
 * Builds up classroom entry parameters through chained setters and then routes an Activity into
 * the classroom chosen by an integer type. openClassRoom picks the path: type 4 may first pass a
 * server check, and types 0, 1 and 10 are refused on an emulator. Every path that proceeds goes
 * through checkPermissionAndEnter, which asks for camera and microphone unless in playback or
 * parent mode. enterClassroom then resolves an offline-package URL and asks OfflinePkgManager for
 * the project, showing progress in a HUD. It hands the local path or fallback URL, plus the shared
 * param object, to ClassroomEntrance.Companion.start. A router is made only through create(), and
 * the callbacks read param when they fire.
 */
package com.rendavel.classroom.router;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.offlinepackage.OPListener;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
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
     * When non-empty, replaces the URL that ClassroomType.getOfflineUrl would derive; the default
     * empty string, or null, means derive it.
     */
    private String overrideUrl = "";
    /**
     * Only used as the second argument to getOfflineUrl; for type 2 a value above 4 selects a
     * different package URL. Defaults to 0.
     */
    private int routeVersion;

    /**
     * Single parameter object filled by the setters; this same instance is handed to
     * ClassroomEntrance when entry succeeds.
     */
    private final ClassroomEntranceParam param = new ClassroomEntranceParam();

    /**
     * Playback and parent entries skip the runtime permission prompt entirely; all others request
     * camera and audio and continue only through onPermissionResult.
     */
    private void checkPermissionAndEnter(Activity activity, int type) {
        if (param.getPlayback() || param.getParent()) {
            enterClassroom(activity, type);
        } else {
            // 请求权限
            Activity ctx = AppLifeMgr.getInstance().getTopActivity();
            //需要判断是否允许先保留Activity
            String activityName = ctx == null ? "null" : ctx.getLocalClassName();
            HashMap<String, String> extra = new HashMap<>();
            // Tells PermissionUtil whether the current top activity, which may differ from the
            // activity argument, is a main screen. A name containing MainActivity or
            // MainPadActivity gives "true"; anything else, including no top activity (name
            // "null"), gives "false".
            extra.put("keep_activity", activityName.contains("MainActivity") || activityName.contains("MainPadActivity") ? "true" : "false");
            TKLog.logMessage("ClassroomRouter", "permission request start, roomid: " + param.getRoomId());
            PermissionUtil.INSTANCE.requestPermission(activity,
                    new String[]{PermissionUtil.INSTANCE.getCameraPermission(),
                            PermissionUtil.INSTANCE.getAudioPermission()},
                    extra,
                    (res) -> onPermissionResult(activity, type, res));
        }
    }

    /**
     * Resolves the package URL and starts the asynchronous project lookup; all results arrive in
     * the OPListener below, which may call getProject a second time with itself.
     */
    private void enterClassroom(Activity activity, int type) {
        TKLog.logMessage("ClassroomRouter", "permission request success, roomid: " + param.getRoomId());

        // The device-kind event is sent only while isClassRoomDetailReportedToday returns false.
        if (!BaseSPConstants.INSTANCE.isClassRoomDetailReportedToday()) {
            // 统计机型是否是平板
            UMAnalyticsHelper.reportEvent(activity, "android-detail", (BaseApp.isKidApp() ? "少儿" : "老师") + "教室内使用机型是否是Pad" + AndroidPlatformUtil.isTablet(activity));
        }

        // Example: with no override, type 2 and routeVersion 5 give the realinteractive URL, while
        // routeVersion 4 gives the interactive one; a type getOfflineUrl does not handle yields an
        // empty URL that is still passed to getProject.
        String url = TextUtils.isEmpty(overrideUrl) ? ClassroomType.getOfflineUrl(type, routeVersion) : overrideUrl;

        TKLog.logMessage("ClassroomRouter", "call getProject() method, url: " + url);
        // Captured once before the first lookup, so elapsed in the 9154 events includes any
        // download and re-query time.
        long startTime = System.currentTimeMillis();
        String source = "";

        // The lane name is looked up only when lane mode is on; otherwise the empty source is
        // passed.
        if (NewClassRoomLargeHelper.isLaneModeEnabled(activity)) {
            source = NewClassRoomLargeHelper.getCurrentLaneName(activity);
        }
        // source is reassigned above, so it is not effectively final; this copy lets the anonymous
        // listener reuse the same lane on the re-query.
        String newLance = source;


        OfflinePkgManager.getProject(url, source, new OPListener() {

            @Override
            public void onProgress(String projId, int stage, int progress) {
                // The HUD is refreshed on each progress call and dismissed in every other
                // callback, so each outcome clears it.
                XCProgressHUD.showWithMessage(activity, "加载中" + progress + "%");
                TKLog.logMessage("ClassroomRouter", "call onUpdating() method, project: " + projId + ", process: " + progress);
            }

            @Override
            public void onDownloadFailed(String s, int i) {
                TKLog.logMessage("ClassroomRouter", "call onUpdateFinish() method, project: " + s);
                XCProgressHUD.dismiss(activity);

                // After an update finishes, the same project is queried again with the same
                // listener, so the entry continues through the available (onDownloadSuccess),
                // downgrade (onUnzipSuccess) or not-exist (onUnzipFailed) answer of that second call.
                OfflinePkgManager.getProject(url, newLance, this);
            }

            @Override
            public void onDownloadSuccess(String s, String localPath) {
                TKLog.logMessage("ClassroomRouter", "call onAvailable() method, project: " + s + ", localPath: " + localPath);
                XCProgressHUD.dismiss(activity);

                // 使用离线包, 打点
                {
                    Param properties = new Param();
                    // Status 200 marks a successful package load; the same event id 9154 records
                    // failures with status 0 in onUnzipFailed.
                    properties.put("elapsed", System.currentTimeMillis() - startTime);
                    properties.put("ctype", type);
                    properties.put("status", 200);
                    TKLog.logToOtherLogger(9154, properties);
                }

                // The reported path is checked on disk before launch; a missing path shows the
                // enter-failed toast instead of opening the classroom.
                if (new File(localPath).exists()) {
                    // getParam(ClassroomRouter.this) reads the router's param at callback time, so
                    // the values current when the lookup finishes are the ones used.
                    ClassroomEntrance.Companion.start(getParam(ClassroomRouter.this), activity, localPath, s, type);
                } else {
                    TKLog.error("ClassroomRouter", "project path not exist : " + localPath);
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.classroom_enter_failed);
                    return;
                }

            }

            @Override
            public void onUnzipSuccess(String s, final String downgradeUrl) {
                XCProgressHUD.dismiss(activity);
                TKLog.logMessage("ClassroomRouter", "call onDowngrade() method, project: " + s + ", downgradeUrl: " + downgradeUrl);

                // A fallback is rejected when empty, or when it neither starts with "http" (which
                // also covers https) nor names an existing file; e.g. "/sdcard/x/index.html"
                // passes only if that file exists.
                if (TextUtils.isEmpty(downgradeUrl)) {
                    TKLog.error("ClassroomRouter", "downgradeUrl invalid : " + downgradeUrl);
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.classroom_enter_failed);
                    return;
                }
                if (!downgradeUrl.startsWith("http") && !new File(downgradeUrl).exists()) {
                    TKLog.error("ClassroomRouter", "downgradeUrl not valid : " + downgradeUrl);
                    RendavelToastUtils.INSTANCE.showShortRes(R.string.classroom_enter_failed);
                    return;
                }
                // The fallback string goes where onDownloadSuccess passes its local path.
                ClassroomEntrance.Companion.start(getParam(ClassroomRouter.this), activity, downgradeUrl, s, type);
            }

            @Override
            public void onUnzipFailed(String s, int i) {
                XCProgressHUD.dismiss(activity);
                TKLog.logMessage("offline_package", "call onProjectNotExist() method, project: " + s);

                // No retry here: the user gets the enter-failed toast, and the error log adds the
                // free storage size next to the project id.
                RendavelToastUtils.INSTANCE.showShortRes(R.string.classroom_enter_failed);
                TKLog.error("ClassroomRouter", "project not exist : " + s + " RomAvailableSize " + OfflinePkgManager.getAvailableStorage());
                {
                    Param properties = new Param();
                    properties.put("elapsed", System.currentTimeMillis() - startTime);
                    properties.put("ctype", type);
                    properties.put("status", 0);
                    // errorCode carries the listener's integer argument unchanged.
                    properties.put("errorCode", i);
                    properties.put("error", "project: " + s + " not exist");
                    TKLog.logToOtherLogger(9154, properties);
                }
            }
        });
    }

    /**
     * The only way to obtain a router, since the constructor is private; each call gives a fresh
     * router with default parameters.
     */
    public static ClassroomRouter create() {
        return new ClassroomRouter();
    }

    /**
     * Package-level static accessor returning the live param field; the listener callbacks use it
     * through ClassroomRouter.this.
     */
    static ClassroomEntranceParam getParam(ClassroomRouter router) {
        return router.param;
    }

    private ClassroomRouter() {

    }

    /**
     * Type 4 entry: teacher apps go straight to the permission step, while other apps first post
     * lessonid and roomid to the basecheck endpoint and decide in onBasecheckResult.
     */
    private void handleRecordClass(Activity activity) {
        if (AppInstanceHelper.getAppHelper().isTeacherApp()) {
            checkPermissionAndEnter(activity, 4);
            return;
        }
        // 校验进入录播条件
        JSONObject data = new JSONObject();
        // If a put throws, the trace is printed and the request is still sent with whatever fields
        // were added.
        try {
            data.put("lessonid", param.getLessonId());
            data.put("roomid", param.getRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKLog.logMessage("ClassroomRouter", "handleRecordClass: postData = " + data);
        // The activity is set as the request's lifecycle owner, and the response is handled by
        // onBasecheckResult for that same activity.
        new HttpTaskBuilder("/ugc/curriculum/multiroom/lesson/improvedclass/basecheck")
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .putParams(data)
                .setListener((task) -> onBasecheckResult(activity, task))
                .build();
    }

    /**
     * Returns Unit because it serves as the Kotlin callback given to PermissionUtil. A denial only
     * logs, with no message shown to the user.
     */
    private Unit onPermissionResult(Activity activity, int type, Boolean granted) {
        if (granted) {
            enterClassroom(activity, type);
        } else {
            TKLog.logMessage("ClassroomRouter", "permission request failed, roomid: " + param.getRoomId());
        }

        return null;
    }

    /**
     * Only a successful response whose ent object has a non-zero status blocks entry and shows the
     * result dialog. A failed request, a missing ent, or a missing status (optInt gives 0) all
     * still enter type 4.
     */
    private void onBasecheckResult(Activity activity, HttpTask task) {
        if (task.result.success) {
            JSONObject ent = task.result.data.optJSONObject("ent");
            if (ent != null) {
                int status = ent.optInt("status");
                if (status == 0) {
                    checkPermissionAndEnter(activity, 4);
                } else {
                    ClassRoomDialogHelper.INSTANCE.showResultDialog(activity, code -> {
                        // The dialog callback only logs which of its two outcomes happened: code 0
                        // is logged as closed after showing, anything else as not shown.
                        TKLog.logMessage("ClassroomRouter", "enterRecordClassRoomTips: " + (code == 0 ? "提示框后关闭" : "提示框未弹出"));
                        return null;
                    });
                }
            } else {
                // 服务器没有提供详情，仍进入录播教室
                checkPermissionAndEnter(activity, 4);
            }
        } else {
            // 请求失败，仍进入录播教室
            checkPermissionAndEnter(activity, 4);
        }
    }

    /**
     * Setters write into param, except setRouteVersion and setOverrideUrl, which only affect the
     * URL choice; each returns this for chaining.
     */
    public ClassroomRouter setRoomId(long roomId) {
        param.setRoomId(roomId);
        return this;
    }

    public ClassroomRouter setSecId(long secId) {
        param.setSecId(secId);
        return this;
    }

    public ClassroomRouter setRouteVersion(int routeVersion) {
        this.routeVersion = routeVersion;
        return this;
    }

    public ClassroomRouter setSrc(int src) {
        param.setSrc(src);
        return this;
    }

    public ClassroomRouter setStartTime(long startTime) {
        param.setStartTime(startTime);
        return this;
    }

    public ClassroomRouter setTaskId(long taskId) {
        param.setTaskId(taskId);
        return this;
    }

    public ClassroomRouter setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
        return this;
    }

    public ClassroomRouter setParent(boolean parent) {
        param.setParent(parent);
        return this;
    }

    public ClassroomRouter setPlayback(boolean playback) {
        param.setPlayback(playback);
        return this;
    }

    /**
     * Example: type 1 on an emulator shows a non-cancelable alert and stops, and type 4 goes
     * through handleRecordClass. Any type other than 0, 1, 4 and 10 goes straight to the
     * permission step, even on an emulator.
     */
    public void openClassRoom(Activity activity, int type) {
        TKLog.logMessage("ClassroomRouter", "openClassRoom: type = " + type + "; x86Abi = " + AndroidPlatformUtil.isEmulator());

        if (type == 4) {
            handleRecordClass(activity);
        } else if (type == 0 || type == 1 || type == 10) {
            if (AndroidPlatformUtil.isEmulator()) {
                new SimpleAlert.Builder(activity).setMessage(activity.getString(R.string.classroom_x86_not_supported)).setCancelable(false).show();
            } else {
                checkPermissionAndEnter(activity, type);
            }
        } else {
            checkPermissionAndEnter(activity, type);
        }
    }

    public ClassroomRouter setCid(long cid) {
        param.setCid(cid);
        return this;
    }

    public ClassroomRouter setClassroomVersion(int classroomVersion) {
        param.setClassroomVersion(classroomVersion);
        return this;
    }

    public ClassroomRouter setExtra(String extra) {
        param.setExtra(extra);
        return this;
    }

    public ClassroomRouter setHomeworkId(long homeworkId) {
        param.setHomeworkId(homeworkId);
        return this;
    }

    public ClassroomRouter setIntensiveType(int intensiveType) {
        param.setIntensiveType(intensiveType);
        return this;
    }

    public ClassroomRouter setKid(long kid) {
        param.setKid(kid);
        return this;
    }

    public ClassroomRouter setLessonId(long lessonId) {
        param.setLessonId(lessonId);
        return this;
    }

    public ClassroomRouter setOrderId(long orderId) {
        param.setOrderId(orderId);
        return this;
    }

    public ClassroomRouter setOrientation(int orientation) {
        param.setOrientation(orientation);
        return this;
    }

    public ClassroomRouter setPopupHighlight(boolean popupHighlight) {
        param.setPopupHighlight(popupHighlight);
        return this;
    }

    public ClassroomRouter setPrepareStatus(int prepareStatus) {
        param.setPrepareStatus(prepareStatus);
        return this;
    }

    public ClassroomRouter setPreviewId(long previewId) {
        param.setPreviewId(previewId);
        return this;
    }

    public ClassroomRouter setRewId(long rewId) {
        param.setRewId(rewId);
        return this;
    }

    public ClassroomRouter setStar(int star) {
        param.setStar(star);
        return this;
    }

    public ClassroomRouter setPrepareId(long prepareId) {
        param.setPrepareId(prepareId);
        return this;
    }

    public ClassroomRouter setSecVer(int secVer) {
        param.setSecVer(secVer);
        return this;
    }
}

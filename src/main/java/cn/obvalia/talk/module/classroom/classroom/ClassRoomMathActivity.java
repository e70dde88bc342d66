/*
 * Runs a large-group math classroom whose content is a web page in the inherited webView. initData
 * reads the intent extras and builds the start URL, and initViews loads that URL, so initData must
 * run first. initViews then builds the RTC manager, the media player callback, the user view
 * manager and the dialog manager, and attaches each to the same web bridge. rtcManager is built
 * first because the other managers take its registers. Player events are forwarded to
 * mediaPlayerRegister, and onDestroy restores call volume before releasing every manager.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.cydevex.gray.FunctionGray;
import cn.obvalia.talk.R;
import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack;
import com.rendavel.classroom.newroom.calback.ClassroomMediaPlayerCallback;
import com.rendavel.classroom.newroom.controller.BaseShareAndOfflineController;
import com.rendavel.classroom.newroom.interfaces.IClassroomMediaPlayer;
import cn.obvalia.talk.module.classroom.bridge.largegroup.ClassRoomRtcManager;
import cn.obvalia.talk.module.classroom.bridge.largegroup.CommonDialogManager;
import cn.obvalia.talk.module.classroom.bridge.largegroup.LargeGroupFunctionBridgeRegister;
import cn.obvalia.talk.module.classroom.bridge.largegroup.MathUserViewManager;
import cn.obvalia.talk.module.classroom.classroom.extension.MathClassUserViewExtManager;
import cn.obvalia.talk.module.classroom.dialog.ClassRoomMathExitDialog;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.manager.FisoVolumeController;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import cn.obvalia.talk.module.classroom.model.IntoMathClassRoomEventType;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.classroom.faceunity.ar.ARControlView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
import com.obvalia.baselogic.TagGet;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.IDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Registered as an ARouter destination under this path.
 */
@Route(path = "/onlineclass/classroom/largeGroup")
public class ClassRoomMathActivity extends ClassRoomGroupActivity
        implements ClassRoomRtcManager.ClassRoomRtcCallback, MediaPlayerCallBack,
        MathUserViewManager.IMathUserViewManagerListener, CommonDialogManager.CommonDialogManagerListener,
        CommonDialogManager.Callback, ClassRoomMathExitDialog.IMathExitDialogClickListener, TagGet {

    private MathClassUserViewExtManager userViewManager;
    private IClassroomMediaPlayer playerManager;
    private final MediaPlayerRegister mediaPlayerRegister = MediaPlayerRegister.newInstance();
    private ClassRoomRtcManager rtcManager;
    private CommonDialogManager commonDialogManager;
    /**
     * Read from the "orientation" query parameter: 0 requests portrait in onResume, and any other
     * value requests landscape.
     */
    private int orientation = 1;
    private String projectName;
    private String projectPath;
    private boolean cameraFlag;
    private String url;
    private String extra;
    private ARControlView faceUnityControl;
    /**
     * Set when the start URL carries closePrePage=1; onResume then finishes the previous activity.
     */
    private boolean closePrePage = false;

    @Override
    int getRoomType() {
        return 7;
    }

    private boolean parseStartUrl() {
        if (getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
        } else {
            if (TextUtils.isEmpty(projectPath)) {
                return false;
            }
            String baseUrl = projectPath;
            if (!baseUrl.startsWith("http") && !baseUrl.startsWith("file")) {
                //如果是路径，给拼接上file://
                baseUrl = Uri.fromFile(new File(baseUrl)).toString();
            }
            //给url拼接extra的参数
            if (!TextUtils.isEmpty(extra)) {
                if (extra.startsWith("?")) {
                    url = baseUrl + extra;
                } else {
                    url = baseUrl + "?" + extra;
                }
            } else {
                url = baseUrl;
            }
        }
        Uri uri = Uri.parse(url);
        String orientationStr = uri.getQueryParameter("orientation");
        // Only an all-digit value is parsed; an absent or non-numeric value falls back to 1, which
        // means landscape.
        this.orientation = !TextUtils.isEmpty(orientationStr) && TextUtils.isDigitsOnly(orientationStr) ?
                Integer.parseInt(orientationStr) : 1;
        // Only the exact string "1" enables closing the previous page.
        closePrePage = TextUtils.equals("1", uri.getQueryParameter("closePrePage"));
        return true;
    }

    @Override
    public void onAlert(AlertDialogInfo info) {
        // Passes the dialog manager's register when one exists, otherwise null.
        ClassRoomDialogHelper.INSTANCE.showCaptureDialog(this, info, null,
                commonDialogManager != null ? commonDialogManager.getDialogRegister() : null);
    }

    @Override
    public void exitRoom() {
        // Finishes first, then after 2000 ms opens the offline index page of projectName with
        // extra as its query. The route starts from BaseApp.currentActivity because this activity
        // is already finishing. Nothing opens when projectName is empty or no activity is current.
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApp.currentActivity != null && !TextUtils.isEmpty(projectName)) {
                    String baseUrl = "palfishoffline://" + projectName + "/index.html";
                    String url = TextUtils.isEmpty(extra) ? baseUrl : String.format("%s?%s", baseUrl, extra);

                    RouterConstants.INSTANCE.openRoute(BaseApp.currentActivity, url, new Param());
                }
            }
        }, 2000);
    }

    /**
     * Reports choice 0 through the function bridge; onCancel reports 1 and onConfirm reports 2.
     * Then the dialog is dismissed.
     */
    @Override
    public void onTouchOutside(IDialog iDialog) {
        if (userViewManager == null) {
            return;
        }
        LargeGroupFunctionBridgeRegister bridgeRegister = userViewManager.getFunctionBridgeRegister();
        if (bridgeRegister != null) {
            bridgeRegister.sendIndexChanged(0);
        }
        if (null != iDialog) {
            iDialog.dismiss();
        }
    }

    @Override
    public ClassRoomCommonView getLocalView() {
        return userViewManager.getSelfView();
    }

    /**
     * Stops all media before the layout is rebuilt; resetLayout releases the user views.
     */
    @Override
    public void prepareLayout() {
        if (playerManager != null) {
            playerManager.stopAll();
        }
    }

    @Override
    public void resetLayout() {
        if (userViewManager != null) {
            userViewManager.releaseAll();
        }
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);

            SensorsDataAutoTrackHelper.loadUrl(webView, url);
        }
    }

    /**
     * Ignored for non-students and for progress of zero or less. Each later call replaces the
     * result, so the last positive value is what the caller receives as "starCount".
     */
    @Override
    public void onProgress(int progress) {
        if (!BaseApp.isStudent() || progress <= 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("starCount", progress);
        setResult(RESULT_OK, intent);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_course_room_math;
    }

    @Override
    protected void getViews() {
        super.getViews();
        faceUnityControl = findViewById(R.id.faceUnityControl);
    }

    @Override
    public void onConfirm(IDialog iDialog) {
        if (userViewManager == null) {
            return;
        }
        LargeGroupFunctionBridgeRegister bridgeRegister = userViewManager.getFunctionBridgeRegister();
        if (bridgeRegister != null) {
            bridgeRegister.sendIndexChanged(2);
        }
        if (null != iDialog) {
            iDialog.dismiss();
        }
    }

    @Override
    public boolean initData() {

        // Posted before the extras are read, so listeners learn of entry even when the URL cannot
        // be built.
        EventBus.getDefault().post(new Event(IntoMathClassRoomEventType.kEventIntoMathClassRoom));

        projectName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        extra = getIntent().getStringExtra("extra");
        // A false result reports that no start URL could be built.
        return parseStartUrl();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Loads the URL built by parseStartUrl during initData.
        webView.loadUrl(url);

        SensorsDataAutoTrackHelper.loadUrl(webView, url);

        // A gray flag picks a transparent background; otherwise a fixed colour is used.
        if (FunctionGray.getGrayValueOrDefault("webview_transparent_enabled", false)) {
            webView.setBackgroundColor(0);
        } else {
            webView.setBackgroundColor(getResources().getColor(R.color.c_35A8F4));
        }

        // TX support is on only when this device's Build.MODEL appears in the online-config list.
        boolean isTXSupport = OnlineConfig.getInstance().getTXSupportModels().contains(Build.MODEL);

        // The speakerphone and AEC settings are read from gray flags whose keys are shown here,
        // each defaulting to false.
        ClassRoomRtcManager.Options rtcOptions = new ClassRoomRtcManager.Options
                .Builder(this, getRoomType())
                .setRoomCallback(this)
                .setTXSupport(isTXSupport)
                .setUserId(AccountHelper.instance.getAccount().getAccountIdNumber())
                .setFaceUnityManager(faceUnityControl)
                .setCameraFlag(cameraFlag)
                .setSpeakerphoneEnabled(FunctionGray.getGrayValueOrDefault("classroom_reset_local_surface", false))
                .setAecEnabled(FunctionGray.getGrayValueOrDefault("classroom_reset_remote_surface", false))
                .build();
        // Built before the other managers because they take its web and AI registers.
        rtcManager = new ClassRoomRtcManager(rtcOptions, webView.getWebBridge());

        // The engine is passed as a method reference, so it is looked up from rtcManager only when
        // needed.
        playerManager = new ClassroomMediaPlayerCallback(this, this::getRtcEngine,
                BaseShareAndOfflineController.useExoPlayer(), true, this);
        // The register is bound to the bridge and then given playerManager, which receives the
        // page's player commands.
        mediaPlayerRegister.registerBridge(webView.getWebBridge());
        mediaPlayerRegister.setPlayerCallback(playerManager);

        MathUserViewManager.Options uvOptions = new MathUserViewManager.Options.Builder(this)
                .setWebBridgeRegister(rtcManager.getWebRegister())
                .setAiClassRoomRegister(rtcManager.getAiClassRoomRegister())
                .build();
        userViewManager = new MathClassUserViewExtManager(uvOptions, webView.getWebBridge());
        userViewManager.setViewManagerListener(this);
        userViewManager.setExitDialogClickListener(this);
        // The function bridge used by the dialog callbacks comes from this manager.
        userViewManager.attachToWebView(webView);

        CommonDialogManager.Options commonOption = new CommonDialogManager.Options.Builder()
                .setActivity(this)
                .setCallback(this)
                .setBridgeRegister(rtcManager.getWebRegister()).build();
        // Shares rtcManager's web register so dialogs and RTC work on the same bridge.
        commonDialogManager = new CommonDialogManager(commonOption, webView.getWebBridge());
        commonDialogManager.setListener(this);
    }

    @Override
    public void onCancel(IDialog iDialog) {
        if (userViewManager == null) {
            return;
        }
        LargeGroupFunctionBridgeRegister bridgeRegister = userViewManager.getFunctionBridgeRegister();
        if (bridgeRegister != null) {
            bridgeRegister.sendIndexChanged(1);
        }
        if (null != iDialog) {
            iDialog.dismiss();
        }
    }


    @Override
    public int getTag() {
        return 194951;
    }

    /**
     * Depends on rtcManager, which is null before initViews and after onDestroy.
     */
    public RTCEngine getRtcEngine() {
        return rtcManager.getRtcEngine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通话音量至少保持为最大音量的3/5
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int volume = maxVolume * 3 / 5;
            volume = Math.max(volume, currentVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
        }
        if (rtcManager != null) {
            rtcManager.release();
            rtcManager = null;
        }
        // Players are stopped before the register is reset and the views are released.
        if (playerManager != null) {
            playerManager.stopAll();
            playerManager = null;
        }
        mediaPlayerRegister.reset();

        if (userViewManager != null) {
            userViewManager.releaseAll();
            userViewManager = null;
        }

        if (commonDialogManager != null) {
            commonDialogManager.destroy();
            commonDialogManager = null;
        }

        // Releases the volume controller, which onKeyDown obtains through getInstance(this).
        FisoVolumeController.destroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys handled by the controller are consumed first.
        if (FisoVolumeController.getInstance(this).onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && rtcManager != null && rtcManager.getWebRegister() != null) {
            // The web page decides whether Back is consumed; super sees Back only when no web
            // register is present.
            return rtcManager.getWebRegister().notifyBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensor-driven landscape is the default. A gray flag or a locked system orientation fixes
        // plain landscape, and orientation 0 overrides both with portrait.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (FunctionGray.getGrayValueOrDefault("class_room_orientation_disable_sensor", false) ||
                NewClassRoomHelper.isOrientationLocked(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : requestedOrientation);

        // Runs on every resume, so any new previous activity is also finished.
        if (closePrePage) {
            Activity activity = BackgroundObserver.getInstance().getPreviousActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onRtcCallback(RtcCallback rtcCallback) {
        if (rtcManager != null) {
            rtcManager.playStarSound(rtcCallback);
        }
    }

    @Override
    public ClassRoomCommonView getUserView(long uid) {
        return userViewManager.getUserView(uid);
    }

    /**
     * The player callbacks forward status, info messages and progress to the register, keyed by
     * the same id.
     */
    @Override
    public void onStatusChanged(long userId, int status) {
        mediaPlayerRegister.notifyStateChanged(userId, status);
    }

    @Override
    public void onInfo(long userId, String message) {
        mediaPlayerRegister.notifyError(userId, message);
    }

    @Override
    public void onProgressUpdate(long userId, int progress) {
        mediaPlayerRegister.notifyPosition(userId, progress);
    }
}

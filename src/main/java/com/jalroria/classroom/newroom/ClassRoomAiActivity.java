/*
 * Runs an AI-driven interactive lesson inside the parent classroom's web view and connects that
 * page to a separate RTC engine and a video recorder. initData builds the page address from intent
 * extras. initViews creates the recorder and engine before the parent sets up its views.
 * registerListeners then hands the web bridge to AiWebRegister with this activity as its listener.
 * Page requests such as starting or stopping RTC, sending messages, switching streams and showing
 * a preview go to the engine or recorder. Engine callbacks for users entering or leaving,
 * messages, mic level and room exit go back to the page through AiWebRegister. Once rtcEngine2 is
 * null, calls that need the engine do nothing.
 */
package com.jalroria.classroom.newroom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalroria.classroom.newroom.ai.AiWebRegister;
import com.jalroria.classroom.newroom.interfaces.IAiWebRegister;
import com.rendavel.libtencentai.interfaces.IRtcEngine;
import com.rendavel.libtencentai.interfaces.IRtcEngineListener;
import com.rendavel.libtencentai.model.CustomMessage;
import com.rendavel.libtencentai.model.RtcEngineParams;
import com.obvalia.compose.utils.video.VideoRecorderHelper;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.util.Locale;

/**
 * 人机AI教学互动课程
 */
@Route(path = "/onlineclass/classroom/ai")
public class ClassRoomAiActivity extends ClassRoomNewActivity implements IAiWebRegister,
        IRtcEngineListener {

    private VideoRecorderHelper videoRecorder;
    private IRtcEngine rtcEngine2;
    /**
     * Bound to the main looper, so the exit timeout runs on the UI thread.
     */
    private final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Runs only if stopRtc's 3000 ms wait passes before onExitRoom cancels it.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ClassRoomAiActivity.this.onEngineTimeout();
        }
    };

    private FrameLayout previewContainer;

    /**
     * Clearing rtcEngine2 here makes any onExitRoom that arrives later return early. The page is
     * told the exit finished with code 0.
     */
    private void onEngineTimeout() {
        XCProgressHUD.dismiss(this);
        rtcEngine2 = null;
        AiWebRegister.INSTANCE.notifyExitRoom(0);
    }

    private boolean buildUrl() {
        if (TextUtils.isEmpty(traceId)) {
            return false;
        }
        String rootPath = traceId;
        if (!traceId.startsWith("http") && !traceId.startsWith("file")) {
            rootPath = Uri.fromFile(new File(traceId)).toString();
        }
        roomId = String.format(Locale.getDefault(), "%s?%s", rootPath, roomTag);
        return true;
    }

    @Override
    public int getRoomType() {
        return 10;
    }

    @Override
    protected boolean shouldUseRendaVelEngine(int engineType) {
        return false;
    }

    @Override
    public boolean initData() {
        traceId = getIntent().getStringExtra("project_path");
        roomTag = getIntent().getStringExtra("extra");
        return buildUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is also forwarded to the web view when the view exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initViews() {
        // Both recorder callbacks return null, so recorded video files and bitmaps are not used
        // here.
        videoRecorder = new VideoRecorderHelper(this, this, videoFile -> null,
                bitmap -> null, false);
        // The engine and its listener are set up before the parent's initViews runs.
        rtcEngine2 = IRtcEngine.Companion.create(this);
        rtcEngine2.setListener(this);
        super.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps it from firing after destruction. The engine is then
        // exited if it still exists.
        mainHandler2.removeCallbacks(timeoutRunnable);
        if (rtcEngine2 != null) {
            rtcEngine2.exit();
            rtcEngine2 = null;
        }
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Relies on webView having been created by the parent before this point.
        AiWebRegister.INSTANCE.registerBridge(webView.getWebBridge());
        AiWebRegister.INSTANCE.setListener(this);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LogEx.info(String.format(Locale.getDefault(), "onError errCode: %d, errMsg: %s, extraInfo: %s",
                errCode, errMsg, extraInfo));
    }

    @Override
    public void onExitRoom(int errCode) {
        // The null check means only the first exit is handled, whether it comes from this callback
        // or from the timeout. It cancels the timeout, passes the engine's code to the page and
        // drops the engine.
        if (rtcEngine2 == null) {
            return;
        }
        XCProgressHUD.dismiss(this);
        mainHandler2.removeCallbacks(timeoutRunnable);
        AiWebRegister.INSTANCE.notifyExitRoom(errCode);
        rtcEngine2 = null;
    }

    @Override
    public void sendMessage(int remoteUserId, String url) {
        if (rtcEngine2 != null) {
            rtcEngine2.sendMessage(remoteUserId, url);
        }
    }

    @Override
    public void onUserEnter(String name) {
        // A null name is sent to the page as an empty string.
        AiWebRegister.INSTANCE.notifyUserState(name == null ? "" : name, "enter");
    }

    @Override
    public void onUserLeave(String name, int reason) {
        AiWebRegister.INSTANCE.notifyUserState(name == null ? "" : name, "leave");
    }

    @Override
    public void onCustomMessage(String roomId, CustomMessage data) {

    }

    @Override
    public void stopRtc() {
        // Exiting is awaited through onExitRoom. A progress HUD is shown and a 3000 ms fallback is
        // armed. Whichever comes first, the callback or the timeout, dismisses the HUD and clears
        // the engine.
        if (rtcEngine2 != null) {
            rtcEngine2.exit();
            XCProgressHUD.show(this);
            // 超时未收到退出回调时自行结束
            mainHandler2.postDelayed(timeoutRunnable, 3000);
        }
    }

    @Override
    public void onMicLevelChanged(long micLevel) {
        AiWebRegister.INSTANCE.notifyMicLevel(micLevel);
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onAccountChanged(String account) {

    }

    @Override
    public void switchUserStream(String roomId, boolean isLocal) {
        // Empty room ids are ignored. isLocal true starts the remote stream for roomId, and false
        // stops it.
        if (rtcEngine2 != null && !TextUtils.isEmpty(roomId)) {
            if (isLocal) {
                rtcEngine2.startRemoteStream(roomId);
            } else {
                rtcEngine2.stopRemoteStream(roomId);
            }
        }
    }

    @Override
    public void switchEngineState(boolean isRemote) {
        if (rtcEngine2 != null) {
            // isRemote true enables the engine, and false disables it.
            if (isRemote) {
                rtcEngine2.enable();
            } else {
                rtcEngine2.disable();
            }
        }
    }

    @Override
    public void onReceiveMessage(String name, int type, byte[] message) {
        // The bytes are decoded with the platform default charset.
        AiWebRegister.INSTANCE.notifyMessage(type, new String(message));
    }

    @Override
    public void startRtc(int src, String type, String account, String uri) {
        if (rtcEngine2 != null) {
            // The arguments are passed in a different order from this method's parameters: type,
            // uri, account, src.
            rtcEngine2.start(new RtcEngineParams(type, uri, account, src));
        }
    }

    @Override
    public void onTakePhoto() {
        LogEx.info("onTakePhoto");
    }

    @Override
    public void addVideoPreview(int x, int y, int width, int height) {
        // Only one preview is kept. While it is still attached, later calls are ignored even if
        // they give a new position or size.
        if (previewContainer != null && contentLayout.indexOfChild(previewContainer) >= 0) {
            return;
        }
        previewContainer = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        previewContainer.setLayoutParams(lp);
        // An opaque black backdrop, with the recorder's preview filling it.
        previewContainer.setBackgroundColor(0xff000000);
        previewContainer.addView(videoRecorder.getPreviewView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int webViewIndex = contentLayout.indexOfChild(webView);
        // Inserted directly after the web view, so it is drawn above the page. If the web view is
        // not in contentLayout, the index is -1, so the preview goes in at position 0, underneath
        // everything.
        contentLayout.addView(previewContainer, webViewIndex + 1);
    }

    @Override
    public void onStopVideoPreview() {
        LogEx.info("onStopVideoPreview");
    }

    @Override
    public void onStartVideoPreview() {
        // Preview frames start only here; addVideoPreview only places the view.
        videoRecorder.startPreview();
        LogEx.info("onStartVideoPreview");
    }
}

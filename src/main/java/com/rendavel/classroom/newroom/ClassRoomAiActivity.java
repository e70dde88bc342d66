/*
 * Hosts a web page that runs a conversation over an RTC engine and relays calls in both directions
 * through AiWebRegister. Page requests such as onEvent, onResult, setInteractive, onMessage2 and
 * stopConversation are forwarded to rtcEngine2. Engine callbacks are passed back to the page as
 * results, user events and messages. initViews must create the recorder and the engine before
 * registerListeners attaches the page bridge. Once rtcEngine2 is null the conversation is over,
 * and the guarded calls do nothing. Stopping shows a HUD, and the result reaches the page through
 * onError or a 3000 ms timeout, whichever runs first.
 */
package com.rendavel.classroom.newroom;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.classroom.newroom.ai.AiWebRegister;
import com.rendavel.classroom.newroom.interfaces.IAiWebRegister;
import com.rendavel.libtencentai.interfaces.IRtcEngine;
import com.rendavel.libtencentai.interfaces.IRtcEngineListener;
import com.rendavel.libtencentai.model.CustomMessage;
import com.rendavel.libtencentai.model.RtcEngineParams;
import com.obvalia.compose.utils.video.VideoRecorderHelper;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.util.Locale;

@Route(path = "/onlineclass/classroom/ai")
public class ClassRoomAiActivity extends ClassRoomNewActivity
        implements IAiWebRegister, IRtcEngineListener {
    /**
     * Built in initViews. It supplies the preview view placed over the web page and starts the
     * camera in onClose.
     */
    private VideoRecorderHelper recorderHelper;

    private final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Posted by stopConversation. It is removed in onError and onDestroy so the result is reported
     * only once.
     */
    private final Runnable hideHudTask = this::dismissLoadingAndExit;

    private FrameLayout previewContainer;
    /**
     * Set in initViews and cleared when a stop result is reported or the activity is destroyed. A
     * null value makes the guarded calls do nothing.
     */
    private IRtcEngine rtcEngine2;

    @Override
    public void onEvent(int event, String appId, String peerId, String message) {
        if (rtcEngine2 != null) {
            // The page's arguments go into RtcEngineParams in the order appId, message, peerId,
            // event.
            rtcEngine2.initEngine(new RtcEngineParams(appId, message, peerId, event));
        }
    }

    @Override
    public void onResult(String roomId, boolean peerEnabled) {
        if (rtcEngine2 == null) return;
        // An empty roomId is ignored. peerEnabled chooses between joining the room now and only
        // recording its id on the engine.
        if (!TextUtils.isEmpty(roomId)) {
            if (peerEnabled) {
                rtcEngine2.joinRoom(roomId);
            } else {
                rtcEngine2.setRoomId(roomId);
            }
        }
    }

    @Override
    public void onClose() {
        recorderHelper.startCamera();
        LogEx.error("onStartVideoPreview");
    }

    @Override
    public void onError(int error) {
        // After the fallback has answered the page, a late exit result is not reported again.
        if (rtcEngine2 == null) return;
        XCProgressHUD.dismiss(this);
        // Cancelling the timeout stops the page from also receiving a result of 0 after this error
        // code.
        mainHandler2.removeCallbacks(hideHudTask);
        AiWebRegister.INSTANCE.notifyStopConversationResult(error);
        rtcEngine2 = null;
    }

    @Override
    public void onCustomMessage(String s, CustomMessage customMessage) {
    }

    @Override
    public void onUserJoined(String userId) {
    }

    @Override
    public void onUserStateChanged(String userId, int reason) {
        AiWebRegister.INSTANCE.sendRemoteUserEvent(userId != null ? userId : "", "leave");
    }

    @Override
    public void onMessageReceived(String peerId, int type, byte[] message) {
        // The message bytes are decoded with the platform default charset.
        AiWebRegister.INSTANCE.sendConversationMessage(type, new String(message));
    }

    @Override
    public void stopConversation() {
        if (rtcEngine2 != null) {
            rtcEngine2.startPreview();
            XCProgressHUD.show(this);
            // The HUD stays up until onError or, after 3000 ms, dismissLoadingAndExit reports the
            // result.
            mainHandler2.postDelayed(hideHudTask, 3000);
        }
    }

    @Override
    public void setInteractive(boolean interactive) {
        if (rtcEngine2 == null) return;
        if (interactive) {
            rtcEngine2.startRecording();
        } else {
            rtcEngine2.leaveRoom();
        }
    }

    /**
     * Timeout path of a stop: it reports success (0) and drops the engine so a later onError
     * returns early.
     */
    private void dismissLoadingAndExit() {
        XCProgressHUD.dismiss(this);
        rtcEngine2 = null;
        AiWebRegister.INSTANCE.notifyStopConversationResult(0);
    }

    @Override
    public void setWebViewBounds(int left, int top, int width, int height) {
        // Place the preview container directly above the web view
        if (previewContainer != null && container.indexOfChild(previewContainer) >= 0) return;
        previewContainer = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        previewContainer.setLayoutParams(lp);
        previewContainer.setBackgroundColor(Color.BLACK);
        // -1 is MATCH_PARENT, so the preview fills the container.
        previewContainer.addView(recorderHelper.getPreviewView(), new FrameLayout.LayoutParams(-1, -1));
        // Inserting just after the web view draws the preview above it. If webView is not a child,
        // indexOfChild gives -1 and the preview goes in at index 0.
        int finishIndex = container.indexOfChild(webView);
        container.addView(previewContainer, finishIndex + 1);
    }

    @Override
    public void onMessage2(int type, String message) {
        if (rtcEngine2 != null) {
            rtcEngine2.sendCustomCommand(type, message);
        }
    }

    @Override
    public void onPageReady() {
        LogEx.error("onStopVideoPreview");
    }

    @Override
    public void onTakePhoto() {
        LogEx.error("onTakePhoto");
    }

    @Override
    protected boolean isSupportedCamera(int camera) {
        return false;
    }

    @Override
    public int getRoomMode() {
        return 10;
    }

    @Override
    public boolean initData() {
        // Takes the page location and the extra query string from the launching intent.
        sourceName = getIntent().getStringExtra("project_path");
        title = getIntent().getStringExtra("extra");
        return buildPageUrl();
    }

    private boolean buildPageUrl() {
        if (TextUtils.isEmpty(sourceName)) {
            return false;
        }
        String realPath = sourceName;
        if (!sourceName.startsWith("http") && !sourceName.startsWith("file")) {
            realPath = Uri.fromFile(new File(sourceName)).toString();
        }
        // sessionId holds the page URL as "path?extra". A missing extra is formatted as the text
        // "null".
        sessionId = String.format(Locale.getDefault(), "%s?%s", realPath, title);
        return true;
    }

    @Override
    protected void initViews() {
        // The recorder and engine are created before super.initViews runs, and this activity is
        // registered as the engine's listener.
        recorderHelper = new VideoRecorderHelper(this, this,
                file -> null,
                bitmap -> null,
                false,
                null
        );
        rtcEngine2 = IRtcEngine.Companion.create(this);
        rtcEngine2.setListener(this);

        super.initViews();
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        AiWebRegister register = AiWebRegister.INSTANCE;
        // Connects AiWebRegister to the web view's bridge, then points its callbacks at this
        // activity.
        register.register(webView.getWebBridge());
        register.setAiWebRegister(this);
    }

    @Override
    public void onEvent(int error, String message, Bundle bundle) {
        LogEx.error(String.format(Locale.getDefault(),
                "onError errCode: %d, errMsg: %s, extraInfo: %s", error
                , message, bundle));
    }

    @Override
    public void onEnterRoom(long quality) {
        AiWebRegister.INSTANCE.notifyStartConversationResult(quality);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results also go to the web view, which can handle requests it started itself.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserLeft(String userId) {
        AiWebRegister.INSTANCE.sendRemoteUserEvent(userId != null ? userId : "", "enter");
    }

    @Override
    public void onConnected() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending stop timeout so it cannot run after destruction, then calls
        // startPreview and drops the engine.
        mainHandler2.removeCallbacks(hideHudTask);
        if (rtcEngine2 != null) {
            rtcEngine2.startPreview();
            rtcEngine2 = null;
        }
    }
}

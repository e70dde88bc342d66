/*
 * Wires a classroom activity into its web view and the optional bridge registers in one call. Web
 * view settings and listeners come first. Then each non-null register gets the activity, or for
 * media the given player, as its callbacks and adds its handlers to the web view's bridge. Last
 * come push-message registration and, behind a gray flag, phone-state listening. The activity must
 * implement every listener and callback interface it is passed as.
 * BaseDestroyController.releaseHandlers undoes the push and phone-state parts.
 */
package com.rendavel.classroom.newroom.controller;

import cn.cydevex.gray.FunctionGray;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.newroom.ClassRoomBaseActivity;
import com.rendavel.classroom.newroom.helper.PhoneStateMonitor;
import com.rendavel.classroom.newroom.interfaces.IClassroomMediaPlayer;
import com.obvalia.web.RendaVelWebView;

public final class BaseBridgeRegisterController {

    public static void registerBridges(
            ClassRoomBaseActivity activity,
            RendaVelWebView webView,
            WebBridgeRegister webBridgeRegister,
            UserViewRegister userViewRegister,
            ClassRoomActionRegister classRoomActionRegister,
            AlertDialogRegister alertDialogRegister,
            AiClassRoomRegister aiClassRoomRegister,
            MediaPlayerRegister mediaPlayerRegister,
            IClassroomMediaPlayer classroomMediaPlayer) {
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(activity);
        webView.setWebInterceptor(activity);
        webView.setOnJsShare(activity);
        // The bridge is bound to the activity before any register adds handlers to it.
        webView.getWebBridge().bindActivity(activity);
        webView.setWebPageLoadingListener(activity);

        // Every register is optional; a null one is skipped, and its bridge handlers are simply
        // not added.
        if (null != webBridgeRegister) {
            webBridgeRegister.setAudioMixCallback(activity);
            webBridgeRegister.setCameraCallback(activity);
            webBridgeRegister.setPanelCallback(activity);
            webBridgeRegister.setOptionalFunctionCallback(activity);
            webBridgeRegister.setRoomCallback(activity);
            webBridgeRegister.setAudioSwitchCallback(activity);
            webBridgeRegister.setOnArSelectedCallback(activity);
            webBridgeRegister.registerBridgeHandlers(webView.getWebBridge());
        }

        if (null != userViewRegister) {
            userViewRegister.setUserViewCallback(activity);
            userViewRegister.setSliderCallback(activity);
            userViewRegister.registerBridge(webView.getWebBridge());
        }

        if (null != classRoomActionRegister) {
            classRoomActionRegister.setActionCallback(activity);
            classRoomActionRegister.registerBridge(webView.getWebBridge());
        }

        if (null != alertDialogRegister) {
            alertDialogRegister.setDialogCallback(activity);
            alertDialogRegister.registerBridge(webView.getWebBridge());
        }

        if (null != aiClassRoomRegister) {
            aiClassRoomRegister.setMoveVideoViewCallback(activity);
            aiClassRoomRegister.setAudioRecordCallback(activity);
            aiClassRoomRegister.registerBridge(webView.getWebBridge());
        }

        if (null != mediaPlayerRegister) {
            // Here the bridge is registered before the callback is set, the reverse of the other
            // registers. The callback is the separately passed IClassroomMediaPlayer, not the
            // activity.
            mediaPlayerRegister.registerBridge(webView.getWebBridge());
            mediaPlayerRegister.setPlayerCallback(classroomMediaPlayer);
        }

        // The activity serves as both the context and the push listener; releaseHandlers later
        // unregisters that same object.
        PushMessageHandler.register(activity, activity);
        // Phone-state listening starts only when the "listen_phone_state" gray value is true,
        // which defaults to false.
        if (FunctionGray.getGrayValueOrDefault("listen_phone_state", false)) {
            PhoneStateMonitor.getInstance().startListening(activity);
        }
    }
}

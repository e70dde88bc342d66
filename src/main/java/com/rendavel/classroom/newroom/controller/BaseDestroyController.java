/*
 * Tear-down helpers for the classroom's bridge registers and global listeners. Each destroy method
 * accepts null, then releases, resets or clears the register's callbacks. All but
 * destroyMediaPlayerRegister return null, so a caller can write field = destroyX(field) and drop
 * its reference in the same statement.
 */
package com.rendavel.classroom.newroom.controller;

import cn.weldalor.push.distribute.PushMessageHandler;

import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.newroom.helper.PhoneStateMonitor;

public final class BaseDestroyController {

    /**
     * Undoes the push registration and phone-state listening set up by
     * BaseBridgeRegisterController. stopListening is called even when the gray flag never started
     * listening.
     */
    public static void releaseHandlers(Object listener) {
        PushMessageHandler.unregister(listener);
        PhoneStateMonitor.getInstance().stopListening();
    }

    public static WebBridgeRegister destroyWebBridgeRegister(WebBridgeRegister webBridgeRegister) {
        if (null != webBridgeRegister) {
            webBridgeRegister.release();
        }
        return null;
    }

    public static AiClassRoomRegister destroyAiRegister(AiClassRoomRegister aiClassRoomRegister) {
        if (null != aiClassRoomRegister) {
            aiClassRoomRegister.clearCallbacks();
        }
        return null;
    }

    public static void destroyMediaPlayerRegister(MediaPlayerRegister mediaPlayerRegister) {
        if (null != mediaPlayerRegister) {
            mediaPlayerRegister.reset();
        }
    }

    public static AlertDialogRegister destroyAlertRegister(AlertDialogRegister alertDialogRegister) {
        if (null != alertDialogRegister) {
            alertDialogRegister.clearCallbacks();
        }
        return null;
    }

    public static ClassRoomActionRegister destroyActionRegister(ClassRoomActionRegister classRoomActionRegister) {
        if (null != classRoomActionRegister) {
            classRoomActionRegister.clearActionCallback();
        }
        return null;
    }

    public static UserViewRegister destroyUserViewRegister(UserViewRegister userViewRegister) {
        if (null != userViewRegister) {
            userViewRegister.reset();
        }
        return null;
    }
}

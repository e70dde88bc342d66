/*
 * Handles the page's camera, audio, stream and room requests, registered under the "largeGroup"
 * bridge namespace, and pushes room events back to the page. Each request handler checks that its
 * native delegate is present, either multiRoomCallback or cameraCallback, which are injected
 * through the setters. It then reads its arguments from the Param, calls the delegate, and
 * completes the page callback. Where the delegate returns an int, 0 means success. Event handlers
 * only store the page's callback, which the notify methods later reuse to push data, so the
 * setters must run before the page calls in. reset clears everything.
 */
package cn.obvalia.talk.module.classroom.bridge;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.classroom.base.bridge.callback.CameraCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.DetectFaceCallback;
import cn.obvalia.talk.module.classroom.bridge.callback.MultiRoomCallback;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.rtc.rtc.RTCEngineFactory;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import org.json.JSONObject;

public class LargeGroupBridgeRegister {
    /**
     * Page callbacks stored by the event-subscription handlers in registerBridge. Each is replaced
     * whenever the page subscribes again, and each is read by the matching notify method.
     */
    private Callback videoStreamAddCallback;
    private Callback videoStreamSubCallback;
    private Callback roomLeaveCallback;
    private Callback networkQualityCallback;
    private Callback faceDetectCallback;
    /**
     * Native delegates set from outside. While one is null, every handler that needs it fails with
     * -1.
     */
    private CameraCallback cameraCallback;
    private MultiRoomCallback multiRoomCallback;
    private DetectFaceCallback detectFaceCallback;


    /**
     * Reads "roomID" and needs a non-null inputParams once the delegate is present. Any nonzero
     * delegate code is reported to the page as -1, not as the delegate's own code.
     */
    private boolean unPublishStream(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null) {
            long roomId = inputParams.getLong("roomID");
            int code = multiRoomCallback.unPublishStream(roomId);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(
                        new Error("largeGroup", "callback invalid", -1));
            }
        } else {
            callback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * The class id comes from the "roomID" key. The script version, class id and release are
     * written into static fields of NewClassRoomHelper before the delegate is told. Success is
     * reported unconditionally once the delegate exists.
     */
    private boolean setClassInfo(Param inputParams, final Callback webCallback) {
        if (multiRoomCallback != null) {
            long uid = inputParams.getLong("uid");
            long classId = inputParams.getLong("roomID");
            NewClassRoomHelper.scriptVersion = inputParams.getString("scriptVersion");
            NewClassRoomHelper.classId = classId;
            NewClassRoomHelper.releaseVersion = inputParams.getString("release");
            multiRoomCallback.setClassInfo(uid, classId);
            webCallback.succeed(null);
        } else {
            webCallback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * The page's "multi" flag is passed as the delegate's bigPic argument. A nonzero result is
     * reported as -1.
     */
    private boolean startPlay(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null) {
            inputParams.getString("streamID");
            long uid = inputParams.getLong("uid");
            long roomId = inputParams.getLong("roomID");
            boolean bigPic =  inputParams.getBoolean("multi");
            int code = multiRoomCallback.startPlay(uid, roomId, bigPic);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(
                        new Error("largeGroup", "callback invalid", -1));
            }
        } else {
            callback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }

        return true;
    }
    
    /**
     * Ignores its input and returns the delegate's Param as is; a null Param from the delegate is
     * reported as a failure.
     */
    private boolean getRecordVolume(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null) {
            Param param = multiRoomCallback.getRecordVolume();
            if (param != null) {
                callback.succeed(param);
            } else {
                callback.fail(
                        new Error("largeGroup", "callback invalid", -1));
            }
        } else {
            callback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Unlike unPublishStream and startPlay, a nonzero delegate code is passed through as the error
     * code.
     */
    private boolean stopPlay(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null) {
            long roomId = inputParams.getLong("roomID");
            long uid = inputParams.getLong("uid");
            boolean multi = inputParams.getBoolean("multi");
            int code = multiRoomCallback.stopPlay(uid, roomId, multi);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(
                        new Error("largeGroup", "callback invalid", code));
            }
        } else {
            callback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Completing the page callback is left to cameraCallback. With a null callback nothing happens
     * at all, even when the camera delegate exists.
     */
    private boolean openCamera(Param inputParams, final Callback callback) {
        if (cameraCallback != null && callback != null) {
            cameraCallback.openCamera(callback);
        } else {
            if (callback != null) {
                callback.fail(new Error("largeGroup", "Fail to open_camera engine!", -1));
            }
        }
        return true;
    }

    private boolean closeCamera(Param inputParams, final Callback callback) {
        if (cameraCallback != null && callback != null) {
            cameraCallback.closeCamera(callback);
        } else {
            if (callback != null) {
                callback.fail(new Error("largeGroup", "Fail to close camera engine!", -1));
            }
        }
        return true;
    }

    /**
     * Failures are reported in the "rtc" domain with code -1. A JSON detail carries the engine
     * vendor and the delegate's error code.
     */
    private boolean publishStream(final Param param, final Callback callback) {
        if (multiRoomCallback != null) {
            long roomId = param.getLong("roomID");
            int code = multiRoomCallback.publishStream(roomId);
            if (code == 0) {
                callback.succeed(null);
            } else {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("vendor", RTCEngineFactory.getInstance().getVendor());
                    obj.put("errorCode", code);
                } catch (Throwable ignored) {
                }
                callback.fail(
                        new Error("rtc", "publish stream fail", obj,
                                -1));
            }
        } else {
            callback.fail(
                    new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Needs inputParams and cameraCallback but not a callback. Success is reported right after the
     * delegate call returns, with "code" as the string "0".
     */
    private boolean startPreview(Param inputParams, final Callback callback) {
        if (inputParams != null && cameraCallback != null) {
            long uid = inputParams.getLong("uid");
            cameraCallback.startPreview(uid);
            if (callback != null) {
                Param params = new Param();
                params.put("code", "0");
                params.put("msg", "classroom start preview success!");
                callback.succeed(params);
            }
        } else {
            if (callback != null) {
                callback.fail(new Error("largeGroup", "Fail to start preview!", -1));
            }
        }
        return true;
    }

    /**
     * Here the callback is required. With a null callback the preview is not stopped and nothing
     * is reported.
     */
    private boolean stopPreview(Param inputParams, final Callback callback) {
        if (cameraCallback != null && callback != null) {
            cameraCallback.stopPreview();
            Param params = new Param();
            params.put("code", "0");
            params.put("msg", "classroom stop preview success!");
            callback.succeed(params);
        } else {
            if (callback != null) {
                callback.fail(new Error("largeGroup", "Fail to stop preview!", -1));
            }
        }
        return true;
    }

    /**
     * Reads "roomID" and "enable". A nonzero delegate code is passed to the page as the error
     * code.
     */
    private boolean enableLocalAudio(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null && inputParams != null) {
            long roomId = inputParams.getLong("roomID");
            boolean enable = inputParams.getBoolean("enable");
            int code = multiRoomCallback.enableLocalAudio(roomId, enable);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("largeGroup", "callback invalid", code));
            }
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Reads "multi", "uid", "roomID" and "enable", and passes them on in the delegate's order:
     * uid, room, enable, multi.
     */
    private boolean enableRemoteAudio(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null && inputParams != null) {
            boolean multi = inputParams.getBoolean("multi");
            long uid = inputParams.getLong("uid");
            long roomId = inputParams.getLong("roomID");
            boolean enable = inputParams.getBoolean("enable");
            int code = multiRoomCallback.enableRemoteAudio(uid, roomId, enable, multi);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("largeGroup", "callback invalid", code));
            }
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }


    /**
     * The result is delivered by the delegate through the callback passed in. The vendor defaults
     * to 2 when the page omits it, and "disableBeauty" is passed through.
     */
    private boolean initSdk(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null && inputParams != null) {
            String key = inputParams.getString("key");
            String appId = inputParams.getString("AppID");
            long uid = inputParams.getLong("uid");
            int vendor = inputParams.optInt("vendor", 2);
            multiRoomCallback.initSdk(vendor, appId, key, uid, callback, inputParams.getBoolean("disableBeauty"));
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Needs a non-null inputParams even though no value is read from it. The delegate completes
     * the callback.
     */
    private boolean destroySdk(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null && inputParams != null) {
            multiRoomCallback.destroySdk(callback);
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }


    /**
     * Only "mirrorEnabled" is optional and defaults to false; the other five values are read with
     * getInt.
     */
    private boolean setVideoProfile(Param inputParams, final Callback callback) {
        if (multiRoomCallback != null && inputParams != null) {
            int width = inputParams.getInt("width");
            int height = inputParams.getInt("height");
            int frameRate = inputParams.getInt("frameRate");
            int bitrate = inputParams.getInt("bitrate");
            int bitrateMode = inputParams.getInt("bitrateMode");
            boolean mirrorEnabled = inputParams.optBoolean("mirrorEnabled", false);
            int code = multiRoomCallback.setVideoProfile(width, height, frameRate, bitrate, bitrateMode, mirrorEnabled);
            if (code == 0) {
                callback.succeed(null);
            } else {
                callback.fail(new Error("largeGroup", "callback invalid", code));
            }
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }

    /**
     * Wraps the page callback so the delegate's login result can be extended. "autoSubscribe"
     * defaults to true when absent, and that default is not used elsewhere in this method.
     */
    private boolean loginRoom(Param requestParam, final Callback callback) {
        if (multiRoomCallback != null && requestParam != null) {
            long uid = requestParam.getLong("uid");
            long roomId = requestParam.getLong("roomID");
            boolean multi = requestParam.getBoolean("multi");
            String key = requestParam.getString("key");
            boolean autoSubscribe = requestParam.optBoolean("autoSubscribe", true);

            multiRoomCallback.loginRoom(roomId, uid, key,new Callback() {
                @Override
                public void onSuccess(Param outputParams) {
                    // The flag is echoed only when the request contained it. A request with
                    // {"autoSubscribe": false} returns false in the output, creating a Param if
                    // the delegate gave null. A request without the key gets the delegate's output
                    // unchanged.
                    if (requestParam.toJson().has("autoSubscribe")) {
                        if (outputParams == null) {
                            outputParams = new Param();
                        }
                        outputParams.put("autoSubscribe", autoSubscribe);
                        callback.succeed(outputParams);
                    } else {
                        callback.succeed(outputParams);
                    }
                }

                @Override
                public void onFailure(Error error) {
                    callback.fail(error);
                }
            });

        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }

        return true;
    }

    /**
     * Plain factory; every instance starts with no delegates and no stored callbacks.
     */
    public static LargeGroupBridgeRegister create() {
        return new LargeGroupBridgeRegister();
    }

    /**
     * Reads "roomID" and needs a non-null requestParam while the delegate is set. The delegate
     * completes the callback.
     */
    private boolean logoutRoom(Param requestParam, final Callback callback) {
        if (multiRoomCallback != null) {
            long roomId = requestParam.getLong("roomID");
            multiRoomCallback.logoutRoom(roomId, callback);
        } else {
            callback.fail(new Error("largeGroup", "callback invalid", -1));
        }
        return true;
    }


    /**
     * Maps each page method name to a handler; registering on the same bridge again is left to
     * IWebBridge. Each handler returns true, including when it reports a failure.
     */
    public void registerBridge(IWebBridge webBridge) {
        if (webBridge == null) {
            return;
        }

        webBridge.registerHandler("largeGroup", "openCamera",
                (input, callback) -> openCamera(input, callback));

        webBridge.registerHandler("largeGroup", "closeCamera",
                (input, callback) -> closeCamera(input, callback));

        webBridge.registerHandler("largeGroup", "startPreview",
                (input, callback) -> startPreview(input, callback));

        webBridge.registerHandler("largeGroup", "stopPreview",
                (input, callback) -> stopPreview(input, callback));

        webBridge.registerHandler("largeGroup", "enableLocalAudio",
                (input, callback) -> enableLocalAudio(input, callback));

        webBridge.registerHandler("largeGroup", "enableRemoteAudio",
                (input, callback) -> enableRemoteAudio(input, callback));

        // The page-facing names "initSDK" and "destroySDK" differ in case from the Java method
        // names.
        webBridge.registerHandler("largeGroup", "initSDK",
                (input, callback) -> initSdk(input, callback));

        webBridge.registerHandler("largeGroup", "destroySDK",
                (input, callback) -> destroySdk(input, callback));

        webBridge.registerHandler("largeGroup", "setVideoProfile",
                (input, callback) -> setVideoProfile(input, callback));

        webBridge.registerHandler("largeGroup", "loginRoom",
                (input, callback) -> loginRoom(input, callback));
        
        webBridge.registerHandler("largeGroup", "logoutRoom",
                (input, callback) -> logoutRoom(input, callback));

        webBridge.registerHandler("largeGroup", "publishStream",
                (input, callback) -> publishStream(input, callback));
                
        webBridge.registerHandler("largeGroup", "unPublishStream",
                (input, callback) -> unPublishStream(input, callback));

        webBridge.registerHandler("largeGroup", "startPlay",
                (input, callback) -> startPlay(input, callback));

        webBridge.registerHandler("largeGroup", "stopPlay",
                (input, callback) -> stopPlay(input, callback));

        webBridge.registerHandler("largeGroup", "getRecordVolume",
                (input, callback) -> getRecordVolume(input, callback));

        webBridge.registerHandler("largeGroup", "setClassInfo",
                (input, callback) -> setClassInfo(input, callback));

        // Subscription handlers from here on never complete the callback when called. They keep it
        // so that later events can be delivered through it, and each new subscription replaces the
        // previous one.
        webBridge.registerHandler("largeGroup", "onVideoStreamAdd",
                new Handler() {
                    @Override
                    public boolean handle(Param input, Callback callback) {
                        videoStreamAddCallback = callback;
                        return true;
                    }
                });

        webBridge.registerHandler("largeGroup", "onVideoStreamSub",
                new Handler() {
                    @Override
                    public boolean handle(Param input, Callback callback) {
                        videoStreamSubCallback = callback;
                        return true;
                    }
                });

        webBridge.registerHandler("largeGroup", "onRoomLeave",
                new Handler() {
                    @Override
                    public boolean handle(Param input, Callback callback) {
                        roomLeaveCallback = callback;
                        return true;
                    }
                });

        webBridge.registerHandler("largeGroup", "onNetworkQuality",
                new Handler() {
                    @Override
                    public boolean handle(Param input, Callback callback) {
                        networkQualityCallback = callback;
                        return true;
                    }
                });

        // 用来注册大班人脸监控前端js回调
        webBridge.registerHandler("largeGroup", "detectFace",
                new Handler() {
                    @Override
                    public boolean handle(Param input, Callback callback) {
                        faceDetectCallback = callback;
                        return true;
                    }
                });
    }

    /**
     * Setters may run before or after registerBridge, because handlers read the fields on every
     * call.
     */
    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }
    public void setDetectFaceCallback(DetectFaceCallback faceCallback) {
        this.detectFaceCallback = faceCallback;
    }
    public void setMultiRoomCallback(MultiRoomCallback multiRoomCallback) {
        this.multiRoomCallback = multiRoomCallback;
    }

    /**
     * Pushes the event only if the page subscribed. The log entry is written in both cases and
     * records whether a callback was present.
     */
    public void notifyVideoStreamAdd(long roomId, long uid, final String streamId) {
        if (videoStreamAddCallback != null) {
            Param param = new Param();
            param.put("roomID", roomId);
            param.put("streamID", streamId);
            param.put("uid", uid);
            videoStreamAddCallback.succeed(param);
        }
        Param logParams = new Param();
        logParams.put("action", "onVideoStreamAdd");
        logParams.put("callbackValid", videoStreamAddCallback != null);
        TKLog.log("largeGroup", logParams);
    }

    /**
     * The deviceType argument is sent to the page under the key "reason".
     */
    public void notifyVideoStreamSub(long roomId, long uid, String streamId, int deviceType) {
        if (videoStreamSubCallback != null) {
            Param param = new Param();
            param.put("roomID", roomId);
            param.put("streamID", streamId);
            param.put("uid", uid);
            param.put("reason", deviceType);
            videoStreamSubCallback.succeed(param);
        }
        Param logParams = new Param();
        logParams.put("action", "onVideoStreamSub");
        logParams.put("callbackValid", videoStreamSubCallback != null);
        TKLog.log("largeGroup", logParams);
    }

    /**
     * Silently does nothing when the page has not subscribed; unlike the stream notifications, no
     * log is written.
     */
    public void notifyRoomLeave(long uid, long roomId) {
        if (roomLeaveCallback != null) {
            Param param = new Param();
            param.put("roomID", roomId);
            param.put("uid", uid);
            roomLeaveCallback.succeed(param);
        }
    }

    /**
     * The second argument is sent under the "roomID" key; the up and down qualities become
     * "txQuality" and "rxQuality".
     */
    public void notifyNetworkQuality(long uid, long deviceType, int qualityUp, int qualityDown) {
        if (networkQualityCallback != null) {
            Param param = new Param();
            param.put("roomID", deviceType);
            param.put("uid", uid);
            param.put("txQuality", qualityUp);
            param.put("rxQuality", qualityDown);
            networkQualityCallback.succeed(param);
        }
    }
    
    /**
     * Synchronized, so that two results arriving together cannot both use the stored callback. The
     * page's callback is handed to the delegate with 0 once a positive score arrives, then
     * cleared, so the page must call "detectFace" again to get another result.
     */
    public synchronized void onFaceDetectResult(int gazingScreen) {
        if (gazingScreen > 0 && detectFaceCallback != null && faceDetectCallback != null) {
            detectFaceCallback.detectFace(faceDetectCallback, 0);
            faceDetectCallback = null;
        }
    }

    /**
     * Afterwards every request fails with -1 and every notify call is a no-op, until the setters
     * run and the page subscribes again.
     */
    public void reset() {
        cameraCallback = null;
        multiRoomCallback = null;
        videoStreamAddCallback = null;
        videoStreamSubCallback = null;
        roomLeaveCallback = null;
        networkQualityCallback = null;
        detectFaceCallback = null;
        faceDetectCallback = null;
    }
}

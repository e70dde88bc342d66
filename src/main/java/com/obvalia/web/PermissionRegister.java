/*
 * Lets web pages run device checks by registering five handlers under the "device" namespace of a
 * RendaVelWebView's bridge. The handlers cover record-audio and camera permission checks that can
 * optionally prompt, network status, audio volumes and opening the app's system settings page. The
 * permission handlers look up the hosting Activity on each call and fail with code 5 when it is
 * missing or permission is refused. The other three use the WebView context captured at
 * registration.
 */
package com.obvalia.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;

import com.obvalia.log.Param;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.component.WebActivityOwner;

class PermissionRegister {

    /**
     * Returns 0 when the context is null, the audio service is unavailable or the query throws.
     * Otherwise the stream's current and maximum volume go to AudioVolumeRatio.calculate.
     */
    private static float getStreamVolume(Context context, int streamType) {
        if (context == null) {
            return 0f;
        }

        try {
            Object service = context.getSystemService(Context.AUDIO_SERVICE);
            if (!(service instanceof AudioManager)) {
                return 0f;
            }
            AudioManager audioManager = (AudioManager) service;
            final int maxVolume = audioManager.getStreamMaxVolume(streamType);
            final int volume = audioManager.getStreamVolume(streamType);
            return AudioVolumeRatio.calculate(volume, maxVolume);
        } catch (RuntimeException ignore) {
        }

        return 0f;
    }

    private static float getVoiceCallVolume(Context context) {
        return getStreamVolume(context, AudioManager.STREAM_VOICE_CALL);
    }

    private static float getVolume(Context context) {
        return getStreamVolume(context, AudioManager.STREAM_MUSIC);
    }

    /**
     * A null context counts as granted, so checkNetwork then depends on NetworkMonitor alone.
     */
    private static boolean hasInternetPermission(Context context) {
        if (context != null) {
            return (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * NEW_TASK is needed because the context may not be an Activity. The package URI selects this
     * app's details page in system settings.
     */
    private static void openDetailSettingActivity(Context context){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);

    }

    /**
     * 注册 H5 设备权限检查相关 bridge 方法
     * 包括：checkAudio、checkCamera、checkNetwork、checkVolume、openAppSetting
     *
     * @param webView 目标 WebView，用于路由 bridge 调用
     */
    public static void registerPermissionHandler(final RendaVelWebView webView) {
        if (webView == null) {
            return;
        }

        // This context is used by the network, volume and settings handlers. The permission
        // handlers instead resolve the Activity per call through WebActivityOwner.
        final Context context = webView.getContext();

        // Succeeds immediately if record-audio permission is held. With "prompt" true it asks the
        // user and replies once the result arrives; without it, it fails.
        webView.getWebBridge().registerHandler("device", "checkAudio", (param, callback) -> {
            Activity activity = WebActivityOwner.fromAttached(webView);
            if (activity == null) {
                callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
                return false;
            }
            final boolean prompt = param.getBoolean("prompt");
            final boolean hasPermission = PermissionHelper.getInstance().hasRecordAudioPermission(activity);
            if (hasPermission) {
                callback.succeed(null);
                return false;
            }
            if (prompt) {
                PermissionHelper.getInstance().requestRecordAudio(activity, permissionGranted -> {
                    if (permissionGranted) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
                    }
                });
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
            }
            return false;
        });

        // Same flow as checkAudio, applied to the camera permission.
        webView.getWebBridge().registerHandler("device", "checkCamera", (param, callback) -> {
            Activity activity = WebActivityOwner.fromAttached(webView);
            if (activity == null) {
                callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
                return false;
            }
            final boolean prompt = param.getBoolean("prompt");
            final boolean hasPermission = PermissionHelper.getInstance().hasCameraPermission(activity);
            if (hasPermission) {
                callback.succeed(null);
                return false;
            }
            if (prompt) {
                PermissionHelper.getInstance().requestCamera(activity, permissionGranted -> {
                    if (permissionGranted) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
                    }
                });
            } else {
                callback.fail(new com.rendavel.web.bridge.Error("device", "获取权限失败", 5));
            }
            return false;
        });

        // Reports status 1 only when the internet permission is held and NetworkMonitor reports a
        // connection; otherwise it reports 0.
        webView.getWebBridge().registerHandler("device", "checkNetwork", (param, callback) -> {
            Param res = new Param();
            res.put("status", hasInternetPermission(context) && NetworkMonitor.isConnected() ? 1 : 0);
            callback.succeed(res);
            return true;
        });

        // Reports the media stream as "volume" and the voice-call stream as "voiceCallVolume".
        webView.getWebBridge().registerHandler("device", "checkVolume", (param, callback) -> {
            Param res = new Param();
            res.put("volume", getVolume(context));
            res.put("voiceCallVolume", getVoiceCallVolume(context));
            callback.succeed(res);
            return true;
        });

        // Replies with success right after starting the settings screen, without waiting for
        // anything the user does there.
        webView.getWebBridge().registerHandler("device", "openAppSetting", (param, callback) -> {
            openDetailSettingActivity(context);
            callback.succeed(null);
            return true;
        });
    }
}

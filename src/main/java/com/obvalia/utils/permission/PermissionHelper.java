/*
 * Checks and requests runtime permissions through a lazily created shared instance. Each request
 * method answers at once when the permission is held. Otherwise it wraps its single-result
 * callback in an OnRequestPermission and passes it to requestPermission, which starts the system
 * request or hands it to requestInvoker and remembers the wrapper in pendingCallback. The host
 * must forward the result to onRequestPermissionsResult, which runs and clears that wrapper, then
 * notifies requestCallback. Only one request is tracked at a time.
 */
package com.obvalia.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.obvalia.utils.storage.AppStoragePaths;

import java.lang.ref.SoftReference;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public class PermissionHelper {

    /**
     * Receives a single yes or no, true only when every requested permission was granted.
     */
    public interface OnSingleRequestPermisson {
        void onGranted(boolean granted);
    }

    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    private boolean checkPermission(Context context, String permission) {
        // Apps targeting M or later read the runtime grant state; older targets use
        // PermissionChecker's calling-or-self check instead.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkCallingOrSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 使用此接口预先处理权限申请的请求
     */
    public Function3 preRequestHandler;

    /**
     * 设置后由此接口代替 ActivityCompat.requestPermissions 发起申请
     */
    public Function4 requestInvoker;

    /**
     * Notified after each delivered result, in addition to the request's own callback.
     */
    public OnRequestPermission requestCallback;

    private void requestPermission(Activity activity, String[] permission, OnRequestPermission callback) {
        // The pre-request handler only observes; the request always proceeds afterwards.
        if (preRequestHandler != null) {
            preRequestHandler.invoke(activity, permission, callback);
        }
        if (requestInvoker != null) {
            // Stored before the invoker runs, so a result delivered synchronously still finds the
            // callback; a later request overwrites it, and the earlier callback never fires.
            pendingCallback = new SoftReference<OnRequestPermission>(callback);
            // Request code 1 is used for every request, and onRequestPermissionsResult ignores the
            // code.
            requestInvoker.invoke(activity, permission, callback, 1);
        } else {
            ActivityCompat.requestPermissions(activity, permission, 1);
            pendingCallback = new SoftReference<OnRequestPermission>(callback);
        }
    }

    public boolean hasCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    public boolean hasRecordAudioPermission(Context context) {
        return checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasPhoneStatePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Soft reference: under memory pressure the callback may be cleared, and the result then
     * reaches only requestCallback.
     */
    private SoftReference<OnRequestPermission> pendingCallback;


    public void requestCamera(final Activity activity, final OnSingleRequestPermisson callback) {
        if (hasCameraPermission(activity)) {
            if (callback != null) {
                callback.onGranted(true);
            }
        } else {
            requestPermission(activity, new String[]{Manifest.permission.CAMERA},
                    new OnRequestPermission() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            if (callback == null) {
                                return;
                            }

                            // An empty result array, as when the request is interrupted, counts as
                            // denied; 0 is PackageManager.PERMISSION_GRANTED.
                            if (grantResults == null || grantResults.length <= 0) {
                                callback.onGranted(false);
                                return;
                            }

                            callback.onGranted(grantResults[0] == 0);
                        }
                    });
        }

    }

    /**
     * Same flow as requestCamera, for RECORD_AUDIO.
     */
    public void requestRecordAudio(final Activity activity, final OnSingleRequestPermisson callback) {
        if (hasRecordAudioPermission(activity)) {
            if (callback != null) {
                callback.onGranted(true);
            }
        } else {
            requestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    new OnRequestPermission() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            if (callback == null) {
                                return;
                            }

                            if (grantResults == null || grantResults.length <= 0) {
                                callback.onGranted(false);
                                return;
                            }

                            callback.onGranted(grantResults[0] == 0);
                        }
                    });
        }
    }

    public void requestStorage(final Activity activity,
                               final OnSingleRequestPermisson callback) {
        if (hasStoragePermission(activity)) {
            if (null != callback) {
                callback.onGranted(true);
            }
        } else {
            requestPermission(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new OnRequestPermission() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            if (null == callback) {
                                return;
                            }

                            // Both write and read storage are requested, so fewer than two results
                            // counts as denied.
                            if (null == grantResults || grantResults.length < 2) {
                                callback.onGranted(false);
                                return;
                            }

                            if (grantResults[0] == 0 && grantResults[1] == 0) {
                                callback.onGranted(true);
                                // Storage paths are set up only after both permissions are granted
                                // and the caller has been told.
                                AppStoragePaths.initStorage(activity);
                            } else {
                                callback.onGranted(false);
                            }
                        }
                    });
        }
    }

    public interface OnRequestPermission {
        void onResult(String[] permissions, int[] grantResults);
    }

    public void onRequestPermissionsResult(
            String[] permissions,
            int[] grantResults) {
        // A result with no pending request, such as a duplicate delivery, is dropped without
        // notifying requestCallback either.
        if (pendingCallback != null) {
            OnRequestPermission callback = pendingCallback.get();
            // Cleared before the callback runs, so a new request started from inside that callback
            // is not wiped.
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(permissions, grantResults);
            }
            if (requestCallback != null) {
                requestCallback.onResult(permissions, grantResults);
            }
        }
    }
}

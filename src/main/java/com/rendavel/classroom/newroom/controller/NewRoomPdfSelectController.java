/*
 * Runs the PDF pick-and-convert flow for the classroom. startPdfSelect launches the picker with
 * request code 3003, and handlePdfResult must see that same code to accept the result. When the
 * result has data, a progress HUD is shown while PdfToImageHelper converts the file. Success or
 * failure is then sent to the web bridge, and the HUD is hidden in a finally block.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.helper.PdfToImageHelper;

public final class NewRoomPdfSelectController {
    public static final class Params {
        @NonNull public final Activity activity;
        @Nullable public final WebBridgeRegister bridge;

        public Params(@NonNull Activity activity, @Nullable WebBridgeRegister bridge) {
            this.activity = activity;
            this.bridge = bridge;
        }
    }

    /**
     * The 3003 request code must match the one checked in handlePdfResult, or the result is
     * ignored.
     */
    public static void startPdfSelect(@Nullable Params params) {
        if (params == null || params.activity == null) {
            return;
        }
        PdfToImageHelper.startPickPdf(params.activity, 3003);
    }

    /**
     * The activity state is checked twice: before posting, and again on the UI thread, because the
     * activity can start finishing between the post and the run.
     */
    private static void showProgress(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    XCProgressHUD.show(activity);
                }
            });
        }
    }

    private static void hideProgress(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    XCProgressHUD.dismiss(activity);
                }
            });
        }
    }

    /**
     * The HUD is hidden in a finally block, so an exception from the bridge call cannot leave the
     * progress indicator on screen.
     */
    private static void runAndHideProgress(@NonNull Params params, @Nullable Runnable callback) {
        try {
            if (callback != null) {
                callback.run();
            }
        } finally {
            hideProgress(params.activity);
        }
    }

    static void runPdfCallback(@NonNull Params params, @Nullable Runnable callback) {
        runAndHideProgress(params, callback);
    }

    /**
     * Returns false for a missing params/activity or a foreign request code, so the caller can
     * pass the result on. Otherwise it returns whatever PdfToImageHelper.onActivityResult reports.
     */
    public static boolean handlePdfResult(@Nullable Params params, int requestCode, int resultCode,
                                          @Nullable Intent data) {
        if (params == null || params.activity == null) {
            return false;
        }
        if (requestCode != 3003) {
            return false;
        }
        // The HUD is shown only for an OK result that carries a Uri. The callbacks still hide it
        // in every case, and hiding when nothing was shown is harmless.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            showProgress(params.activity);
        }
        return PdfToImageHelper.onActivityResult(params.activity, requestCode, resultCode, data,
                3003,
                new PdfToImageHelper.ConvertCallback() {
                    @Override
                    public void onSuccess(@NonNull PdfToImageHelper.PdfToImageResult result) {
                        runPdfCallback(params, () -> {
                            if (params.bridge != null) {
                                params.bridge.notifyLocalPdf(PdfToImageHelper.toJsonArray(result));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, @NonNull String msg) {
                        runPdfCallback(params, () -> {
                            if (params.bridge != null) {
                                params.bridge.notifyPdfConvertFailed(msg);
                            }
                        });
                    }
                });
    }
}

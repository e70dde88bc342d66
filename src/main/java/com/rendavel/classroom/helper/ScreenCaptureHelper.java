/*
 * Captures screen images into the app's files directory as one fixed-name JPEG and reports results
 * through callbacks. requestCapturePermission starts the system screen-capture prompt, and its
 * result Intent is what captureScreen needs to mirror the display into an ImageReader. captureView
 * draws a view into a bitmap. captureWebViewWithUsers draws a web view, overlays each user's video
 * frame at its layout margins, and saves once every user capture has reported. Every save goes
 * through saveBitmap, which overwrites the previous file.
 */
package com.rendavel.classroom.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.utils.ActivityHelper;
import com.rendavel.videosource.render.FISORenderView;
import com.obvalia.web.RendaVelWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.Map;

public class ScreenCaptureHelper {

    /**
     * 截取整个屏幕
     */
    public static void captureScreen(Activity activity, Intent data,
                                     ScreenCaptureCompletionCallback callback) {
        // All results go through the callback, so without one nothing is done.
        if (callback == null) {
            return;
        }

        // Any Throwable during setup reports failure with an empty path.
        try {
            if (activity == null || data == null) {
                callback.onCaptureCompleted(false, "");
                return;
            }

            // The file name is fixed and shared with captureWebViewWithUsers, so each capture
            // replaces the last one.
            String imagePath = activity.getFilesDir() + File.separator + "rendavel_screen.jpg";

            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService((Context.MEDIA_PROJECTION_SERVICE));
            if (mediaProjectionManager == null) {
                callback.onCaptureCompleted(false, imagePath);
                return;
            }
            // data must be the result Intent returned for the prompt that requestCapturePermission
            // started. RESULT_OK is passed as the result code.
            MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
            int surfaceWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int surfaceHeight = activity.getResources().getDisplayMetrics().heightPixels;

            // The reader holds a single image, which matches the one-shot capture below.
            ImageReader imageReader = ImageReader.newInstance(surfaceWidth, surfaceHeight, PixelFormat.RGBA_8888, 1);
            VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("rendavel",
                    surfaceWidth, surfaceHeight, activity.getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

            // The listener is registered with a null handler, so it runs on the calling thread's
            // looper. After the first image it stops the projection and releases the reader and
            // display, so only one capture is taken.
            imageReader.setOnImageAvailableListener(imageReader1 -> {
                Image image = imageReader.acquireLatestImage();
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    final Image.Plane[] planes = image.getPlanes();
                    if (planes != null && planes.length > 0 && width > 0 && height > 0) {
                        final Image.Plane plane = planes[0];
                        if (plane != null) {
                            ByteBuffer buffer = plane.getBuffer();
                            int pixelStride = plane.getPixelStride();
                            int rowStride = plane.getRowStride();
                            // Rows may be padded past width times pixel size. For example, width
                            // 1080, pixelStride 4 and rowStride 4352 give 32 padding bytes, which
                            // is 8 pixels. The bitmap is built 1088 wide so the buffer copies row
                            // for row, then cropped back to 1080.
                            int rowPadding = rowStride - pixelStride * width;

                            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(buffer);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                            image.close();
                            saveBitmap(bitmap, imagePath, callback);
                        } else {
                            callback.onCaptureCompleted(false, imagePath);
                        }
                    } else {
                        callback.onCaptureCompleted(false, imagePath);
                    }
                } else {
                    callback.onCaptureCompleted(false, imagePath);
                }
                // Teardown runs after every branch, including the failure ones.
                mediaProjection.stop();
                imageReader.close();
                virtualDisplay.release();
            }, null);
        } catch (Throwable e) {
            callback.onCaptureCompleted(false, "");
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 and reports the result of compress with the path.
     * An empty or null bitmap, or any Throwable, reports false.
     */
    private static void saveBitmap(Bitmap bitmap, String imagePath, ScreenCaptureCompletionCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (bitmap == null || bitmap.getByteCount() <= 0) {
                callback.onCaptureCompleted(false, imagePath);
                return;
            }
            File file = new File(imagePath);

            if (file.exists()) {
                boolean deleted = file.delete();
                // If the old file cannot be deleted, it is truncated to empty instead, and the new
                // data is written over it.
                if (!deleted) {
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write("");
                    fileWriter.close();
                }
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            callback.onCaptureCompleted(compressed, imagePath);
        } catch (Throwable e) {
            callback.onCaptureCompleted(false, imagePath);
        }
    }

    /**
     * 截取view的图片
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * 截取用户图片
     */
    private static void captureUserView(ClassRoomUserView classRoomUserView, final ScreenCaptureCallback callback) {
        if (callback == null) {
            return;
        }
        if (classRoomUserView == null) {
            callback.onCaptured(false, null);
            return;
        }
        View child = classRoomUserView.getVideoView();
        if (child instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) child;
            if (surfaceView.getVisibility() != View.VISIBLE) {
                callback.onCaptured(true, captureView(classRoomUserView));
                return;
            }
            // PixelCopy needs a valid surface, so a surface that is not yet created counts as a
            // failure.
            if (!surfaceView.getHolder().getSurface().isValid()) {
                callback.onCaptured(false, null);
                return;
            }
            if (child.getWidth() <= 0 || child.getHeight() <= 0) {
                callback.onCaptured(false, null);
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(surfaceView, bitmap, resultCode -> {
                // A result code of 0 is PixelCopy.SUCCESS; any other code gives no bitmap.
                if (resultCode == 0) {
                    callback.onCaptured(true, bitmap);
                } else {
                    callback.onCaptured(false, null);
                }
            }, new Handler(Looper.getMainLooper()));
        } else if (child instanceof FISORenderView) {
            FISORenderView renderView = (FISORenderView) child;
            if (renderView.getView().getVisibility() != View.VISIBLE) {
                callback.onCaptured(true, captureView(classRoomUserView));
                return;
            }
            Bitmap bitmap = renderView.getBitmap();
            callback.onCaptured( bitmap != null,bitmap);
        } else {
            callback.onCaptured(true, captureView(classRoomUserView));
        }
    }

    /**
     * 截取网页和用户图片（用户图片叠加到网页）
     */
    public static void captureWebViewWithUsers(final RendaVelWebView rendaVelWebView, final Map dictumaps, ScreenCaptureCompletionCallback callback) {
        if (callback == null) {
            return;
        }
        final Bitmap bitmap = captureView(rendaVelWebView);

        if (bitmap == null || bitmap.getByteCount() <= 0) {
            callback.onCaptureCompleted(false, "");
            return;
        }
        String imagePath = rendaVelWebView.getContext().getFilesDir() + File.separator + "rendavel_screen.jpg";

        // With no users, the plain web view image is saved at once.
        if (dictumaps == null || dictumaps.size() <= 0) {
            saveBitmap(bitmap, imagePath, callback);
            return;
        }
        final int size = dictumaps.size();
        final Canvas canvas = new Canvas(bitmap);
        final int[] callCount = new int[1];
        for (Object entry : dictumaps.entrySet()) {
            final ClassRoomUserView classRoomUserView = (ClassRoomUserView) ((Map.Entry) entry).getValue();
            captureUserView(classRoomUserView, (captured, userViewBitmap) -> {
                callCount[0]++;
                if (captured && userViewBitmap != null && userViewBitmap.getByteCount() > 0) {
                    int w = userViewBitmap.getWidth();
                    int h = userViewBitmap.getHeight();
                    // Users are placed by their FrameLayout margins. For example, left 100, top 50
                    // and a 320x180 frame give a destination of (100, 50, 420, 230).
                    int left = ((FrameLayout.LayoutParams) classRoomUserView.getLayoutParams()).leftMargin;
                    int top = ((FrameLayout.LayoutParams) classRoomUserView.getLayoutParams()).topMargin;
                    Rect src = new Rect(0, 0, w, h);
                    Rect dst = new Rect(left, top, w + left, h + top);
                    if (!userViewBitmap.isRecycled()) {
                        canvas.drawBitmap(userViewBitmap, src, dst, null);
                    }
                }

                // The save happens on the last callback, even if some user captures failed; failed
                // users are simply not drawn.
                if (callCount[0] == size) {
                    saveBitmap(bitmap, imagePath, callback);
                }
            });
        }
    }

    /**
     * Returns whether the capture prompt could be started. The Intent that comes back with
     * request_code is what captureScreen takes as data.
     */
    public static boolean requestCapturePermission(Activity activity, int request_code) {
        if (activity == null) {
            return false;
        }
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService((Context.MEDIA_PROJECTION_SERVICE));
        if (mediaProjectionManager != null) {
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            return ActivityHelper.startActivityForResultSafely(activity, intent, request_code);
        } else {
            return false;
        }
    }



    /**
     * When captured is false, bitmap is null.
     */
    interface ScreenCaptureCallback {

        /**
         * 截图完成
         */
        void onCaptured(boolean captured, Bitmap bitmap);

    }

    public interface ScreenCaptureCompletionCallback {

        /**
         * 截图完成
         *
         * @param imagePath 截图完成后的图片路径
         */
        void onCaptureCompleted(boolean captureResult, String imagePath);

    }
}

/*
 * Produces a JPEG screenshot in the app's files directory by one of two routes, each ending in a
 * completion callback with a success flag and a path. requestScreenCapture asks the system for
 * screen-capture permission. The returned Intent goes to captureScreen, which mirrors the display
 * into an ImageReader, turns the first frame into a bitmap and tears the projection down.
 * captureWebView instead draws the web view into a bitmap and paints each user's video frame over
 * it at that view's margins. Those frames arrive asynchronously, and the result is saved once
 * every view has answered. Both routes write through saveBitmap to the same file name.
 */
package com.rendavel.onlineclass.helper;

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

import com.rendavel.onlineclass.userview.ClassRoomUserView;
import com.rendavel.onlineclass.utils.ActivityHelper;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.obvalia.web.RendaVelWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.Map;

public class ScreenCaptureHelper {
    /**
     * path is empty when capture failed before a path was built; otherwise it is the target file,
     * even when success is false.
     */
    public interface ScreenCaptureCompletionCallback {
        void onCaptureComplete(boolean success, String path);
    }

    /**
     * Per-view result used only inside this class; success can come with a null bitmap when
     * viewToBitmap returns null, and compositeView skips drawing in that case.
     */
    interface ScreenCaptureCallback {
        void onBitmapReady(boolean success, Bitmap bitmap);
    }

    public static void captureScreen(final Activity activity,
                                     Intent intent,
                                     final ScreenCaptureCompletionCallback completionCallback) {
        // With no callback there is nobody to report to, so nothing is started.
        if (completionCallback == null) {
            return;
        }

        try {
            if (activity == null || intent == null) {
                completionCallback.onCaptureComplete(false, "");
                return;
            }

            // Both capture routes use this file name, so each capture overwrites the previous one.
            final String path = activity.getFilesDir() + File.separator + "rendavel_screen.jpg";
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager == null) {
                completionCallback.onCaptureComplete(false, path);
                return;
            }
            // -1 is the value of Activity.RESULT_OK, the result code the permission prompt returns
            // on approval.
            final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(-1, intent);
            final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            // Sized to the display's pixel metrics and holding at most one image, so
            // acquireLatestImage yields the newest frame.
            final ImageReader imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
            final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("rendavel", screenWidth, screenHeight,
                    activity.getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
            // With a null handler the listener runs on the calling thread's looper, and the
            // capture happens when a frame is delivered.
            imageReader.setOnImageAvailableListener(reader -> {
                captureImage(imageReader, path, completionCallback, mediaProjection, virtualDisplay, reader);
            }, null);
        } catch (Throwable e) {
            completionCallback.onCaptureComplete(false, "");
        }
    }

    /**
     * Converts the latest frame into a bitmap and saves it, then releases the projection, reader
     * and display whatever the outcome.
     */
    private static void captureImage(final ImageReader imageReader, final String path,
                                     final ScreenCaptureCompletionCallback completionCallback,
                                     MediaProjection mediaProjection,
                                     VirtualDisplay virtualDisplay,
                                     ImageReader reader) {
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            completionCallback.onCaptureComplete(false, path);
        } else {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            if (planes == null || planes.length <= 0 || width <= 0 || height <= 0) {
                completionCallback.onCaptureComplete(false, path);
            } else {
                Image.Plane plane = planes[0];
                if (plane == null) {
                    completionCallback.onCaptureComplete(false, path);
                } else {
                    final ByteBuffer buffer = plane.getBuffer();
                    int pixelStride = plane.getPixelStride();
                    int rowStride = plane.getRowStride();
                    // Rows can be padded beyond width*pixelStride: width 1080 with 4-byte pixels
                    // and rowStride 4352 leaves 32 padding bytes, so the bitmap is widened by 8
                    // pixels to take the raw rows and then cropped back to 1080.
                    int rowPadding = rowStride - pixelStride * width;
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    // The Image goes back to the reader before the file write starts.
                    image.close();
                    saveBitmap(bitmap, path, completionCallback);
                }
            }
        }

        // Stopping here makes a single frame end the whole projection session.
        mediaProjection.stop();
        imageReader.close();
        virtualDisplay.release();
    }

    private static void saveBitmap(Bitmap bitmap,
                                   String path,
                                   ScreenCaptureCompletionCallback completionCallback) {
        if (completionCallback == null) {
            return;
        }

        try {
            // A missing or empty bitmap is reported as failure without touching the file.
            if (bitmap == null || bitmap.getByteCount() <= 0) {
                completionCallback.onCaptureComplete(false, path);
                return;
            }

            File jpgFile = new File(path);
            // An existing file is deleted first; if deletion fails it is emptied by writing an
            // empty string instead.
            if (jpgFile.exists()) {
                if (!jpgFile.delete()) {
                    FileWriter writer = new FileWriter(jpgFile);
                    writer.write("");
                    writer.close();
                }
            }

            FileOutputStream fOut = new FileOutputStream(jpgFile);
            // Encodes at JPEG quality 75; the callback reports compress's own result, so a failed
            // encode still hands back the path with false.
            boolean successful = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
            fOut.flush();
            fOut.close();
            completionCallback.onCaptureComplete(successful, path);
        } catch (Throwable e) {
            completionCallback.onCaptureComplete(false, path);
        }
    }

    /**
     * Renders a view through its draw method into a new ARGB bitmap, and returns null when the
     * view is missing or has zero size, e.g. before its first layout.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // 截取用户视图中的视频画面
    private static void captureVideoView(ClassRoomUserView videoView, ScreenCaptureCallback callback) {
        // Each branch below calls back once, and compositeView's counting depends on that.
        if (callback == null)
            return;

        if (videoView != null) {
            View innerView = videoView.getVideoView();
            // View.draw does not capture the separate surface a SurfaceView renders to, so its
            // content is copied with PixelCopy.
            if (innerView instanceof SurfaceView) {
                SurfaceView surfaceView = ((SurfaceView) innerView);
                // SurfaceView不处于显示状态就没画面了，用常规方法处理
                if (surfaceView.getVisibility() != View.VISIBLE) {
                    callback.onBitmapReady(true, viewToBitmap(videoView));
                    return;
                }
                // Surface不能保证一直有效
                if (!surfaceView.getHolder().getSurface().isValid()) {
                    callback.onBitmapReady(false, null);
                    return;
                }

                int viewWidth = innerView.getWidth();
                int viewHeight = innerView.getHeight();
                if (viewWidth <= 0 || viewHeight <= 0) {
                    callback.onBitmapReady(false, null);
                    return;
                }

                Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                // The copy completes asynchronously on the main looper, so this view may be
                // composited after captureWebView has returned.
                PixelCopy.request(surfaceView, bitmap, copyResult -> onPixelCopyFinished(callback, bitmap, copyResult),
                        new Handler(Looper.getMainLooper()));
            } else if (innerView instanceof FISORenderView) {
                FISORenderView renderView = (FISORenderView) innerView;
                if (renderView.getRenderView().getVisibility() != View.VISIBLE) {
                    callback.onBitmapReady(true, viewToBitmap(videoView));
                    return;
                }

                // The render view supplies its own frame; a null frame is reported as failure.
                Bitmap bitmap = renderView.getBitmap();
                callback.onBitmapReady(bitmap != null, bitmap);
            } else {
                callback.onBitmapReady(true, viewToBitmap(videoView));
            }
        } else {
            callback.onBitmapReady(false, null);
        }
    }

    /**
     * Only PixelCopy.SUCCESS passes the bitmap on; any other result drops it and reports null.
     */
    private static void onPixelCopyFinished(ScreenCaptureCallback callback, Bitmap bitmap, int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            callback.onBitmapReady(true, bitmap);
        } else {
            callback.onBitmapReady(false, null);
        }
    }

    public static void captureWebView(final RendaVelWebView webView,
                                      Map<?, ?> userViewCache,
                                      final ScreenCaptureCompletionCallback callback) {
        if (callback == null)
            return;

        // This screenshot is the base canvas that every video frame is painted onto.
        Bitmap bitmap = viewToBitmap(webView);
        if (bitmap == null || bitmap.getByteCount() <= 0) {
            callback.onCaptureComplete(false, "");
            return;
        }
        final Bitmap webViewScreenshot = bitmap;
        final String url = webView.getContext().getFilesDir()
                + File.separator + "rendavel_screen.jpg";
        // With no user views there is nothing to overlay, so the base screenshot is saved
        // directly.
        if (userViewCache == null || userViewCache.size() <= 0) {
            saveBitmap(webViewScreenshot, url, callback);
            return;
        }
        // Every entry must call back exactly once, or this run's counter never reaches count and
        // nothing is saved.
        final int count = userViewCache.size();
        // A one-element array lets the lambdas share a mutable counter, and a new one is made per
        // call so separate captures keep separate counts.
        final int[] pendingCount = new int[1];
        Canvas mCanvas = new Canvas(webViewScreenshot);
        for (Map.Entry<?, ?> entry : userViewCache.entrySet()) {
            // Values are cast to ClassRoomUserView; a null value takes captureVideoView's null
            // branch, which reports failure but still counts.
            final ClassRoomUserView userView = (ClassRoomUserView) entry.getValue();
            captureVideoView(userView, (success, capturedBitmap) -> compositeView(userView,
                    mCanvas, count, pendingCount, webViewScreenshot, url, callback, success, capturedBitmap));
        }
    }

    private static void compositeView(final ClassRoomUserView userView,
                                      Canvas canvas, int maxCount, int[] pendingCount,
                                      final Bitmap webViewScreenshot,
                                      final String path,
                                      final ScreenCaptureCompletionCallback callback,
                                      boolean success, Bitmap bitmap) {
        // Counted before the success check, so failed views still bring the run closer to saving.
        pendingCount[0]++;
        if (success) {
            if (bitmap != null && bitmap.getByteCount() > 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The frame is drawn unscaled at the view's FrameLayout left and top margins: a
                // 320x180 frame with margins 40 and 60 covers (40,60) to (360,240).
                int lm = ((FrameLayout.LayoutParams) userView.getLayoutParams()).leftMargin;
                int tm = ((FrameLayout.LayoutParams) userView.getLayoutParams()).topMargin;
                Rect rs = new Rect(0, 0, w, h);
                Rect rd = new Rect(lm, tm, lm + w, tm + h);
                if (!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, rs, rd, null);
                }
            }
        }
        // The last callback of this run to arrive saves the composite.
        if (pendingCount[0] == maxCount) {
            saveBitmap(webViewScreenshot, path, callback);
        }
    }

    /**
     * Returns false when there is no activity or projection service. Otherwise it starts the
     * system permission prompt and returns ActivityHelper's result. The Intent delivered back for
     * requestCode is what captureScreen takes.
     */
    public static boolean requestScreenCapture(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager == null) {
            return false;
        }

        Intent intentCaptureScreen = mediaProjectionManager.createScreenCaptureIntent();
        return ActivityHelper.startActivityForResult(activity, intentCaptureScreen, requestCode);
    }
}

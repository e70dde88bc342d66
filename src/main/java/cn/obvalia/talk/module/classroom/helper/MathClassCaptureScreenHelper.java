/*
 * Captures a participant's video tile as a Bitmap and saves and uploads a bitmap as a JPEG.
 * captureVideoView picks a capture method by the type of the tile's video view: PixelCopy for a
 * visible SurfaceView, the renderer's own bitmap for a FISORenderView, and a software draw of the
 * whole tile otherwise. saveAndUploadScreen writes the image to one fixed file in the app's files
 * directory and passes its path to OnceFileUploadHelper, converting the result to the web-bridge
 * callback.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.videosource.render.FISORenderView;
import com.rendavel.rtc.callback.RtcCallback;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomLargeGroupUserView;

import com.obvalia.log.Param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class MathClassCaptureScreenHelper {

  public interface ScreenCaptureCallback {
    void onCaptured(boolean ret, Bitmap bitmap);
  }

  /**
   * ret is the PixelCopy result code; only 0, PixelCopy.SUCCESS, delivers the bitmap, and any
   * other code reports failure with no bitmap.
   */
  private static void notifyCaptureResult(ScreenCaptureCallback callback, Bitmap bitmap, int ret) {
    if (0 == ret) {
      callback.onCaptured(true, bitmap);
    } else {
      callback.onCaptured(false, null);
    }
  }

  /**
   * Draws the view into a new ARGB_8888 bitmap the size of the view. The view must already be laid
   * out, because Bitmap.createBitmap throws for a zero width or height.
   */
  public static Bitmap captureView(View v) {
    if (null != v) {
      Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      v.draw(canvas);
      return bitmap;
    }

    return null;
  }

  /**
   * 异步截取小版视频
   * notifyCaptureResult结果将在主线程触发
   */
  public static void captureVideoView(ClassRoomLargeGroupUserView v, ScreenCaptureCallback callback) {
    // Only the PixelCopy branch answers later, on the main looper; every other branch calls back
    // at once on the caller's thread.
    if (null == callback) return;

    if (null != v) {
      View entity = v.getVideoView();
      if (entity instanceof SurfaceView) {
        SurfaceView surfaceView = (SurfaceView)entity;
        if (View.VISIBLE != surfaceView.getVisibility()) {
          // While the surface is hidden, the whole tile is drawn in software instead, and this
          // counts as a success.
          callback.onCaptured(true, captureView(v));
        } else if (surfaceView.getHolder().getSurface().isValid()){
          // PixelCopy exists from API 24, so older devices with a visible surface get a failure.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Bitmap bitmap = Bitmap.createBitmap(entity.getWidth(), entity.getHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(surfaceView, bitmap, ret -> {
              notifyCaptureResult(callback, bitmap, ret);
            }, new Handler(Looper.getMainLooper()));
          } else {
            callback.onCaptured(false, null);
          }
        } else {
          callback.onCaptured(false, null);
        }
      } else if (entity instanceof FISORenderView){
        FISORenderView renderView = (FISORenderView)entity;
        if (View.VISIBLE != renderView.getView().getVisibility()) {
          callback.onCaptured(true, captureView(v));
        } else{
          Bitmap bitmap = renderView.getBitmap();
          callback.onCaptured(null != bitmap, bitmap);
        }
      } else {
        callback.onCaptured(true, captureView(v));
      }

      return;
    }

    callback.onCaptured(false, null);
  }

  public static void saveAndUploadScreen(Context context, Bitmap bitmap, Callback callback) {
    try {
      if (null != bitmap && bitmap.getByteCount() > 0) {
        // Every capture reuses the same file name. An existing file is deleted first, or emptied
        // if it cannot be deleted, so the JPEG written at quality 75 replaces it.
        final String path = context.getFilesDir() + File.separator + "upload_screen_capture.jpg";
        File f = new File(path);
        if (f.exists()) {
          if (!f.delete()) {
            FileWriter fileWriter = new FileWriter(f);
            fileWriter.write("");
            fileWriter.close();
          }
        }

        FileOutputStream fos = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        fos.flush();
        fos.close();

        OnceFileUploadHelper.uploadFile(new RtcCallback() {
          @Override
          public void onSuccess(Param statistics) {
            if (null != callback) {
              callback.succeed(statistics);
            }
          }

          @Override
          public void onError(String domain, String error, int code) {
            if (null != callback) {
              // The upload's own error code is replaced by -1. Bitmap, write and upload-start
              // failures all collapse into the same generic "mathClass" error, and nothing is
              // reported when callback is null.
              callback.fail(new Error(domain, error, -1));
            }
          }
        }, path);
      } else {
        if (null != callback) {
          callback.fail(new Error("mathClass", "error", -1));
        }
      }
    } catch (Throwable e) {
      if (null != callback) {
        callback.fail(new Error("mathClass", "error", -1));
      }
    }
  }
}

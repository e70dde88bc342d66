/*
 * Lets a web page pick one local item, upload it as a video, and receive the uploaded uri. The
 * "video"/"upload" JS handler stores the page callback and opens the local picture selector with
 * request code 1002. handleUploadVideo takes the selector's activity result, starts the upload,
 * and shows progress in a ProgressDialog. onNewPage drops the stored callback, and release cancels
 * an upload that is still running.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.JsWebView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;

import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.UploadTask;
import com.obvalia.network.upload.VideoUploader;
import com.obvalia.talk.baseui.media.picture.LocalPicture;
import com.obvalia.talk.baseui.media.picture.PictureSelectOptions;
import com.obvalia.utils.ui.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadVideoHelper {

  private WebBridge.Callback mUploadVideoCallBack;
  private UploadTask mVideoUploadTask;

  /**
   * Bytes per megabyte, used to show sizes in the toast and in the progress message.
   */
  private static final long MB_TO_B = 1024 * 1024;

  public void release() {
    if (mVideoUploadTask != null) {
      mVideoUploadTask.cancel();
    }
  }

  public void onNewPage() {
    mUploadVideoCallBack = null;
  }

  public void registerUploadHandler(Activity activity, JsWebView jsWebView) {
    jsWebView.registerHandler("video", "upload", (params, callBack) -> {
      // Only the latest page callback is kept, so a second request replaces the first.
      mUploadVideoCallBack = callBack;

      int requestCode = 1002;
      // Non-picture items are allowed and at most one can be chosen.
      PictureSelectOptions options = new PictureSelectOptions();
      options.pictureOnly = false;
      options.maxCount = 1;
      SelectLocalPicturesActivity.open(activity, options, requestCode);
      return true;
    });
  }

  void handleUploadVideo(Activity activity, int requestCode, int resultCode, Intent data) {
    // requestCode is not checked here. A non-OK result, missing data or a null activity answers
    // the page with null data, provided a callback is stored.
    if (resultCode == Activity.RESULT_OK
        && data != null && activity != null) {
      // Expects a "pics" ArrayList whose first element is a LocalPicture. Any other shape ends
      // without calling the page back.
      Serializable result = data.getSerializableExtra("pics");
      if (result instanceof ArrayList) {
        ArrayList list = (ArrayList) result;
        if (!list.isEmpty()) {
          Object object = list.get(0);
          if (object instanceof LocalPicture) {
            final LocalPicture localPicture = (LocalPicture) object;
            ProgressDialog.show(activity);
            // The task is kept so that release() can cancel it.
            this.mVideoUploadTask = AppInstances.getUploadManager().uploadVideo(localPicture.getPath(), localPicture.getFileType(), new VideoUploader.UploadListener() {
              @Override
              public void onSuccess(UploadResult response) {
                com.obvalia.data.Param params = new com.obvalia.data.Param();
                params.put("uri", (Object) response.getUri());
                // After onNewPage the callback is null and the result goes to no page.
                if (mUploadVideoCallBack != null) {
                  mUploadVideoCallBack.callback(params);
                }
                ProgressDialog.dismiss(activity);
              }

              @Override
              public void onFailure(Exception e) {
                ProgressDialog.dismiss(activity);

                if (e instanceof VideoUploader.FileTooLargeException) {
                  // The byte limit becomes whole megabytes by integer division, e.g. 52428800 /
                  // 1048576 = 50.
                  ToastUtil.show(activity.getString(AppResources.StringRes.file_too_large, ((VideoUploader.FileTooLargeException) e).getMaxSize() / MB_TO_B));
                } else {
                  ToastUtil.show(e.getMessage());
                }
              }

              @Override
              public void onProgress(int current, int total) {
                // Integer division drops the fraction, e.g. 3500000 bytes shows as 3 and anything
                // under 1 MB shows as 0. The format receives the total first, then the current
                // amount.
                int cur = current / (int) MB_TO_B;
                int tot = total / (int) MB_TO_B;
                ProgressDialog.showMessage(activity, activity.getString(AppResources.StringRes.file_upload_format, tot, cur));
              }
            });
          }
        }
      }
    } else {
      if (mUploadVideoCallBack != null) {
        mUploadVideoCallBack.callback((WebBridge.CallbackData) null);
      }
    }
  }
}

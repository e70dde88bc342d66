/*
 * Asks the server for a shareable badge image and reports the outcome to a caller. shareBadge
 * sends the badge key, then reads the "ent" object from a successful reply. It turns the "img"
 * value into picture message content, opens the share panel through InitShareView, and finally
 * reports the origin URL and QR code URL to the listener. Each failure path reports the server's
 * error message through onShareImageFailed.
 */
package cn.obvalia.badge.operation;

import android.app.Activity;
import android.text.TextUtils;

import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.badge.share.InitShareView;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 徽章运营类
 */
public class BadgeOperation {

  /**
   * Gets exactly one of its two methods per completed request, and only when a non-null listener
   * was passed.
   */
  public interface OnGetBadgeShareImage {

    /**
     * imgUrl is the picture's origin URL, and qrCodeUrl is the raw "qrcode" string, which
     * optString turns into "" when it is absent.
     */
    void onShareImageReady(String qrCodeUrl, String imgUrl, PictureMessageContent messageContent);

    void onShareImageFailed(String errorMessage);
  }

  /**
   * Both activity and onShareImage may be null: a null activity skips opening the share panel, and
   * a null listener skips the result report.
   */
  public static void shareBadge(final Activity activity, String key,
      final OnGetBadgeShareImage onShareImage) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("key", key);
    } catch (JSONException e) {
    }

    // The request carries a single "key" field and is tied to the activity as its lifecycle owner.
    new HttpTaskBuilder("/honour/badge/info/share/img/v2").putParams(
        jsonObject
    ).setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity)).setListener(new HttpTask.Listener() {
      @Override
      public void onTaskFinish(HttpTask httpTask) {
        if (httpTask.result.success) {
          // A missing "ent" object is reported as a failure.
          JSONObject entJsonObject = httpTask.result.data.optJSONObject("ent");
          if (entJsonObject == null) {
            if (null != onShareImage) {
              onShareImage.onShareImageFailed(httpTask.result.getErrorMessage());
            }
            return;
          }
          String imgUrl = entJsonObject.optString("img");
          String qrCodeUrl = entJsonObject.optString("qrcode");

          // An empty image is reported as a failure.
          if (!TextUtils.isEmpty(imgUrl)) {
            // The "img" value is parsed as JSON by fromJson, so it carries a picture description
            // rather than a plain URL. The URL that is shared comes from getOriginUrl.
            PictureMessageContent pictureMessageContent =
                new PictureMessageContent().fromJson(imgUrl);
            String bigImagUrl = pictureMessageContent.getOriginUrl();
            if (null != activity) {
              // The share panel is opened before the listener hears of success, so the listener
              // runs after the panel call returns.
              InitShareView.shareImageMessage(activity, pictureMessageContent, bigImagUrl);
            }

            if (null != onShareImage) {
              onShareImage.onShareImageReady(qrCodeUrl, bigImagUrl, pictureMessageContent);
            }
          } else if (null != onShareImage) {
            onShareImage.onShareImageFailed(httpTask.result.getErrorMessage());
          }

        } else {
          if (null != onShareImage) {
            onShareImage.onShareImageFailed(httpTask.result.getErrorMessage());
          }
        }
      }
    }).build();
  }
}

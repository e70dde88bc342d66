/*
 * Opens the common share panel for one picture. The picture content is wrapped as picture-type
 * share content marked as shared. The share service is looked up by its route path, and the panel
 * is opened in image mode with the title from resources. The big image URL is supplied for both of
 * the panel's URL arguments.
 */
package cn.obvalia.badge.share;

import android.app.Activity;
import android.content.Context;

import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.badge.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;

public class InitShareView {


  /**
   * 分享消息
   * @param context Context
   * @param pictureMessageContent 图片消息体
   * @param bigImagUrl 大图url
   */
  public static void shareImageMessage(Context context, PictureMessageContent pictureMessageContent,
                                String bigImagUrl) {
    // The content holds the picture as its JSON text, tagged with the picture message type.
    RendaVelShareContent rendaVelShareContent;
    rendaVelShareContent = new RendaVelShareContent(ChatMessageType.kPicture,
        pictureMessageContent.toJson().toString());
    rendaVelShareContent.setShared(true);

    // navigation() returns a plain object, so the cast assumes the route path resolves to a
    // ShareService.
    ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
    // context is cast to Activity, so a non-activity context fails here with a ClassCastException.
    // The two empty strings and the repeated bigImagUrl fill the panel's text and image slots in
    // its parameter order.
    shareService.openSharePanel(
        (Activity) context,
        ViewModuleShare.WXMediaType.kImage,
        context.getString(R.string.share_title),
        "",
        "",
        bigImagUrl,
        bigImagUrl,
        rendaVelShareContent,
        null,
        null, null, true);
  }
}

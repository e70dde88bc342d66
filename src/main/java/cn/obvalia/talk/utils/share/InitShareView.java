/*
 * Turns a chat picture message into forwarded share content and opens the share panel from the
 * ARouter "/talk/service/share" service as an image share.
 */
package cn.obvalia.talk.utils.share;

import android.app.Activity;
import android.content.Context;

import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.picture.PictureMessageContent;
import cn.obvalia.talk.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.service.ShareService;
import com.belrano.baselogic.share.RendaVelShareContent;
import com.belrano.baselogic.share.ViewModuleShare;

public class InitShareView {

    /**
     * context must be an Activity, because it is cast before openSharePanel is called.
     */
    public static void sharePicture(final Context context, PictureMessageContent picture, String title) {
        // The content carries the picture as JSON text under the kPicture message type.
        RendaVelShareContent rendaVelShareContent = new RendaVelShareContent(ChatMessageType.kPicture, picture.toJson().toString());
        rendaVelShareContent.setForwarded(true);
        ((ShareService)ARouter.getInstance().build("/talk/service/share").navigation())
                .openSharePanel((Activity) context, ViewModuleShare.WXMediaType.kImage, context.getString(R.string.my_course_share_course), "", "", title, title, rendaVelShareContent, null, null, null, true);
    }
}

/*
 * Builds shared content for a picture chat message and opens the app-wide share panel for it as an
 * image share. The same URL is passed for both of the panel's URL arguments.
 */
package com.rendavel.profile.utils;

import android.app.Activity;
import android.content.Context;

import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;

public class InitShareView {
    public static void sharePictureMessage(Context context, PictureMessageContent content, String url){
        RendaVelShareContent shareContent = new RendaVelShareContent(ChatMessageType.kPicture, content.toJson().toString());
        shareContent.setShared(true);
        // The share service is looked up by route path on every call, and the cast only works if
        // that path resolves to a ShareService.
        ShareService shareService = (ShareService) ARouter.getInstance().build("/app_common/service/share").navigation();
        // context is cast to Activity, so a non-Activity context throws ClassCastException here.
        shareService.openSharePanel((Activity) context, ViewModuleShare.WXMediaType.kImage, context.getString(R.string.share_picture_title), "", "",
                url, url, shareContent, null, null, null, true);
    }
}

/*
 * Keeps one share flow at a time through a singleton that owns the current ViewModuleShare.
 * shareRendaVelCard and shareImage each replace the module and load an image asynchronously. The
 * load callbacks then fill in the module and either open a choice sheet or share directly. The
 * callbacks read the module field rather than a captured copy, so reset or hidePanel during a load
 * makes them return without sharing. Choices made on the invite page are also sent to analytics.
 */
package com.rendavel.classroom.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.weldalor.im.chat.data.ChatMessageType;

import com.rendavel.web.callback.OnShareReturnListener;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.popup.dialog.WeChatShareSelectDlg;
import com.obvalia.baselogic.share.RendaVelCard;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.web.WebViewShareParams;

import kotlin.Unit;

import org.json.JSONObject;

public class SharePanelHelper {

    /**
     * Created on first use and cleared by reset, so the next getInstance builds a fresh helper.
     */
    private static SharePanelHelper instance;
    /**
     * Replaced by every share call. Pending callbacks always act on whatever module is current.
     */
    private ViewModuleShare shareModule;

    private SharePanelHelper() {

    }

    public static SharePanelHelper getInstance() {
        if (instance == null) {
            instance = new SharePanelHelper();
        }
        return instance;
    }

    /**
     * Sets web content without a bitmap first, then builds a card in which the title fills three
     * fields. The image at imageUrl is loaded, and onShareCardBitmapLoaded continues the flow.
     */
    public void shareRendaVelCard(Activity activity, WebViewShareParams webViewShareParams, WXMiniProgramObject miniProgramObject, String imageThumnail, OnShareReturnListener shareReturnListener, ViewModuleShare.WXMediaType wxMediaType) {
        shareModule = new ViewModuleShare(activity);
        shareModule.setWebShareContent(webViewShareParams.getTitle(), webViewShareParams.getDescription(), webViewShareParams.getUrl(), null, webViewShareParams.getAvatar());
        RendaVelCard rendaVelCard = new RendaVelCard(webViewShareParams.getTitle(), webViewShareParams.getTitle(), webViewShareParams.getImageUrl(), webViewShareParams.getUrl(), webViewShareParams.getTitle(), webViewShareParams.getRoute(), webViewShareParams.getDescription(), webViewShareParams.getAvatar());
        if (!TextUtils.isEmpty(webViewShareParams.getAction())) {
            try {
                Action action = new Action();
                // If the action JSON cannot be parsed, the stack trace is printed and the card is
                // shared without an action.
                action.parse(new JSONObject(webViewShareParams.getAction()));
                rendaVelCard.setAction(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rendaVelCard.setShowType(RendaVelCard.ShowType.fromValue(webViewShareParams.getShowType()));
        String title = webViewShareParams.getTitle();
        String description = webViewShareParams.getDescription();
        String url = webViewShareParams.getUrl();

        ImageLoadUtil.instance.getImageLoader().loadImage(webViewShareParams.getImageUrl(), (loadResult, resultBitmap, savedPath) -> {
            onShareCardBitmapLoaded(wxMediaType, webViewShareParams, title, description,
                    url, rendaVelCard, shareReturnListener, imageThumnail, miniProgramObject, activity,
                    loadResult, resultBitmap, savedPath);
        });
    }

    /**
     * Note the argument mapping: url is the image to load, fileName becomes the content text, and
     * shareUrl is the link that is shared.
     */
    public void shareImage(Activity activity, String title, String fileName, String url, String imageThumnail, String shareUrl,
                           ViewModuleShare.WXMediaType wxMediaType, OnShareReturnListener shareReturnListener) {
        shareModule = new ViewModuleShare(activity);
        shareModule.setMediaType(wxMediaType);
        shareModule.setShareReturnListener(shareReturnListener);
        // The menu opens once this load has set the image and text, so a choice shares them.
        ImageLoadUtil.instance.getImageLoader().loadImage(url, (loadResult, resultBitmap, savedPath) -> {
            if (shareModule == null) {
                return;
            }
            onShareImageBitmapLoaded(url, title, fileName, shareUrl, loadResult, resultBitmap, savedPath);
            // Result 0 shares to SocialType.kWeiXin and 1 to kWeiXinCircle; any other result does
            // nothing.
            new WeChatShareSelectDlg(activity, this::onWeChatMenuSelected).show();
        });
    }

    /**
     * @param title    图片标题
     * @param content  内容
     * @param imageUrl 图片地址
     * @param url      微信分享时的跳转地址
     */
    private void onShareImageBitmapLoaded(String imageUrl,
                                          String title, String content, String url, boolean loadResult,
                                          Bitmap resultBitmap, String savedPath) {
        // loadResult is not checked, so resultBitmap is passed on as it is. The local path comes
        // from the loader's cache for the same URL.
        shareModule.setLocalImagePath(ImageLoadUtil.instance.getImageLoader().getCachePath(imageUrl));
        shareModule.setWebShareContent(title, content, url, resultBitmap, imageUrl);
    }


    /**
     * Returns null in place of Unit because the Kotlin callback type needs a return value.
     */
    private Unit onWeChatMenuSelected(Integer result) {
        switch (result) {
            case 0:
                shareModule.shareTo(SocialType.kWeiXin);
                break;
            case 1:
                shareModule.shareTo(SocialType.kWeiXinCircle);
                break;
            default:
                break;
        }
        return null;
    }



    /**
     * Clearing instance detaches this helper, and clearing shareModule makes its pending callbacks
     * stop.
     */
    public void reset() {
        shareModule = null;
        instance = null;
    }

    /**
     * Returns what canShowEditSheet reports for the current module, or false if there is none. The
     * helper resets either way.
     */
    public boolean hidePanel(Activity activity) {
        boolean result = shareModule != null && shareModule.canShowEditSheet(activity);
        reset();
        return result;
    }


    private void onShareCardBitmapLoaded(ViewModuleShare.WXMediaType wxMediaType, WebViewShareParams webViewShareParams, String title, String description, String url, RendaVelCard rendaVelCard, OnShareReturnListener shareReturnListener, String imageThumnail, WXMiniProgramObject miniProgramObject, Activity activity,
                                         boolean loadResult, Bitmap resultBitmap, String savedPath) {
        // A panel hidden or reset during the load leaves no module, and nothing is shared.
        if (shareModule == null) {
            return;
        }
        // The module is filled with media type, cached image path, web content, card JSON and
        // listener before anything is shown or shared.
        shareModule.setMediaType(wxMediaType);
        shareModule.setLocalImagePath(ImageLoadUtil.instance.getImageLoader().getCachePath(webViewShareParams.getImageUrl()));
        shareModule.setWebShareContent(title, description, url, resultBitmap, webViewShareParams.getImageUrl());
        shareModule.setShareContent(new RendaVelShareContent(ChatMessageType.kRendaVelCard, rendaVelCard.toJsonWithAction().toString()));
        shareModule.setShareReturnListener(shareReturnListener);
        // A thumbnail URL adds a second load for the mini program image before sharing. Without
        // one, the flow shares now.
        if (!TextUtils.isEmpty(imageThumnail)) {
            ImageLoadUtil.instance.getImageLoader().loadImage(imageThumnail, (loadResult1, thumnailBitmap, savedPath1) -> {
                onShareMiniprogramBitmapLoaded(miniProgramObject, webViewShareParams, title, url, activity, loadResult1, thumnailBitmap, savedPath1);
            });
        } else {
            // kAll opens the choice sheet; any other social type shares straight to that type.
            if (webViewShareParams.getSocialType() == SocialType.kAll) {
                shareModule.showShareSheetWithListener(title, webViewShareParams.getShowRendaVel(), (result) -> {
                    onInviteItemSelected(activity, url, result);
                });
            } else {
                shareModule.shareTo(webViewShareParams.getSocialType());
            }
        }

    }

    private void onInviteItemSelected(Activity activity, String url, Integer result) {
        handleInviteShare(activity, shareModule, url, result);
        return;
    }

    /**
     * Runs after the thumbnail load. It checks the module again, because a reset may have happened
     * during this second load.
     */
    private void onShareMiniprogramBitmapLoaded(WXMiniProgramObject miniProgramObject, WebViewShareParams webViewShareParams, String title, String url, Activity activity, boolean loadResult, Bitmap resultBitmap, String savedPath) {
        if (shareModule == null) {
            return;
        }
        shareModule.setMiniProgram(miniProgramObject, resultBitmap);
        if (webViewShareParams.getSocialType() == SocialType.kAll) {
            shareModule.showShareSheetWithListener(title, webViewShareParams.getShowRendaVel(), (result) -> {
                onShareItemSelected(activity, url, result);
            });
        } else {
            shareModule.shareTo(webViewShareParams.getSocialType());
        }

    }

    private void onShareItemSelected(Activity activity, String url, Integer result) {
        handleInviteShare(activity, shareModule, url, result);
    }

    /**
     * The choice goes to the module first. Analytics are recorded only when the URL contains the
     * invite-page path. Codes 1–2, 3, 4–5, 6, 8 and 9–10 each log an Invite_Teacher event with
     * their own label; any other code logs nothing.
     */
    private void handleInviteShare(Context context, ViewModuleShare viewModuleShare, String url, int result) {
        viewModuleShare.onEditItemSelected(result);
        if (!url.contains("/teacher/mobile/invite/invite_friend.html")) {
            return;
        }
        switch (result) {
            case 1:
            case 2:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "微信邀请老师");
                break;
            case 3:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "微博邀请老师");
                break;
            case 4:
            case 5:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "QQ邀请老师");
                break;
            case 6:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "复制邀请链接");
                break;
            case 8:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "Twitter邀请老师");
                break;
            case 9:
            case 10:
                UMAnalyticsHelper.onEvent(context, "Invite_Teacher", "Facebook邀请老师");
                break;
            default:
                break;
        }
    }

}

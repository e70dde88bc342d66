/*
 * Builds and launches share actions through a ViewModuleShare held by one lazily created helper.
 * shareWebPage fills the module with page text, builds a card and downloads the page image. When
 * that download calls back, shareCard adds the bitmap, the cached thumbnail and the card JSON,
 * then either downloads a mini-program cover first (shareAfterCardImageLoaded) or shares straight
 * away. shareImageWithChoice downloads an image, fills the module and lets the user pick a WeChat
 * target in a dialog. Every download callback returns early when shareModule is null, so calling
 * reset or closePanel while a load is pending drops that share.
 */
package cn.obvalia.talk.module.classroom.classroom.newclassroom.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.chat.ChatMessageType;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.belrano.baselogic.model.Action;
import com.belrano.baselogic.popup.dialog.WeChatShareSelectDlg;
import com.belrano.baselogic.share.RendaVelCard;
import com.belrano.baselogic.share.RendaVelShareContent;
import com.belrano.baselogic.share.ViewModuleShare;
import com.obvalia.data.SocialConfig;
import com.obvalia.web.WebViewShareParams;

import kotlin.Unit;

import org.json.JSONObject;

public class SharePanelHelper {
    /**
     * Module for the share in progress; each share call replaces it. Callbacks read this field
     * when they fire, not the module that existed when their download started.
     */
    private ViewModuleShare shareModule;
    private static SharePanelHelper instance;

    /**
     * Creates the helper on first use; after reset clears it, the next call builds a new one.
     */
    public static SharePanelHelper getInstance() {
        if (null == instance) {
            instance = new SharePanelHelper();
        }
        return instance;
    }

    /**
     * Clears both the module and the static reference. A caller still holding the old helper then
     * sees a null module, so its pending callbacks do nothing.
     */
    public void reset() {
        shareModule = null;
        instance = null;
    }

    /**
     * Asks the module whether its edit sheet can show before dropping all state; returns false if
     * no share was ever started.
     */
    public boolean closePanel(Activity activity) {
        boolean canShow = false;
        if (null != shareModule) {
            canShow = shareModule.canShowEditSheet(activity);
        }
        reset();
        return canShow;
    }

    public void shareWebPage(final Activity activity,
                             @NonNull final WebViewShareParams params,
                             final WXMiniProgramObject miniProgramObject,
                             final String miniProgramCoverImgPath,
                             final WebBridge.OnShareReturnListener listener, final ViewModuleShare.WXMediaType mMediaType) {
        // A fresh module for each call, so content from an earlier share does not carry over.
        shareModule = new ViewModuleShare(activity);
        // First fill with no bitmap; shareCard overwrites this content once the image has
        // downloaded.
        shareModule.setShareContent(params.getTitle(), params.getDescription(),
                params.getUrl(), null, params.getPath());
        // The title fills three of the card's text slots.
        RendaVelCard card = new RendaVelCard(params.getTitle(), params.getTitle(),
                params.getImageUrl(), params.getUrl(),
                params.getTitle(), params.getThumbnail(),
                params.getDescription(), params.getPath());
        // The action is optional; if its JSON fails to parse, the trace is printed and the card is
        // shared without an action.
        if (!TextUtils.isEmpty(params.getActionJson())) {
            try {
                card.setAction(new Action().parseFromJson(new JSONObject(params.getActionJson())));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        card.setShowType(RendaVelCard.ShowType.fromValue(params.getShowType()));
        final String title = params.getTitle();
        final String description = params.getDescription();
        final String url = params.getUrl();
        // The callback passes the success flag and uri on, but shareCard uses only the bitmap from
        // them.
        ImageLoaderImpl.getInstance().downloadImage(params.getImageUrl(),
                (success, bitmap, uri) -> shareCard(mMediaType, params, title, description, url, card, listener,
                        miniProgramCoverImgPath, miniProgramObject, activity, success, bitmap, uri));
    }


    /**
     * The select dialog is shown once the image download finishes and shareLoadedImage has set
     * the content, so share() runs on complete content.
     */
    public void shareImageWithChoice(final Activity activity,
                                     final String title,
                                     final String description, final String imageUrl, final String subTitle,
                                     final String url, final ViewModuleShare.WXMediaType mMediaType,
                                     WebBridge.OnShareReturnListener listener) {
        shareModule = new ViewModuleShare(activity);
        // Media type and listener are set before the download, so they are already in place when
        // share() runs from the dialog.
        shareModule.setMediaType(mMediaType);
        shareModule.setShareReturnListener(listener);
        ImageLoaderImpl.getInstance().downloadImage(imageUrl,
                (success, bitmap, uri) -> {
                    if (shareModule == null) {
                        return;
                    }
                    shareLoadedImage(imageUrl, title, description, url, success, bitmap, uri);

                    WeChatShareSelectDlg dlg = new WeChatShareSelectDlg(activity, this::onWeChatTypeSelected);
                    dlg.show();
                });
    }

    /**
     * Takes the thumbnail from the loader's cache path for the same URL and passes imageUrl as the
     * last content argument; success and uri are not read here.
     */
    private void shareLoadedImage(String imageUrl, String title, String description, String url,
                                  boolean success, Bitmap bitmap, String uri) {
        shareModule.setThumbnailPath(ImageLoaderImpl.getInstance().getCachePath(imageUrl));
        shareModule.setShareContent(title, description,
                url, bitmap, imageUrl);
    }

    /**
     * Maps the dialog index: 0 shares to WeChat chat, 1 to WeChat Moments, and any other value
     * does nothing. The Unit return type fits the Kotlin callback that the dialog expects.
     */
    private Unit onWeChatTypeSelected(Integer type) {
        switch (type) {
            case 0:
                shareModule.share(SocialConfig.SocialType.kWeiXin);
                break;
            case 1:
                shareModule.share(SocialConfig.SocialType.kWeiXinCircle);
                break;
            default:
                break;
        }
        return null;
    }


    private void shareCard(final ViewModuleShare.WXMediaType mMediaType,
                           final WebViewShareParams params, final String title,
                           final String description, final String url,
                           final RendaVelCard card, WebBridge.OnShareReturnListener listener,
                           final String miniProgramCoverImgPath,
                           final WXMiniProgramObject miniProgramObject,
                           final Activity activity, boolean success, Bitmap bitmap,
                           String s) {
        // A panel closed or reset during the load leaves no module, and nothing is shared.
        if (shareModule == null) {
            return;
        }
        // Media type, thumbnail and content are reapplied here because the module only gets the
        // bitmap once the download is done.
        shareModule.setMediaType(mMediaType);
        shareModule.setThumbnailPath(ImageLoaderImpl.getInstance().getCachePath(params.getImageUrl()));
        shareModule.setShareContent(title, description,
                url, bitmap, params.getImageUrl());
        // The card, including its action, is serialized and attached as a chat-message payload
        // next to the plain share content.
        shareModule.setRendaVelShareContent(new RendaVelShareContent(ChatMessageType.kRendaVelCard,
                card.toJsonWithAction().toString()));
        shareModule.setShareReturnListener(listener);
        // With a cover path, sharing waits for a second download; without one, it goes ahead right
        // away with no mini-program.
        if (!TextUtils.isEmpty(miniProgramCoverImgPath)) {
            ImageLoaderImpl.getInstance().downloadImage(miniProgramCoverImgPath,
                    (success1, bitmap1, uri) -> shareAfterCardImageLoaded(miniProgramObject, params, title, activity, url, success1, bitmap1, uri));
        } else {
            // kAll opens a sheet where the user picks a platform; any other type shares directly
            // to that platform.
            if (SocialConfig.SocialType.kAll == params.getSocialType()) {
                shareModule.showShareSheet(title, params.isShowEditSheet(),
                        shareType -> shareInviteToPlatform(activity, url, shareType));
            } else {
                shareModule.share(params.getSocialType());
            }
        }
    }

    /**
     * Stores the chosen platform and runs invite tracking for the page URL.
     */
    private void shareInviteToPlatform(Activity activity, String invite, int shareType) {
        ViewModuleShare share = shareModule;
        trackInviteShare(activity, share, invite, shareType);
    }

    private void shareAfterCardImageLoaded(WXMiniProgramObject miniProgramObject, WebViewShareParams params, String title, Activity activity, String invite, boolean success, Bitmap bitmap, String uri) {
        if (shareModule == null) {
            return;
        }
        // Attaches the mini-program together with the downloaded cover bitmap before the sheet is
        // shown or the share starts.
        shareModule.setMiniProgram(miniProgramObject, bitmap);
        if (SocialConfig.SocialType.kAll == params.getSocialType()) {
            shareModule.showShareSheet(title, params.isShowEditSheet(),
                    shareType -> shareToPlatform(activity, invite, shareType));
        } else {
            shareModule.share(params.getSocialType());
        }
    }

    private void shareToPlatform(Activity activity, String invite, int shareType) {
        ViewModuleShare share = shareModule;
        trackInviteShare(activity, share, invite, shareType);
    }


    /**
     * Always records the platform on the module. An analytics event is sent only when the link
     * contains the teacher invite page path. For example, a shareType of 2 on that link reports
     * the WeChat invite label, while 7 reports nothing.
     */
    private void trackInviteShare(Context ctx, ViewModuleShare share, String invite, int shareType) {
        share.setShareType(shareType);
        if (invite.contains("/teacher/mobile/invite/invite_friend.html")) {
            switch (shareType) {
                case 1:
                case 2:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "微信邀请老师");
                    break;
                case 4:
                case 5:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "QQ邀请老师");
                    break;
                case 9:
                case 10:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "Facebook邀请老师");
                    break;
                case 8:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "Twitter邀请老师");
                    break;
                case 3:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "微博邀请老师");
                    break;
                case 6:
                    UMAnalyticsHelper.reportEvent(ctx, "Invite_Teacher",
                            "复制邀请链接");
                    break;
                default:
                    break;
            }
        }
    }

    private SharePanelHelper() {
    }

}

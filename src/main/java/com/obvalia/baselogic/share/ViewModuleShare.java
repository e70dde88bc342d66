/*
 * Gathers share content (title, description, link, thumbnail, image, music link, mini program)
 * through setters, offers a sheet of social targets, and routes the chosen one to
 * SocialShareManager based on the current media type. A tap goes from showShareSheetWithListener
 * through the dialog callback into onEditItemSelected, which maps the item id to a SocialType and
 * calls shareTo. shareTo checks that the target app is present; loadImageThen then fetches the
 * thumbnail when only imageUrl is known, and shareByMediaType picks the manager call. When the
 * static shareOnlyMode flag is set, the sheet and checks are skipped and content goes to the
 * system share path. The setters must run before a share starts, since the fields are read when
 * the share runs, after any image load.
 */
package com.obvalia.baselogic.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.web.callback.OnShareReturnListener;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.baselogic.appconfig.AppConfig;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.social.WeComHelper;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.baselogic.utils.ClipboardUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 分享入口
 */
public class ViewModuleShare implements ShareDialog.OnShareItemClickListener {

    /**
     * Host activity used for dialogs, toasts, the progress HUD and every share call.
     */
    private final Activity activity;
    private RendaVelShareContent shareContent;
    /**
     * Selects which manager call shareByMediaType and shareWebPageOrMedia make; setMiniProgram can
     * switch it to kMiniProgram.
     */
    private WXMediaType mediaType;
    private WXMiniProgramObject miniProgramObject;
    private Bitmap miniProgramThumb;
    private OnRendaVelShareListener rendaVelShareListener;
    private OnShareReturnListener shareReturnListener;
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String imageUrl;
    private String localImagePath;
    private String musicUrl;
    /**
     * When this is null and imageUrl is set, loadImageThen downloads a bitmap and stores it here,
     * so later shares reuse it.
     */
    private Bitmap thumbnail;
    /**
     * Passed unchanged to SocialShareManager; setWebShareContent sets it true only when both title
     * and description are non-empty.
     */
    private boolean hasValidContent;
    /**
     * Static, so it is shared by all instances and starts false. When true, both
     * showShareSheetWithListener and shareTo bypass the target list and use system sharing.
     */
    private static Boolean shareOnlyMode;
    static {
        ViewModuleShare.shareOnlyMode = false;
    }

    public ViewModuleShare(Activity activity) {
        // Defaults to a web-page share with the default title text.
        this(activity, "分享给好友", WXMediaType.kWebPage);
    }

    public ViewModuleShare(Activity activity, WXMediaType ShareType) {
        this(activity, "分享给好友", ShareType);
    }

    public ViewModuleShare(Activity activity, String title, WXMediaType ShareType) {
        this.activity = activity;
        shareTitle = title;
        mediaType = ShareType;
    }

    /**
     * Picks Chinese or English wording from the device language. For example, name "Ann" and group
     * "Book" in English give: Ann invites you to join the group "Book",click to join.
     */
    public static String buildInviteText(final String name, final String groupName) {
        return name + (AndroidPlatformUtil.isChineseLanguage() ? "邀请你加入群" : " invites you to join the group ") + "\"" + groupName + "\"" + (AndroidPlatformUtil.isChineseLanguage() ? "，点击加入" : ",click to join");
    }

    public static String buildShareText(final String name) {
        return buildShareMessage(name, false);
    }

    /**
     * isMine chooses between a first-person text and a recommendation text; buildShareText passes
     * false.
     */
    private static String buildShareMessage(String name, boolean isMine) {
        if (isMine) {
            return "我是" + name + "老师，我在乐途等你，一起成为能用英语交流的人";
        }
        return "我觉得乐途上的" + name + "老师太棒了，你也来试试吧！";
    }

    /**
     * A null target, which an unknown sheet item id leads to, returns without sharing. Otherwise
     * each media type maps to one manager call, and kText matches no branch.
     */
    private void shareByMediaType(final SocialType view) {
        if (view == null) {
            return;
        }
        if (mediaType == WXMediaType.kWebPage) {
            SocialShareManager.getInstance().shareLink(view, activity, shareTitle, shareDescription, shareUrl, thumbnail, imageUrl, hasValidContent, shareReturnListener);
        } else if (mediaType == WXMediaType.kMusic) {
            SocialShareManager.getInstance().shareBonus(view, activity, shareTitle, shareDescription, musicUrl, shareUrl, thumbnail, imageUrl, hasValidContent, shareReturnListener);
        } else if (mediaType == WXMediaType.kVideo) {
            SocialShareManager.getInstance().shareBonusCard(view, activity, shareTitle, shareDescription, musicUrl, shareUrl, thumbnail, imageUrl, hasValidContent, shareReturnListener);
        } else if (mediaType == WXMediaType.kImage) {
            shareAsImage(view);
        } else if (mediaType == WXMediaType.kMiniProgram) {
            SocialShareManager.getInstance().shareWithOptions(view, activity, shareTitle, shareDescription, shareUrl, thumbnail, imageUrl, miniProgramThumb, miniProgramObject, hasValidContent, shareReturnListener);
        }
    }

    /**
     * System share path for shareOnlyMode. Web pages send only the description. Video and music
     * append the URL directly to the description with no separator, so "Listen: " and "U" give
     * "Listen: U". Images send the local file only when a path is known, and kText and
     * kMiniProgram do nothing.
     */
    private void shareWebPageOrMedia() {
        if (mediaType == WXMediaType.kWebPage) {
            SocialShareManager.getInstance().shareTextBySystem(activity, shareDescription, shareReturnListener);
        } else if (mediaType == WXMediaType.kImage) {
            if (!TextUtils.isEmpty(localImagePath)) {
                SocialShareManager.getInstance().shareFileBySystem(activity, localImagePath, shareReturnListener);
            }
        } else if (mediaType == WXMediaType.kVideo) {
            String text = shareDescription + shareUrl;
            SocialShareManager.getInstance().shareTextBySystem(activity, text, shareReturnListener);
        } else if (mediaType == WXMediaType.kMusic) {
            String text2 = shareDescription + shareUrl;
            SocialShareManager.getInstance().shareTextBySystem(activity, text2, shareReturnListener);
        }
    }

    /**
     * Opens the sina init route with method checkWeiBoInstall; the route result's success flag is
     * the answer.
     */
    private boolean isWeiBoInstalled(final Activity activity) {
        final Param param = new Param();
        param.put("method", "checkWeiBoInstall");
        final RouterConstants instance = RouterConstants.INSTANCE;
        return instance.openRoute(activity, "/sdk_init/init/sina", param).isSuccess();
    }

    /**
     * Hides the HUD shown by loadImageThen and keeps the bitmap only when the load reports success
     * with a non-null bitmap. It then sets localImagePath to the loader's cache path for imageUrl,
     * replacing any path set earlier, and continues the share. The continuation runs even when the
     * load fails, so the share goes ahead with whatever thumbnail is present.
     */
    private void onImageLoaded(final OnLoadImageComplete onLoadImageComplete, final boolean b, final Bitmap bitmap, final String s) {
        if (activity != null) {
            XCProgressHUD.dismiss(activity);
        }
        if (b && bitmap != null) {
            thumbnail = bitmap;
        }
        localImagePath = ImageLoadUtil.instance.getImageLoader().getCachePath(imageUrl);
        onLoadImageComplete.onComplete();
    }

    private void shareToPlatform(final SocialType shareType) {
        shareByMediaType(shareType);
    }

    /**
     * A caller-supplied listener replaces the default handling, so onEditItemSelected and its
     * share logic run only when no listener was given.
     */
    private void dispatchEditItem(final XCEditSheet.OnEditItemSelectedListener onEditItemSelectedListener, final int n) {
        if (onEditItemSelectedListener != null) {
            onEditItemSelectedListener.onEditItemSelected(n);
        } else {
            onEditItemSelected(n);
        }
    }

    /**
     * Runs the continuation at once when a thumbnail exists or imageUrl is empty. Otherwise it
     * shows the HUD and defers the continuation to the async loader callback, so the share happens
     * only after the load finishes.
     */
    private void loadImageThen(final OnLoadImageComplete onLoadImageComplete) {
        if (thumbnail == null && !TextUtils.isEmpty(imageUrl)) {
            if (activity != null) {
                XCProgressHUD.show(activity);
            }
            ImageLoadUtil.instance.getImageLoader().loadImage(imageUrl, (b, bitmap, s) -> this.onImageLoaded(onLoadImageComplete, b, bitmap, s));
            return;
        }
        onLoadImageComplete.onComplete();
    }

    /**
     * Image shares pass localImagePath along with the other fields; an empty path also raises a
     * toast asking for a cache path.
     */
    private void shareAsImage(final SocialType socialType) {
        if (TextUtils.isEmpty(localImagePath)) {
            RendavelToastUtils.instance.showLongToast("请设置图片本地缓存路径");
        }
        SocialShareManager.getInstance().shareWithType(socialType, activity, hasValidContent, shareTitle, shareDescription, shareUrl, thumbnail, localImagePath, shareReturnListener);
    }

    public void showShareSheet(final String s, final boolean b) {
        showShareSheetWithListener(s, b, null);
    }

    /**
     * Builds the sheet in display order, and each Item id matches a case in onEditItemSelected. b
     * adds the in-app friend entry first and copy-link last. Entries for Twitter, Facebook and
     * Messenger, WeChat, WeCom, Weibo and QQ depend on share config, a gray switch, app config,
     * the sina route and the channel.
     */
    public void showShareSheetWithListener(final String s, final boolean b, final XCEditSheet.OnEditItemSelectedListener onEditItemSelectedListener) {
        // In shareOnlyMode no sheet appears; content goes straight to the system share once any
        // image load completes.
        if (shareOnlyMode) {
            loadImageThen(this::shareWebPageOrMedia);
            return;
        }
        final ObservableArrayList list = new ObservableArrayList();
        if (b) {
            list.add(new Item(7, R.drawable.share_icon_rendavel, activity.getString(R.string.share_rendavel)));
        }
        if (SocialShareManager.getInstance().getShareConfig().isTwitterShareEnabled()) {
            list.add(new Item(8, R.drawable.share_icon_twitter, activity.getString(R.string.share_twitter)));
        }
        if (SocialShareManager.getInstance().getShareConfig().isFacebookShareEnabled()) {
            list.add(new Item(9, R.drawable.share_icon_facebook, activity.getString(R.string.share_facebook)));
            list.add(new Item(10, R.drawable.share_icon_messenger, activity.getString(R.string.share_messenger)));
        }
        if (FunctionGray.getGrayValueOrDefault("support_wechat", false)) {
            list.add(new Item(2, R.drawable.share_icon_wechat_circle, activity.getString(R.string.share_wechat_circle)));
            list.add(new Item(1, R.drawable.share_icon_wechat, activity.getString(R.string.share_wechat)));
        }
        if (AppConfig.instance.getBoolean("supportShareToWeiXinCompany", false)) {
            // WeCom is offered only for web-page and image shares, even when app config enables
            // it.
            if (this.mediaType == WXMediaType.kWebPage || this.mediaType == WXMediaType.kImage) {
                list.add(new Item(13, R.drawable.share_icon_wecom, activity.getString(R.string.share_wecom)));
            }
        }
        final RouterConstants instance = RouterConstants.INSTANCE;
        // Here the sina route is opened with an empty Param, unlike in isWeiBoInstalled; its
        // success decides whether the Weibo entry appears.
        if (instance.openRoute(activity, "/sdk_init/init/sina", new Param()).isSuccess()) {
            list.add(new Item(3, R.drawable.share_icon_sina, activity.getString(R.string.share_sina)));
        }
        // Outside the Google Play channel the QQ entries are always listed; on that channel they
        // appear only when the QQ app is installed, matching the check in shareTo.
        if (!BaseApp.isGooglePlayChannel() || AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
            list.add(new Item(4, R.drawable.share_icon_qzone, activity.getString(R.string.share_qzone)));
            list.add(new Item(5, R.drawable.share_icon_qq, activity.getString(R.string.share_qq)));
        }
        if (b) {
            list.add(new Item(6, R.drawable.share_icon_copy_link, activity.getString(R.string.share_copy_link)));
        }
        // Taps go to dispatchEditItem with the caller's listener captured, so a custom listener
        // receives the raw item id.
        ShareDialog.Companion.showDilaog(activity, list, n -> this.dispatchEditItem(onEditItemSelectedListener, n));
    }

    public WXMediaType getMediaType() {
        return mediaType;
    }

    public boolean canShowEditSheet(final Activity activity) {
        return XCEditSheet.dismissIfShowing(activity);
    }

    @Override
    public void onEditItemSelected(final int n) {
        // Stays null for ids without a case, such as 11 or 12. shareTo(null) then passes every
        // check, and shareByMediaType returns without sharing.
        SocialType shareType = null;
        switch (n) {
            case 1: {
                shareType = SocialType.kWeiXin;
                break;
            }
            case 2: {
                shareType = SocialType.kWeiXinCircle;
                break;
            }
            case 3: {
                shareType = SocialType.kSina;
                break;
            }
            case 4: {
                shareType = SocialType.kQzone;
                break;
            }
            case 5: {
                shareType = SocialType.kQQ;
                break;
            }
            // Copies shareUrl and returns before the analytics event and shareTo.
            case 6: {
                ClipboardUtil.copyText(activity, shareUrl);
                return;
            }
            // Notifies the listener, then opens the in-app share route with shareContent as the
            // serialized object and transmit false. It logs its own event and skips shareTo.
            case 7: {
                if (rendaVelShareListener != null) {
                    rendaVelShareListener.onShareRequest();
                }
                ARouter.getInstance().build("/message/activity/rendavel/share").withBoolean("transmit", false).withSerializable("object", shareContent).navigation();
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "s_chat_group_page", "分享给乐途好友");
                return;
            }
            case 8: {
                shareType = SocialType.kTwitter;
                break;
            }
            case 9: {
                shareType = SocialType.kFaceBook;
                break;
            }
            case 10: {
                shareType = SocialType.kMessenger;
                break;
            }
            case 13: {
                shareType = SocialType.kWeCom;
                break;
            }
        }
        // The external-channel event is logged only when in-app share content is set.
        if (shareContent != null) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "s_chat_group_page", "分享给外部渠道");
        }
        shareTo(shareType);
    }

    public void setShareContent(final RendaVelShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void setLocalImagePath(final String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMiniProgram(final WXMiniProgramObject miniProgramObject, final Bitmap miniProgramThumb) {
        this.miniProgramObject = miniProgramObject;
        this.miniProgramThumb = miniProgramThumb;
        // Only a non-null object whose checkArgs passes switches the type to kMiniProgram.
        // Otherwise the previous type stays, while the object and thumbnail are still stored.
        if (this.miniProgramObject != null && miniProgramObject.checkArgs()) {
            mediaType = WXMediaType.kMiniProgram;
        }
    }

    public void setRendaVelShareListener(final OnRendaVelShareListener rendaVelShareListener) {
        this.rendaVelShareListener = rendaVelShareListener;
    }

    /**
     * hasValidContent becomes true only when both title s and description s2 are non-empty; s3 is
     * the share URL and s4 the image URL.
     */
    public void setWebShareContent(final String s, final String s2, final String s3, final Bitmap bitmap, final String s4) {
        this.setShareContentFields(s, s2, s3, bitmap, s4, !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2));
    }

    public void setShareContentFields(final String shareTitle, final String shareDescription, final String shareUrl, final Bitmap thumbnail, final String imageUrl, final boolean b) {
        this.shareTitle = shareTitle;
        // A null description becomes empty, so the concatenations in shareWebPageOrMedia never
        // start with the text null.
        this.shareDescription = ((shareDescription == null) ? "" : shareDescription);
        this.shareUrl = shareUrl;
        this.thumbnail = thumbnail;
        this.imageUrl = imageUrl;
        // Stored as passed by the caller. setWebShareContent computes it from title and description.
        hasValidContent = b;
    }

    /**
     * Stores the music link before delegating; s3 is the share URL and s4 the image URL, as in
     * setWebShareContent.
     */
    public void setMusicShareContent(final String s, final String s2, final String musicUrl, final String s3, final Bitmap bitmap, final String s4) {
        this.musicUrl = musicUrl;
        setWebShareContent(s, s2, s3, bitmap, s4);
    }

    public void setShareReturnListener(final OnShareReturnListener shareReturnListener) {
        this.shareReturnListener = shareReturnListener;
    }

    public void setMediaType(final WXMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns false when the chosen app is missing. Returns true once a share is started or queued
     * behind the image load. In shareOnlyMode the target is ignored.
     */
    public boolean shareTo(final SocialType shareType) {
        if (shareOnlyMode) {
            loadImageThen(this::shareWebPageOrMedia);
            return true;
        }
        // QQ and Qzone return false without a toast on the Google Play channel when QQ is not
        // installed; the other missing apps get a toast.
        if (shareType == SocialType.kQQ || shareType == SocialType.kQzone) {
            if (BaseApp.isGooglePlayChannel() && !AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                return false;
            }
        }
        if (shareType == SocialType.kWeiXin || shareType == SocialType.kWeiXinCircle) {
            if (!WeiXinHelper.isWeChatInstalled(activity)) {
                RendavelToastUtils.instance.showLongRes(R.string.wechat_not_installed);
                return false;
            }
        }
        if (shareType == SocialType.kWeCom && !WeComHelper.INSTANCE.isWeComInstalled(activity)) {
            RendavelToastUtils.instance.showLongRes(R.string.wecom_not_installed);
            return false;
        }
        if (shareType == SocialType.kSina && !isWeiBoInstalled(activity)) {
            RendavelToastUtils.instance.showLongRes(R.string.weibo_not_installed);
            return false;
        }
        // The lambda captures shareType, so the target survives the async image load.
        loadImageThen(() -> this.shareToPlatform(shareType));
        return true;
    }

    /**
     * Content kinds; kText has no branch in either share path.
     */
    public enum WXMediaType
    {
        kImage,
        kText,
        kWebPage,
        kMusic,
        kVideo,
        kMiniProgram;
    }

    public interface OnRendaVelShareListener
    {
        void onShareRequest();
    }

    /**
     * Continuation that runs after the optional thumbnail load.
     */
    interface OnLoadImageComplete
    {
        void onComplete();
    }

    /**
     * itemId is the number onEditItemSelected switches on; iconRes and label are the drawable id
     * and text passed to ShareDialog.
     */
    public static class Item
    {
        int itemId;
        int iconRes;
        String label;

        public Item(final int itemId, final int iconRes, final String label) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.label = label;
        }
    }
}

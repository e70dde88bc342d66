/*
 * Collects share content through setters, shows a share sheet, and routes the user's pick either
 * to SocialShareManager or to in-app targets. The setters store the title, description, URL,
 * thumbnail, media URL and mini-program data in fields. The mediaType field, kWebPage by default,
 * decides which SocialShareManager method doShare calls. showShareSheet builds the item list and
 * hands this object to ShareDialog as its listener, so onShareItemSelected maps the chosen id to a
 * SocialType and calls share. share checks that QQ or WeChat is installed, then shares at once or
 * first downloads the thumbnail and resumes in onThumbnailLoaded, reading the fields as they are
 * at that moment.
 */
package com.belrano.baselogic.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.social.WeiXinHelper;
import com.belrano.baselogic.utils.ClipboardUtil;
import com.belrano.baselogic.utils.permission.PermissionUtil;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class ViewModuleShare implements ShareDialog.OnShareItemClickListener {

    /**
     * One share-sheet entry. Its id is the value that comes back to onShareItemSelected, so the
     * ids 1 to 10 used in showShareSheet must match the cases of that switch.
     */
    public static class Item {

        int id;
        int iconResId;
        String label;

        public Item(int id, int iconResId, String label) {
            this.id = id;
            this.iconResId = iconResId;
            this.label = label;
        }
    }

    /**
     * Runs just before the app navigates to the in-app share screen for item id 7.
     */
    public interface OnRendaVelShareListener {
        void onRendaVelShareClicked();
    }

    /**
     * Selects which SocialShareManager method doShare uses. setMiniProgram can switch it to
     * kMiniProgram, and setMediaType can set it directly.
     */
    public enum WXMediaType {
        kImage, kText, kWebPage, kMusic, kVideo, kMiniProgram
    }

    private WXMediaType mediaType;
    private Activity activity;
    private String title;
    private String description;
    private String url;
    private boolean hasTitleAndDescription;

    /**
     * share downloads thumbnailUrl only when this bitmap is null. A bitmap that is already set
     * therefore takes precedence over the URL.
     */
    private Bitmap thumbnail;
    private String thumbnailUrl;
    /**
     * Passed on by shareWithoutImage. onThumbnailLoaded overwrites it with the image loader's
     * cache path for thumbnailUrl.
     */
    private String thumbnailPath;

    private Bitmap miniProgramThumbnail;
    private WXMiniProgramObject miniProgramObject;

    /**
     * Read only by the kMusic and kVideo branches of doShare, and set through
     * setMediaShareContent.
     */
    private String mediaUrl;

    private WebBridge.OnShareReturnListener shareReturnListener;

    private OnRendaVelShareListener rendaVelShareListener;

    private RendaVelShareContent rendaVelShareContent;

    public boolean canShowEditSheet(Activity activity) {
        return XCEditSheet.canShow(activity);
    }

    /**
     * Chains to the three-argument constructor with kWebPage and a default title. That title stays
     * until setShareContent replaces it.
     */
    public ViewModuleShare(Activity activity) {
        this(activity, WXMediaType.kWebPage);
    }

    public ViewModuleShare(Activity activity, WXMediaType mediaType) {
        this(activity, "分享给好友", mediaType);
    }

    public ViewModuleShare(Activity activity, String title, WXMediaType mediaType) {
        this.activity = activity;
        this.title = title;
        this.mediaType = mediaType;
    }

    public void setRendaVelShareContent(RendaVelShareContent rendaVelShareContent) {
        this.rendaVelShareContent = rendaVelShareContent;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Both fields are always stored. The type becomes kMiniProgram only when the object is
     * non-null and its checkArgs passes; otherwise the current media type is kept.
     */
    public void setMiniProgram(WXMiniProgramObject miniProgramObject, Bitmap miniProgramThumbnail) {
        this.miniProgramObject = miniProgramObject;
        this.miniProgramThumbnail = miniProgramThumbnail;
        if (this.miniProgramObject != null && this.miniProgramObject.checkArgs())
            mediaType = WXMediaType.kMiniProgram;
    }

    public void setRendaVelShareListener(OnRendaVelShareListener rendaVelShareListener) {
        this.rendaVelShareListener = rendaVelShareListener;
    }

    /**
     * The flag is true only when title and description are both non-empty. For example, title "A"
     * with a null description gives false.
     */
    public void setShareContent(String title, String description, String url, Bitmap thumbnail, String thumbnailUrl) {
        setShareContentWithFlag(title, description, url, thumbnail, thumbnailUrl,
                !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description));
    }

    public void setShareContentWithFlag(String title,
                                        String description,
                                        String url,
                                        Bitmap thumbnail,
                                        String thumbnailUrl,
                                        boolean hasTitleAndDescription) {
        this.title = title;
        // A null description is stored as "" so the SDK calls get a non-null string.
        this.description = description == null ? "" : description;
        this.url = url;
        this.thumbnail = thumbnail;
        this.thumbnailUrl = thumbnailUrl;
        // Stored as passed by the caller. setShareContent computes it from title and description.
        this.hasTitleAndDescription = hasTitleAndDescription;
    }

    /**
     * Stores mediaUrl before the shared fields. mediaType is not changed here, so the caller must
     * also pick kMusic or kVideo for mediaUrl to be read.
     */
    public void setMediaShareContent(String title, String description, String mediaUrl, String url, Bitmap thumbnail, String thumbnailUrl) {
        this.mediaUrl = mediaUrl;
        setShareContent(title, description, url, thumbnail, thumbnailUrl);
    }

    public void setShareReturnListener(WebBridge.OnShareReturnListener listener) {
        shareReturnListener = listener;
    }

    public void setMediaType(WXMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The return value says only whether sharing was started. It is false when the target app is
     * missing, and true once doShare ran or the thumbnail download was queued.
     */
    public boolean share(SocialConfig.SocialType type) {
        // This QQ check applies only when BaseApp.needCheckQQInstalled() is true. It returns false
        // without showing a toast, unlike the WeChat check below.
        if ((type == SocialConfig.SocialType.kQQ || type == SocialConfig.SocialType.kQzone) && BaseApp.needCheckQQInstalled()) {
            if (!AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                return false;
            }
        }

        if ((type == SocialConfig.SocialType.kWeiXin || type == SocialConfig.SocialType.kWeiXinCircle) && !WeiXinHelper.isWXAppInstalled(activity)) {
            RendavelToastUtils.INSTANCE.show(R.string.no_weixin_available_share);
            return false;
        }

        // Shares at once when a bitmap is present or there is no URL to fetch. For example, a null
        // thumbnail with a null thumbnailUrl goes straight to doShare without an image.
        if (thumbnail != null || TextUtils.isEmpty(thumbnailUrl)) {
            doShare(type);
        } else {
            if (activity != null) {
                // The progress HUD shown here is dismissed in onThumbnailLoaded, which the
                // download callback invokes.
                XCProgressHUD.show(activity);
            }
            ImageLoaderImpl.getInstance().downloadImage(thumbnailUrl, (succeed, bitmap, imagePath) -> onThumbnailLoaded(type, succeed, bitmap, imagePath));
        }
        return true;
    }

    /**
     * A null type, which onShareItemSelected passes for an unknown id, ends here without sharing.
     */
    private void doShare(SocialConfig.SocialType type) {
        if (type == null) return;
        if (mediaType == WXMediaType.kWebPage) {
            SocialShareManager.getInstance().shareLink(type, activity, title, description, url, thumbnail, thumbnailUrl, hasTitleAndDescription, shareReturnListener);
        } else if (mediaType == WXMediaType.kMusic) {
            SocialShareManager.getInstance().shareBounesLink(type, activity, title, description, mediaUrl, url, thumbnail, thumbnailUrl, hasTitleAndDescription, shareReturnListener);
        } else if (mediaType == WXMediaType.kVideo) {
            SocialShareManager.getInstance().shareBounesCard(type, activity, title, description, mediaUrl, url, thumbnail, thumbnailUrl, hasTitleAndDescription, shareReturnListener);
        } else if (mediaType == WXMediaType.kImage) {
            // For kImage, when checkSdkVersion(29) holds, shareWithoutImage runs only after both
            // storage permissions are granted. A denial drops the share without any message.
            if (AndroidPlatformUtil.checkSdkVersion(29)) {
                PermissionUtil.INSTANCE.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, aBoolean -> {
                    if (aBoolean) {
                        shareWithoutImage(type);
                    }
                    return null;
                }, null);
            } else {
                shareWithoutImage(type);
            }
        } else if (mediaType == WXMediaType.kMiniProgram) {
            SocialShareManager.getInstance().shareWithMiniProgram(type, activity, title, description, url, thumbnail, thumbnailUrl, miniProgramThumbnail, miniProgramObject, hasTitleAndDescription, shareReturnListener);
        }
    }

    /**
     * A failed download keeps the current thumbnail, which is null on this path, so sharing
     * continues without a bitmap. thumbnailPath is taken from the cache whether or not the
     * download succeeded.
     */
    private void onThumbnailLoaded(final SocialConfig.SocialType type,
                                   boolean succeed,
                                   Bitmap bitmap, String imagePath) {
        if (activity != null) {
            XCProgressHUD.dismiss(activity);
        }
        if (succeed && bitmap != null) {
            thumbnail = bitmap;
        }
        thumbnailPath = ImageLoaderImpl.getInstance().getCachePath(thumbnailUrl);
        doShare(type);
    }


    /**
     * Passes thumbnailPath rather than thumbnailUrl, so the image comes from the cache path set in
     * onThumbnailLoaded or through setThumbnailPath.
     */
    private void shareWithoutImage(SocialConfig.SocialType type) {
        SocialShareManager.getInstance().shareText(type, activity, hasTitleAndDescription, title, description, url, thumbnail, thumbnailPath, shareReturnListener);
    }

    /**
     * Ids 6 and 7 are fully handled inside the switch and return. Every other id falls through to
     * share; an unknown id leaves type null, so doShare stops.
     */
    @Override
    public void onShareItemSelected(int id) {
        SocialConfig.SocialType type = null;
        switch (id) {
            case 1:
                // 微信好友
                type = SocialConfig.SocialType.kWeiXin;
                break;
            case 2:
                // 微信朋友圈
                type = SocialConfig.SocialType.kWeiXinCircle;
                break;
            case 3:
                // 新浪微博
                type = SocialConfig.SocialType.kSina;
                break;
            case 4:
                // 空间
                type = SocialConfig.SocialType.kQzone;
                break;
            case 5:
                // QQ
                type = SocialConfig.SocialType.kQQ;
                break;
            case 6:
                // 拷贝链接
                ClipboardUtil.copy(activity, url);
                return;
            case 7:
                // 分享给站内好友
                if (rendaVelShareListener != null) {
                    rendaVelShareListener.onRendaVelShareClicked();
                }
                // Opens the in-app share route with rendaVelShareContent as the serializable
                // "object" extra and "transmit" set to false.
                ARouter.getInstance().build("/message/activity/rendavel/share")
                        .withBoolean("transmit", false)
                        .withSerializable("object", rendaVelShareContent)
                        .navigation();
                UMAnalyticsHelper.reportEvent(BaseApp.instance(), "s_chat_group_page", "分享给星橙好友");
                return;
            case 8:
                // Twitter
                type = SocialConfig.SocialType.kTwitter;
                break;
            case 9:
                // Facebook
                type = SocialConfig.SocialType.kFaceBook;
                break;
            case 10:
                // Messenger
                type = SocialConfig.SocialType.kMessenger;
                break;
            default:
        }
        // The external-channel event is reported only when in-app share content was set. Plain
        // external shares are therefore not counted.
        if (rendaVelShareContent != null) {
            UMAnalyticsHelper.reportEvent(BaseApp.instance(), "s_chat_group_page", "分享给外部渠道");
        }
        share(type);
    }

    /**
     * Picks Chinese or English fragments by AndroidPlatformUtil.isChinese and wraps the group name
     * in double quotes. For example, Ann and Book Club in English give: Ann invites you to join
     * the group "Book Club",click to join.
     */
    public static String getGroupInviteText(String userName, String groupName) {
        return userName + (AndroidPlatformUtil.isChinese() ? "邀请你加入群" : " invites you to join the group ") +
                "\"" + groupName + "\"" +
                (AndroidPlatformUtil.isChinese() ? "，点击加入" : ",click to join");
    }

    public static String getTeacherShareText(String teacherName) {
        return getTeacherShareText(teacherName, false);
    }

    /**
     * isSelf selects the first-person text. The public overload always passes false.
     */
    private static String getTeacherShareText(String teacherName, boolean isSelf) {
        return isSelf
                ? "我是" + teacherName
                + "老师，我在星橙等你，一起成为能用英语交流的人"
                : "我觉得星橙上的" + teacherName + "老师太棒了，你也来试试吧！";
    }

    public void showShareSheet(String link, boolean showUMShare) {
        showShareSheet(link, showUMShare, null);

    }

    /**
     * Items appear in the order added: the optional in-app entry, Twitter, Facebook and Messenger,
     * then WeChat Moments, WeChat, Weibo, the QQ entries and finally copy link. showUMShare
     * controls both the in-app entry and copy link.
     */
    public void showShareSheet(String link,
                               boolean showUMShare,
                               XCEditSheet.OnEditItemSelectedListener onItemSelectedListener) {

        ObservableArrayList<Item> shareItems = new ObservableArrayList<>();

        if (showUMShare) {
            shareItems.add(new Item(7, R.mipmap.rendavel_logo, activity.getString(R.string.rendavel)));
        }

        if (SocialShareManager.getInstance().getShareConfig().isTwitterEnabled()) {
            shareItems.add(new Item(8, R.mipmap.twitter_logo, activity.getString(R.string.twitter_share)));
        }

        if (SocialShareManager.getInstance().getShareConfig().isFacebookEnabled()) {
            shareItems.add(new Item(9, R.mipmap.facebook_logo, activity.getString(R.string.facebook_share)));
            shareItems.add(new Item(10, R.mipmap.messenger_logo, activity.getString(R.string.messenger_share)));
        }

        shareItems.add(new Item(2, R.mipmap.wx_circle_logo, activity.getString(R.string.wx_circle)));
        shareItems.add(new Item(1, R.mipmap.wx_logo, activity.getString(R.string.wx_friend)));
        shareItems.add(new Item(3, R.mipmap.sina_logo, activity.getString(R.string.sina)));

        // Qzone and QQ are listed when no install check is required or QQ is installed, which
        // mirrors the check in share.
        if (!BaseApp.needCheckQQInstalled() || AndroidPlatformUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
            shareItems.add(new Item(4, R.mipmap.qzone_logo, activity.getString(R.string.q_zone)));
            shareItems.add(new Item(5, R.mipmap.qq_logo, activity.getString(R.string.qq)));
        }

        if (showUMShare) {
            shareItems.add(new Item(6, R.mipmap.copy_link, activity.getString(R.string.copy_link)));
        }

        ShareDialog.companion.show(activity, shareItems, this);
    }
}

/*
 * Builds share content for a web page and drives a ShareHelper to either show a share sheet or
 * share straight to one platform. shareWithConfig reads share fields from a Param, fills gaps from
 * the WebView and from each other, and wraps them into a ChatEntry card. It then loads the avatar
 * image, and only in that load's callback sets the share info and shows the sheet or shares to the
 * given SocialType. doNavShare shares a ready-made ChatEntry and downloads its avatar only after
 * the user picks an item. The helper also receives sheet item picks, forwards them to ShareHelper
 * and logs tracking events for one invite page; release cancels the pending avatar download.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.model.MessageType;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.utils.share.miniprogram.MiniProgramShareBuilder;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.tracker.EventTracker;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.sdk.WebView;
import com.obvalia.data.Param;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.social.SocialConfig;
import com.obvalia.talk.baseui.utils.ActivityUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页分享处理类
 */
public class WebViewShareHelper implements XCEditSheet.OnEditItemSelectedListener {
    private Activity mActivity;
    private ChatEntry mCard;
    /**
     * Set only by doNavShare; release cancels it.
     */
    private DownloadTask mDownloadTask;
    /**
     * Created once in the constructor and reused for every share, so each share call overwrites
     * whatever the previous one set.
     */
    private ShareHelper mViewShare;
    //用来记录当前正在分享的页面url,
    // 我们需要根据url来判断哪个点击事件被触发
    // 这里是用来记录“邀请老师”界面的点击事件,例如:微信邀请老师，QQ邀请老师等
    private String mCurrentUrl;

    WebViewShareHelper(Activity activity) {
        mActivity = activity;
        mViewShare = new ShareHelper(mActivity);
    }

    /**
     * True only when both activities are alive and ShareHelper.dismiss reports a dismissal.
     * Because of the short-circuit order, dismiss is never called if either activity is destroyed.
     */
    boolean needDismissShare(Activity activity) {
        return !ActivityUtil.Companion.isDestroyed(activity) &&
                mViewShare != null && !ActivityUtil.Companion.isDestroyed(mActivity)
                && mViewShare.dismiss(mActivity);
    }

    void shareWithConfig(final WebView webView, Param params,
                         cn.cydevex.common.ShareCallback.OnShareListener onShareListener,
                         SocialConfig.SocialType type) {
        // An empty title falls back to the WebView's current title, and that resolved title also
        // becomes the description fallback below.
        String title = params.optString("title", "");
        if (title.length() == 0) {
            title = webView.getTitle();
        }
        String url = params.optString("url", "");
        if (url.length() == 0) {
            url = webView.getUrl();
        }
        // Recorded from the WebView rather than from the url param. This way the invite-page check
        // in onEditItemSelected follows the page actually shown, even when the page supplies a
        // different share url.
        mCurrentUrl = webView.getUrl();
        String description = params.optString("description", "");
        if (description.length() == 0) {
            description = title;
        }
        String image_url = params.optString("image_url", "");
        String avatar = params.optString("avatar", "");
        // Avatar and image_url fill each other. If only one is given, both end up equal; if both
        // are empty, both stay empty.
        if (avatar.length() == 0 && image_url.length() > 0) {
            avatar = image_url;
        }
        if (image_url.length() == 0 && avatar.length() > 0) {
            image_url = avatar;
        }

        // No default is given for action; the isEmpty check below skips parsing when it is null or
        // empty.
        String action = params.getString("action");
        int show_type = params.optInt("show_type", ChatEntry.ShowType.kLargeCard.getValue());

        String router = params.getString("route");

        // Only media_type 1 selects an image share; any other value, including the default 0,
        // selects a web-page share.
        int mediaType = params.optInt("media_type", 0);
        if (mediaType == 1) {
            mViewShare.setShareType(ShareHelper.ShareType.kImage);
        } else {
            mViewShare.setShareType(ShareHelper.ShareType.kWebPage);
        }

        // Defaults to true and is passed on unchanged to whichever share sheet is shown.
        boolean rendavelShareEnable = params.optBoolean("rendavel_share_enable", true);

        final boolean finalRendavelShareEnable = rendavelShareEnable;
        final WebViewShareHelper helper = this;
        final WXMiniProgramObject miniProgramObject = MiniProgramShareBuilder.build(params);
        final String miniprogramUrl = params.getString("miniprogram_image");

        // The card is built from the resolved values, so it reflects the fallbacks applied above.
        final ChatEntry card = new ChatEntry(title, title, image_url, url, title, router, description, avatar);
        if (!TextUtils.isEmpty(action)) {
            try {
                JSONObject object = new JSONObject(action);
                com.obvalia.talk.baseui.model.ActivityAction activityAction = new com.obvalia.talk.baseui.model.ActivityAction();
                card.setAction(activityAction.parse(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        card.setShowType(ChatEntry.ShowType.fromValue(show_type));

        final String finalTitle = title;
        final String finalAvatar = avatar;
        final String finalUrl = url;

        final String finalDescription = description;
        // Everything that follows waits for the avatar load: share info, card content and listener
        // are set inside the callback, so nothing is shown until the load reports back. On a
        // failed load, whatever bitmap the loader returns is still passed into setShareInfo.
        AppInstances.getImageLoader().loadImage(avatar, (success, bitmap, image_url1) -> {
            mViewShare.setShareInfo(finalTitle,
                    finalDescription, finalUrl, bitmap, finalAvatar);
            ShareContent content = new ShareContent(
                    MessageType.kRendaVelCard, card.toJson().toString());
            mViewShare.setRendaVelContent(content);
            mViewShare.setOnShareListener(onShareListener);

            // With a mini-program image, a second load sets the mini-program thumbnail, and kAll
            // opens showShareSheet with this helper as item listener. Without one, kAll uses show
            // instead.
            if(!TextUtils.isEmpty(miniprogramUrl)) {
                AppInstances.getImageLoader().loadImage(miniprogramUrl, (success1, bitmap1, image_url2) -> {
                    mViewShare.setMiniProgram(miniProgramObject, bitmap1);
                    if (type == SocialConfig.SocialType.kAll) {
                        mViewShare.showShareSheet(finalTitle, finalRendavelShareEnable, helper);
                    } else {
                        mViewShare.shareTo(type);
                    }
                });
            } else {
                // Only in this branch, and only after a successful load, is the avatar's cached
                // file path handed over as the image path.
                if (success && bitmap != null) {// 处理分享大头图的Bitmap
                    String result = AppInstances.getImageLoader().getCachePath(image_url1);
                    mViewShare.setImagePath(result);
                }

                if (type == SocialConfig.SocialType.kAll) {
                    mViewShare.show(finalTitle, finalRendavelShareEnable);
                } else {
                    mViewShare.shareTo(type);
                }
            }
        });
    }

    // 根据url，判断是否邀请老师，是的话进行跟踪
    @Override
    public void onEditItemSelected(int id) {
        // The pick is always forwarded first; the tracking below is extra and needs the page URL
        // recorded by shareWithConfig.
        mViewShare.onEditItemSelected(id);
        if (TextUtils.isEmpty(mCurrentUrl)) {
            return;
        }
        if (mCurrentUrl.contains("/teacher/mobile/invite/invite_friend.html")) {
            // Item ids are grouped per platform, e.g. ids 1 and 2 log the same event label. Ids
            // not listed, such as 7, log nothing.
            switch (id) {
                case 1:
                case 2:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "微信邀请老师");
                    break;
                case 3:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "微博邀请老师");
                    break;
                case 4:
                case 5:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "QQ邀请老师");
                    break;
                case 6:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "复制邀请链接");
                    break;
                case 8:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "Twitter邀请老师");
                    break;
                case 9:
                case 10:
                    EventTracker.onEvent(mActivity, "Invite_Teacher", "Facebook邀请老师");
                    break;
                default:
            }
        }
    }

    void doNavShare(Serializable cardData) {
        // Only ChatEntry data is handled; anything else, including null, is ignored.
        if (cardData instanceof ChatEntry) {
            // Returns before touching ShareHelper if the activity is already destroyed.
            if (ActivityUtil.Companion.isDestroyed(mActivity)) {
                return;
            }

            mCard = (ChatEntry) cardData;
            // The bitmap starts as null here and is supplied later from the downloaded avatar.
            mViewShare.setCardShareInfo(mCard.getTitle(),
                    mCard.getDescription(), mCard.getUrl(), null, mCard.getAvatar(), true);
            ShareContent content = new ShareContent(
                    MessageType.kRendaVelCard, mCard.toJson().toString());
            mViewShare.setRendaVelContent(content);
            // This lambda, not the helper, is the item listener here. As a result, picks from this
            // sheet bypass the invite tracking in onEditItemSelected.
            mViewShare.showShareSheet(mActivity.getString(AppResources.StringRes.share), true, index -> {
                HttpEngine network = AppInstances.getHttpEngine();
                ProgressDialog.show(mActivity);
                // The avatar is downloaded to a fixed temp file, then decoded and used as the
                // share bitmap before the chosen item is forwarded. On failure the progress dialog
                // is dismissed too and the card is shared without the bitmap.
                mDownloadTask = new DownloadTask(mCard.getAvatar(), network,
                        getSharedPictureTempPath(), null, false, false, response -> {
                    ProgressDialog.dismiss(mActivity);
                    if (response.result.success) {
                        mViewShare.setBitmap(BitmapFactory.decodeFile(
                                getSharedPictureTempPath()));
                    }
                    // The pick is forwarded whether or not the download succeeded.
                    mViewShare.onEditItemSelected(index);
                });
                // Each pick starts a new download and overwrites mDownloadTask, so release only
                // reaches the latest one.
                mDownloadTask.execute();
            });
        }
    }

    /**
     * One fixed file name is reused, so each download overwrites the previous picture before it is
     * decoded.
     */
    private String getSharedPictureTempPath() {
        return AppInstances.getPathManager().getTempPath() + "web_shared_bitmap.png";
    }

    public void release() {
        // Cancels only the doNavShare download; image loads started by shareWithConfig are not
        // affected.
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }
}

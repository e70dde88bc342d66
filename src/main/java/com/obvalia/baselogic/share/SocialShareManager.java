/*
 * Routes share requests to WeChat, QQ/Qzone, the Sina route, Facebook/Messenger, Twitter, WeCom or
 * the system share sheet, and turns the replies it receives into one success or failure report per
 * share. Each share method stores the caller's listener, the target SocialType and a start time in
 * this singleton, calls onShareClick, then hands off to a helper. QQ and Qzone replies come back
 * through this object's IUiListener methods, WeChat replies through onWeChatResponse, and Sina
 * results through shareCallback. Every reporting path nulls the listener, so later replies for the
 * same share are dropped, and starting a new share replaces the pending listener of the previous
 * one.
 */
package com.obvalia.baselogic.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.rendavel.web.callback.OnShareReturnListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.BaseSPConstants;
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.baselogic.social.TencentHelper;
import com.obvalia.baselogic.social.WeComHelper;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Implements IUiListener so the instance itself can be handed to the Tencent helper as the QQ and
 * Qzone callback.
 */
public class SocialShareManager implements IUiListener {

    /**
     * Attached to the Sina route result. Success shows the o0 long toast and reports true; failure
     * shows the n0 short toast and reports false, each tagged with the current shareType. The
     * JSONObject argument is not read.
     */
    private final Function2<Boolean, JSONObject, Unit> shareCallback = new Function2<Boolean, JSONObject, Unit>() {
        @Override
        public Unit invoke(Boolean success, JSONObject object) {
            if (success) {
                RendavelToastUtils.INSTANCE.showLongToast(BaseApp.getApplication().getString(R.string.o0));
                if (listener != null) {
                    listener.onShareReturn(true, shareType.getValue());
                    listener = null;
                }
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(BaseApp.getApplication().getString(R.string.n0));
                if (listener != null) {
                    listener.onShareReturn(false, shareType.getValue());
                    listener = null;
                }
            }
            return Unit.INSTANCE;
        }
    };

    /**
     * Listener of the share in progress. Every share method overwrites it, and each outcome path
     * nulls it after reporting, so at most one result reaches the caller.
     */
    private OnShareReturnListener listener;
    /**
     * Target of the latest share. Every result report sends its integer value, and onCancel uses
     * it to treat a Sina cancel as failure.
     */
    private SocialType shareType;
    /**
     * System.nanoTime() stamp set when a share starts; only onWeChatResponse reads it, to time the
     * WeChat round trip.
     */
    private long startTime;

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SocialShareManager instance = null;

    /**
     * Holds the Facebook and Twitter flags and helpers; each Facebook, Messenger and Twitter
     * branch checks its flag and does nothing beyond onShareClick when it is off.
     */
    private ShareConfig shareConfig = new ShareConfig();

    /**
     * Private so getInstance is the only entry, which means the Twitter helper init below runs
     * once per process.
     */
    private SocialShareManager() {
        initShareConfig();
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static SocialShareManager getInstance() {
        if (instance == null) {
            synchronized (SocialShareManager.class) {
                if (instance == null) {
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    private void initShareConfig() {
        if (shareConfig.isTwitterShareEnabled()) {
            shareConfig.getTwitterHelper().init();
        }
    }

    /**
     * Asks the share-check endpoint whether a phone WeChat share really went through, and lets the
     * request's listener report the outcome in place of the WeChat reply.
     */
    private void checkShareStatus() {
        HttpTaskBuilder builder = new HttpTaskBuilder("/kidapi/kidstudentother/user/share/check");
        Param param = new Param();
        builder.putParams(param.toJson())
                .setListener((HttpTask task) -> {
                    try {
                        HttpEngine.Result result = task.result;
                        // a failed check request counts as a successful share
                        if (!result.success || result.data.optJSONObject("ent").optBoolean("success")) {
                            RendavelToastUtils.INSTANCE.showLongToast(BaseApp.getApplication().getString(R.string.o0));
                            if (listener != null) {
                                listener.onShareReturn(true, shareType.getValue());
                                listener = null;
                            }
                        } else {
                            // Only a successful response whose ent.success is false reaches this
                            // branch, giving the p0 toast and a false report.
                            RendavelToastUtils.INSTANCE.showShortToast(BaseApp.getApplication().getString(R.string.p0));
                            if (listener != null) {
                                listener.onShareReturn(false, shareType.getValue());
                                listener = null;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                })
                .build();
    }

    /**
     * Returns the field itself, the same ShareConfig object every branch of this class consults.
     */
    public ShareConfig getShareConfig() {
        return this.shareConfig;
    }

    /**
     * Handles a WeChat send reply by combining the SDK error code with how long the user was away,
     * since a share that returns too quickly is not accepted as genuine.
     */
    public void onWeChatResponse(SendMessageToWX.Resp resp) {
        // Nanoseconds to milliseconds by integer division: 2,500,000,000 ns gives 2500 ms.
        long endTime = (System.nanoTime() - startTime) / 1000000;
        // Logs the total duration as an analytics event with the millisecond count appended to the
        // label.
        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Wx_Share", "微信分享总用时" + endTime);

        // shares returning faster than the minimum duration are treated as invalid
        boolean isLegalAction = false;
        // Tablets skip the minimum-time rule. For example, with a configured share time of 3000
        // and an endTime of 2500, a phone gets isLegalAction false and a tablet gets true.
        if (endTime < BaseSPConstants.INSTANCE.getShareTime()) {
            if (BaseApp.isTablet()) {
                isLegalAction = true;
            } else {
                LogEx.debug("本次微信分享操作无效");
            }
        } else {
            isLegalAction = true;
        }

        // On ERR_OK a too-fast phone share is reported as failure with the p0 toast. A tablet
        // succeeds at once, and any other phone share waits for the server check.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (!isLegalAction) {
                RendavelToastUtils.INSTANCE.showShortToast(BaseApp.getApplication().getString(R.string.p0));
                if (listener != null) {
                    listener.onShareReturn(false, shareType.getValue());
                    listener = null;
                }
            } else {
                if (BaseApp.isTablet()) {
                    RendavelToastUtils.INSTANCE.showLongToast(BaseApp.getApplication().getString(R.string.o0));
                    if (listener != null) {
                        listener.onShareReturn(true, shareType.getValue());
                        listener = null;
                    }
                } else {
                    // The outcome for this share comes from checkShareStatus's listener, not from
                    // this method.
                    checkShareStatus();
                }
            }
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL != resp.errCode) {
            // A user cancel gives neither a toast nor a report and leaves the listener set; any
            // other non-OK code counts as failure.
            RendavelToastUtils.INSTANCE.showShortToast(BaseApp.getApplication().getString(R.string.n0));
            if (listener != null) {
                listener.onShareReturn(false, shareType.getValue());
                listener = null;
            }
        }
    }

    /**
     * Forwards every activity result first to the Tencent helper and then to the Sina route with
     * method onActivityResult, so both SDKs see the same request and result codes.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TencentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        Param param = new Param();
        param.put("requestCode", requestCode);
        param.put("resultCode", resultCode);
        param.put("data", data);
        param.put("method", "onActivityResult");
        RouterConstants.INSTANCE.openRoute(activity, "/sdk_init/init/sina", param);
    }

    /**
     * Shares a prepared image, mostly by the file at cacheImagePath, to the chosen platform. The
     * listener, type and start time are stored before any helper runs, because replies read them.
     */
    void shareWithType(SocialType socialType, Activity activity, boolean addTitle, String title, String content, String url, Bitmap thumb, String cacheImagePath, OnShareReturnListener listener) {
        this.listener = listener;
        this.shareType = socialType;
        startTime = System.nanoTime();
        if (this.listener != null) {
            this.listener.onShareClick(shareType.getValue());
        }
        switch (socialType) {
            case kQQ:
                // Passing this makes onComplete, onCancel or onError report the result; the
                // boolean is false here and true for kQzone.
                TencentHelper.getInstance().shareImageToQQ(activity, false, cacheImagePath, this);
                break;
            case kQzone:
                TencentHelper.getInstance().shareImageToQQ(activity, true, cacheImagePath, this);
                break;
            case kSina: {
                // With content "Hi", url "u", addTitle true and title "T", the text becomes "T —
                // Hi u" followed by the fixed attribution suffix.
                String shareMsg = "" + content + " " + url + "（分享自@示例应用）";
                if (addTitle) {
                    shareMsg = title + " — " + shareMsg;
                }
                Param param = new Param();
                param.put("text", shareMsg);
                param.put("cachePath", cacheImagePath);
                param.put("method", "shareImageText");
                RouteResult routeResult = RouterConstants.INSTANCE.openRoute(activity, "/sdk_init/init/sina", param);
                // The Sina callback is attached only when the route result reports a cache hit;
                // otherwise this method wires up no Sina result.
                if (routeResult.getCacheHit()) {
                    routeResult.setCallback(shareCallback);
                }
                break;
            }
            case kFaceBook:
            case kMessenger: {
                if (shareConfig.isFacebookShareEnabled()) {
                    // Prefixes the title and a dash only when addTitle is set: title "A" and
                    // content "B" give "A — B", or just "B" when addTitle is false.
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", content);
                    shareConfig.getFacebookHelper()
                            .shareWithImage(socialType, activity, msg, cacheImagePath, thumb);
                }
                break;
            }
            case kTwitter: {
                if (shareConfig.isTwitterShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", content);
                    shareConfig.getTwitterHelper().shareImage(activity, msg, cacheImagePath, thumb);
                }
                break;
            }
            case kWeiXin: {
                // The boolean is false for kWeiXin and true for kWeiXinCircle; this call passes no
                // listener, and WeChat replies come back through onWeChatResponse.
                WeiXinHelper.getInstance().shareImage(activity, false, thumb, cacheImagePath);
                break;
            }
            case kWeiXinCircle: {
                WeiXinHelper.getInstance().shareImage(activity, true, thumb, cacheImagePath);
                break;
            }
            case kWeCom: {
                WeComHelper.INSTANCE.shareImage(activity, cacheImagePath);
                break;
            }
            // Covers kAll, kRendavel, kCopyLink, kSystem and kClass, for which only onShareClick
            // has fired.
            default:
                break;
        }
    }

    /**
     * Sends WeChat a mini-program card and delegates every other type to shareLink, passing url as
     * its link. The thumb and miniProgram arguments are used only on the WeChat path.
     */
    public void shareWithOptions(SocialType socialType, Activity activity, String title, String description,
                                 String url, Bitmap bitmap, String oriImgUrl, Bitmap thumb, WXMiniProgramObject miniProgram, boolean addTitle,
                                 OnShareReturnListener listener) {
        this.startTime = System.nanoTime();
        if (socialType == SocialType.kWeiXin) {
            this.listener = listener;
            this.shareType = socialType;
            // Thumbnail fallback order: the given thumb, then bitmap, then the app icon resource
            // from BaseApp.
            if (thumb == null) {
                if (bitmap == null) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), BaseApp.getInstance().getIconRes());
                } else {
                    thumb = bitmap;
                }
            }
            if (this.listener != null) {
                this.listener.onShareClick(shareType.getValue());
            }
            WeiXinHelper.getInstance().shareMiniProgram(title, description, thumb, miniProgram);
            return;
        }
        // shareLink stores the listener, type and start time itself, so the non-WeChat path does
        // not set them here.
        shareLink(socialType, activity, title, description, url, bitmap, oriImgUrl, addTitle, listener);

    }

    /**
     * Shares bonus content. Both WeChat targets get a music message carrying shareUrl and url,
     * while Facebook, Twitter, QQ and Sina get url alone.
     */
    void shareBonus(SocialType socialType, Activity activity, String title, String description,
                    String shareUrl, String url, Bitmap bitmap, String oriImgUrl, boolean addTitle,
                    OnShareReturnListener listener) {
        this.listener = listener;
        this.shareType = socialType;
        startTime = System.nanoTime();
        // A null bitmap falls back to the R.mipmap.b resource; this thumb goes to WeChat and Sina,
        // not to QQ.
        final Bitmap thumb =
                bitmap == null
                        ? BitmapFactory.decodeResource(activity.getResources(), R.mipmap.b)
                        : bitmap;
        // The image URL is used only by the QQ and Qzone branches, which take a link rather than a
        // bitmap.
        String imgUrl = oriImgUrl == null ? RendaVelShareUrlSuffix.kBounesShareLogoUrl.getShareUrl() : oriImgUrl;

        if (this.listener != null) {
            this.listener.onShareClick(shareType.getValue());
        }
        switch (socialType) {
            case kWeiXinCircle:
                // true selects the kWeiXinCircle target, matching the false passed for kWeiXin
                // below.
                WeiXinHelper.getInstance().shareMusic(true, title, description, shareUrl, url, thumb);
                break;
            case kFaceBook:
            case kMessenger: {
                if (shareConfig.isFacebookShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getFacebookHelper().shareLink(socialType, activity, msg, url);
                }
                break;
            }
            case kTwitter: {
                if (shareConfig.isTwitterShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getTwitterHelper().shareMedia(activity, msg, url);
                }
                break;
            }
            case kWeiXin:
                WeiXinHelper.getInstance().shareMusic(false, title, description, shareUrl, url, thumb);
                break;
            case kQQ:
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, false, title, description, url, imgUrl, this);
                break;
            case kQzone:
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, true, title, description, url, imgUrl, this);
                break;
            case kSina: {
                String msg = (addTitle ? title + " — " : "") + description + " " + url + "（分享自@示例应用）";
                Param param = new Param();
                param.put("text", msg);
                param.put("bitmap", thumb);
                param.put("method", "shareImageText");
                RouteResult routeResult = RouterConstants.INSTANCE.openRoute(activity, "/sdk_init/init/sina", param);
                if (routeResult.getCacheHit()) {
                    routeResult.setCallback(shareCallback);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same dispatch and fallbacks as shareBonus, except that WeChat gets a video message and
     * Twitter gets shareText instead of shareMedia.
     */
    void shareBonusCard(SocialType socialType, Activity activity, String title, String description,
                        String shareUrl, String url, Bitmap bitmap, String oriImgUrl, boolean addTitle,
                        OnShareReturnListener listener) {
        this.listener = listener;
        this.shareType = socialType;
        startTime = System.nanoTime();
        final Bitmap thumb =
                bitmap == null
                        ? BitmapFactory.decodeResource(activity.getResources(), R.mipmap.b)
                        : bitmap;
        String imgUrl = oriImgUrl == null ? RendaVelShareUrlSuffix.kBounesShareLogoUrl.getShareUrl() : oriImgUrl;

        if (this.listener != null) {
            this.listener.onShareClick(shareType.getValue());
        }
        switch (socialType) {
            case kWeiXinCircle:
                // Both WeChat targets get shareUrl and url together; the other branches receive
                // only url.
                WeiXinHelper.getInstance().shareVideo(true, title, description, shareUrl, url, thumb);
                break;
            case kFaceBook:
            case kMessenger: {
                if (shareConfig.isFacebookShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getFacebookHelper().shareLink(socialType, activity, msg, url);
                }
                break;
            }
            case kTwitter: {
                if (shareConfig.isTwitterShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getTwitterHelper().shareText(activity, msg, url);
                }
                break;
            }
            case kWeiXin:
                WeiXinHelper.getInstance().shareVideo(false, title, description, shareUrl, url, thumb);
                break;
            case kQQ:
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, false, title, description, url, imgUrl, this);
                break;
            case kQzone:
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, true, title, description, url, imgUrl, this);
                break;
            case kSina:
                String msg = (addTitle ? title + " — " : "") + description + " " + url + "（分享自@示例应用）";
                Param param = new Param();
                param.put("text", msg);
                param.put("bitmap", thumb);
                param.put("method", "shareImageText");
                RouteResult routeResult = RouterConstants.INSTANCE.openRoute(activity, "/sdk_init/init/sina", param);
                if (routeResult.getCacheHit()) {
                    routeResult.setCallback(shareCallback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shares a web link. Here shareUrl is the link every branch sends, and the thumbnail and image
     * URL fall back to the app icon and kShareLogoUrl.
     */
    void shareLink(SocialType socialType, Activity activity, String title, String description,
                   String shareUrl, Bitmap bitmap, String oriImgUrl, boolean addTitle,
                   OnShareReturnListener listener) {
        this.listener = listener;
        this.shareType = socialType;
        startTime = System.nanoTime();
        final Bitmap thumb =
                bitmap == null
                        ? BitmapFactory.decodeResource(activity.getResources(), BaseApp.getInstance().getIconRes())
                        : bitmap;
        // Only the QQ, Qzone and WeCom branches use this URL; the WeChat and Sina branches use the
        // thumb bitmap instead.
        String imgUrl = oriImgUrl == null ? RendaVelShareUrlSuffix.kShareLogoUrl.getShareUrl() : oriImgUrl;

        if (this.listener != null) {
            this.listener.onShareClick(shareType.getValue());
        }
        switch (socialType) {
            case kWeiXinCircle:
                // addTitle is passed through to the WeChat helper rather than folded into the
                // title text as the other branches do.
                WeiXinHelper.getInstance().shareWebpage(true, title, description, shareUrl, thumb, addTitle);
                break;
            case kFaceBook:
            case kMessenger: {
                if (shareConfig.isFacebookShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getFacebookHelper().shareLink(socialType, activity, msg, shareUrl);
                }
                break;
            }
            case kTwitter: {
                if (shareConfig.isTwitterShareEnabled()) {
                    String msg = String.format(Locale.getDefault(), "%s%s",
                            addTitle ? title + " — " : "", description);
                    shareConfig.getTwitterHelper().shareLink(activity, msg, shareUrl);
                }
                break;
            }
            case kWeiXin:
                WeiXinHelper.getInstance().shareWebpage(false, title, description, shareUrl, thumb, addTitle);
                break;
            case kQQ: {
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, false, title, description, shareUrl, imgUrl, this);
                break;
            }
            case kQzone:
                TencentHelper.getInstance().shareLinkToQQOrQzone(activity, true, title, description, shareUrl, imgUrl, this);
                break;
            case kSina: {
                String msg = (addTitle ? title + " — " : "") + description + " " + shareUrl + "（分享自@示例应用）";
                Param param = new Param();
                param.put("text", msg);
                param.put("bitmap", thumb);
                param.put("method", "shareImageText");
                RouteResult routeResult = RouterConstants.INSTANCE.openRoute(activity, "/sdk_init/init/sina", param);
                if (routeResult.getCacheHit()) {
                    routeResult.setCallback(shareCallback);
                }
                break;
            }
            case kWeCom:
                // WeCom receives the title and description separately, together with the same
                // image URL used by QQ.
                WeComHelper.INSTANCE.shareLink(activity, title, description, shareUrl, imgUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            // Reads shareType only when a listener is pending.
            listener.onShareReturn(shareType != SocialType.kSina, shareType.getValue());
        }
        listener = null;
    }

    @Override
    public void onComplete(Object o) {
        if (listener != null) {
            listener.onShareReturn(true, shareType.getValue());
        }
        listener = null;
        RendavelToastUtils.INSTANCE.showLongToast(BaseApp.getApplication().getString(R.string.o0));
    }

    @Override
    public void onError(UiError uiError) {
        if (listener != null) {
            listener.onShareReturn(false, shareType.getValue());
        }
        listener = null;
        RendavelToastUtils.INSTANCE.showShortToast(BaseApp.getApplication().getString(R.string.n0));
    }

    @Override
    public void onWarning(int i) {
    }

    void shareFileBySystem(Activity activity, String cacheImgPath, OnShareReturnListener listener) {
        // The authority is the package name plus ".fileProvider"; FileProvider throws if no
        // provider with that authority covers the path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(cacheImgPath));

        SystemShareHelper helper = new SystemShareHelper.Builder(activity)
                .setContentType("image/*")
                .setShareFileUri(uri)
                .build();
        // The listener is stored after the sheet is launched and reports only the click, tagged
        // kSystem; shareType and startTime keep the previous share's values.
        helper.share();
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onShareClick(SocialType.kSystem.getValue());
        }
    }

    /**
     * Opens the system share sheet for plain text and, like the file variant, stores the listener
     * and reports only a kSystem click.
     */
    void shareTextBySystem(Activity activity, String content, OnShareReturnListener listener) {
        SystemShareHelper helper = new SystemShareHelper.Builder(activity)
                .setContentType("text/plain")
                .setTextContent(content)
                .build();
        helper.share();
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onShareClick(SocialType.kSystem.getValue());
        }
    }

}

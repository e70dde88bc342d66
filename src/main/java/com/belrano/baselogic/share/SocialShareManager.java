/*
 * Routes share requests to the WeChat, QQ/Qzone, Weibo, Twitter and Facebook/Messenger helpers and
 * turns each platform's callback into a call to the caller's listener. Every share entry point
 * stores the listener, the chosen SocialType and a nanoTime start stamp in singleton fields, so
 * one share is tracked at a time and a new share replaces any pending listener. QQ and Qzone
 * report back through the IUiListener methods and Weibo through WbShareCallback. WeChat reports
 * through onWxShareResp, which the host must forward, as it must forward onActivityResult. A
 * successful WeChat share in a release build is confirmed by a server check before it is reported.
 */
package com.belrano.baselogic.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.cydevex.web.WebBridge;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.constants.BaseSPConstants;
import com.belrano.baselogic.constants.RendaVelShareUrlSuffix;
import com.belrano.baselogic.social.SinaHelper;
import com.belrano.baselogic.social.TencentHelper;
import com.belrano.baselogic.social.WeiXinHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.LogEx;

import java.util.Locale;

/**
 * Implements both the Tencent and Weibo callback interfaces, so the share methods can pass the
 * singleton itself as the callback to those helpers.
 */
public class SocialShareManager implements IUiListener, WbShareCallback 
{
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile SocialShareManager instance;
    private ShareConfig shareConfig;
    private SocialShareManager()
    {
        shareConfig = new ShareConfig();
        // Runs after shareConfig is assigned, because initShareConfig reads it to decide whether
        // the Twitter helper needs initializing.
        initShareConfig();
    }

    public static SocialShareManager getInstance() 
    {
        // The unsynchronized check avoids taking the lock once the instance exists; the second
        // check inside the lock stops two racing threads from each building one.
        if (instance == null) 
        {
            synchronized (SocialShareManager.class) 
            {
                if (instance == null) 
                {
                    instance = new SocialShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes the Twitter helper once, at construction, and only when ShareConfig reports
     * Twitter sharing as enabled.
     */
    private void initShareConfig() 
    {
        if (shareConfig.isTwitterShareEnabled()) 
        {
            TwitterHelper twitterHelper = shareConfig.getTwitterHelper();
            twitterHelper.initialize();
        }
    }


    //在网络拿到分享校验结果
    private void handleShareCheckResult(HttpTask task)
    {
        try
        {
            // Only an explicit false from the server counts as a failed share; if the request
            // itself fails, the else branch still reports success.
            if (task.result.success)
            {
                // If the response has no "ent" object, optJSONObject returns null and this line
                // throws; the catch at the end then exits without a toast or a listener call.
                boolean valid = task.result.data.optJSONObject("ent").optBoolean("success");
                if (valid)
                {
                    RendavelToastUtils.INSTANCE
                            .showSuccess(BaseApp.getApp().getString(R.string.share_succ));
                    if (shareListener != null)
                    {
                        shareListener.onShareResult(true,shareType);
                        // The listener is cleared after it is notified so a late or repeated
                        // callback cannot report the same share twice.
                        shareListener = null;
                    }
                }
                else
                {
                    RendavelToastUtils.INSTANCE
                            .showError(BaseApp.getApp().getString(R.string.share_time_fail));
                    if (shareListener != null)
                    {
                        shareListener.onShareResult(false,shareType);
                        shareListener = null;
                    }
                }
            }
            else
            {
                RendavelToastUtils.INSTANCE
                        .showSuccess(BaseApp.getApp().getString(R.string.share_succ));
                if (shareListener != null)
                {
                    shareListener.onShareResult(true,shareType);
                    shareListener = null;
                }
            }
        }
        catch (Exception e){}
    }

    //向网络请求分享校验
    private void requestShareCheck()
    {
        // The parameter object is sent empty, so the request carries no share details; the reply
        // is handled by handleShareCheckResult.
        Param param = new Param();

        new HttpTaskBuilder(
                "/kidapi/kidstudentother/user/share/check").setParams(param.toJson())
                .setListener(this::handleShareCheckResult)
                .execute();
    }

    public ShareConfig getShareConfig() 
    {
        return shareConfig;
    }

    //微信分享回调
    public void onWxShareResp(SendMessageToWX.Resp resp)
    {
        // Converts the elapsed nanoseconds since the share started to milliseconds, e.g.
        // 2,500,000,000 ns / 1,000,000 = 2500 ms; startTime is set by whichever share method ran
        // last.
        long etime = (System.nanoTime() - startTime) / 1000000L;
        UMAnalyticsHelper.onEvent(BaseApp.getApp(),
                "Wx_Share", "微信分享总用时" + etime);
        boolean valid = true;

        //停留时间过短的分享视为无效
        if (etime < BaseSPConstants.INSTANCE.getMinShareDuration())
        {
            if (!BaseApp.isDebug())
            {
                valid = false;
                LogEx.log("本次微信分享操作无效");
            }
        }
        // ERR_OK leads to a failure report when too short, to a direct success report in debug
        // builds, or to a server check in release builds.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
            {
                if (!valid)
                {
                    RendavelToastUtils.INSTANCE.showError(BaseApp.getApp()
                            .getString(R.string.share_time_fail));
                    if (shareListener != null)
                    {
                        shareListener.onShareResult(false,shareType);
                        shareListener = null;
                    }
                }
                else
                {
                    if(BaseApp.isDebug())
                    {

                        RendavelToastUtils.INSTANCE
                                .showSuccess(BaseApp.getApp().getString(R.string.share_succ));
                        if (shareListener != null)
                        {
                            shareListener.onShareResult(true,shareType);
                            shareListener = null;
                        }
                    }
                    else
                    {
                        // The listener is not notified here; handleShareCheckResult reports the
                        // result once the server replies.
                        requestShareCheck();
                    }

                }
            }
                break;
            // A WeChat cancel shows no toast and neither calls nor clears the listener, so it
            // stays pending until the next share replaces it.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
            }
                break;
            // Every other WeChat error code is reported as a failure with a toast.
            default: {
                RendavelToastUtils.INSTANCE
                        .showError(BaseApp.getApp().getString(R.string.share_fail));
                if (shareListener != null)
                {
                    shareListener.onShareResult(false,shareType);
                    shareListener = null;
                }
            }
                break;
        }
    }



    /**
     * A QQ or Qzone cancel is reported to the listener as true, with no toast.
     */
    @Override
    public void onCancel() 
    {
        if (this.shareListener != null) 
        {
            this.shareListener.onShareResult(true,shareType);
        }
        this.shareListener = null;
    }

    /**
     * Called by the Tencent SDK when a QQ or Qzone share succeeds; the listener is notified before
     * the success toast is shown.
     */
    @Override
    public void onComplete(Object response) 
    {
        if (this.shareListener != null) 
        {
            this.shareListener.onShareResult(true,shareType);
        }
        this.shareListener = null;
        RendavelToastUtils.INSTANCE.showSuccess(BaseApp.getApp().getString(R.string.share_succ));
    }

    /**
     * Called by the Tencent SDK on a QQ or Qzone error; the listener gets false and a failure
     * toast is shown.
     */
    @Override
    public void onError(UiError uiError) 
    {
        if (this.shareListener != null) 
        {
            this.shareListener.onShareResult(false,shareType);
        }
        this.shareListener = null;
        RendavelToastUtils.INSTANCE.showError(BaseApp.getApp().getString(R.string.share_fail));
    }




    //qz新浪回调

    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Every result is forwarded to both the Tencent and the Sina helper whatever the request
        // code, leaving each helper to pick out its own requests.
        TencentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        SinaHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A Weibo cancel is reported as false with no toast, unlike the QQ cancel handled in onCancel.
     */
    @Override
    public void onWbShareCancel()
    {
        if (shareListener != null)
        {
            shareListener.onShareResult(false,shareType);
            shareListener = null;
        }
    }

    @Override
    public void onWbShareFail()
    {
        RendavelToastUtils.INSTANCE
                .showError(BaseApp.getApp().getString(R.string.share_fail));
        if (shareListener != null)
        {
            shareListener.onShareResult(false,shareType);
            shareListener = null;
        }
    }

    @Override
    public void onWbShareSuccess()
    {
        RendavelToastUtils.INSTANCE
                .showSuccess(BaseApp.getApp().getString(R.string.share_succ));
        if (shareListener != null)
        {
            shareListener.onShareResult(true,shareType);
            shareListener = null;
        }
    }








    //分享具体实现
    private WebBridge.OnShareReturnListener shareListener;
    /**
     * Set to System.nanoTime() when a share starts and read by onWxShareResp to measure how long
     * the user spent outside the app.
     */
    private long startTime;
    /**
     * Reported back to the listener alongside each result so the caller knows which channel the
     * result belongs to.
     */
    private SocialConfig.SocialType shareType;


    /**
     * Shares an image: WeChat and QQ/Qzone receive only the image, while title, content and
     * requestCode are used only in the Weibo, Twitter and Facebook text.
     */
    void shareText(SocialConfig.SocialType shareType, Activity context, boolean addTitleHeader,String title, String content,
                   String requestCode, Bitmap bitmap, String imageUrl, WebBridge.OnShareReturnListener listener)
    {

        this.shareListener = listener;
        this.shareType = shareType;
        startTime =  System.nanoTime();
        if (shareListener != null)
        {
            // The listener learns the chosen channel before the platform share starts, so it is
            // told even if that platform never calls back.
            shareListener.onChannelSelected(shareType);
        }

        switch (shareType) 
        {
            case kWeiXinCircle:
            {
                WeiXinHelper.getInstance().shareImage(context, true, bitmap, imageUrl);
                break;
            }
            case kWeiXin:
            {
                WeiXinHelper.getInstance().shareImage(context, false, bitmap, imageUrl);
                break;
            }
            case kQzone: {
                // Passing this as the IUiListener routes the QQ/Qzone result to onComplete,
                // onError or onCancel.
                TencentHelper.getInstance().shareImage(context, true, imageUrl, this);
                break;
            }
            case kQQ:
            {
                TencentHelper.getInstance().shareImage(context, false, imageUrl, this);
                break;
            }
            case kSina:
            {
                // For example title "A", content "B", requestCode "C" and addTitleHeader true give
                // "A — B C" followed by the attribution suffix; with addTitleHeader false the text
                // starts at "B".
                String shareContent2Sina = (addTitleHeader ? (title + " — ") : "")
                        + content + " " + requestCode + "（分享自@示例应用）";

                SinaHelper.getInstance().shareWithImageUrl(context, shareContent2Sina, imageUrl, this);

                break;
            }
            case kTwitter:
            {
                // When Twitter sharing is disabled nothing is sent and the listener, already told
                // the channel, gets no result.
                if (this.shareConfig.isTwitterShareEnabled()) 
                {
                    // The Twitter text omits requestCode and the attribution suffix used for
                    // Weibo; here only title and content are combined.
                    String shareContent2Twitter = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    this.shareConfig.getTwitterHelper().shareWithImage(context, shareContent2Twitter, imageUrl, bitmap);
                }
                break;
            }
            case kFaceBook:
            case kMessenger:
            {
                // kFaceBook and kMessenger share one branch, with shareType passed on so the
                // Facebook helper can tell them apart.
                if (this.shareConfig.isFacebookShareEnabled()) 
                {
                    String shareContent2Facebook = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    this.shareConfig.getFacebookHelper().shareWithImage(shareType, context, shareContent2Facebook, imageUrl, bitmap);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Shares a link with a preview picture, filling in the app logo as the default bitmap and a
     * fixed logo URL as the default image URL before dispatching.
     */
    void shareLink(SocialConfig.SocialType shareType, Activity context, String title, String content,
                   String requestCode, Bitmap bitmap, String imageUrl, boolean addTitleHeader,
                   WebBridge.OnShareReturnListener listener)
    {
        this.shareListener = listener;
        this.shareType = shareType;
        startTime = System.nanoTime();
        if (bitmap == null) 
        {
            // Decodes the logo named by the app config so WeChat and Weibo always get a non-null
            // bitmap.
            bitmap = BitmapFactory.decodeResource(context.getResources(), BaseApp.getAppConfig().getLogoResId());
        }

        if (imageUrl == null) 
        {
            // QQ and Qzone take the picture by URL rather than bitmap, so a default URL is
            // supplied when none was given.
            imageUrl = RendaVelShareUrlSuffix.kShareLogoUrl.getShareUrl();
        }
        if (shareListener != null) {
            shareListener.onChannelSelected(shareType);
        }

        switch (shareType) {
            case kWeiXinCircle: {
                // WeChat and Weibo are given the bitmap while QQ/Qzone are given imageUrl, so each
                // default above matters only for its own platforms.
                WeiXinHelper.getInstance().shareLink(true, title, content, requestCode, bitmap, addTitleHeader);
                break;
            }
            case kWeiXin: {
                WeiXinHelper.getInstance().shareLink(false, title, content, requestCode, bitmap, addTitleHeader);
                break;
            }
            case kQzone: {
                TencentHelper.getInstance().shareLink(context, true, title, content, requestCode, imageUrl, this);
                break;
            }
            case kQQ: {
                TencentHelper.getInstance().shareLink(context, false, title, content, requestCode, imageUrl, this);
                break;
            }
            case kSina: {
                String shareContent2Sina = (addTitleHeader ? (title + " — ") : "")
                        + content + " " + requestCode + "（分享自@示例应用）";

                SinaHelper.getInstance().shareWithBitmap(context, shareContent2Sina, bitmap, this);

                break;
            }
            case kTwitter: {
                if (this.shareConfig.isTwitterShareEnabled()) {
                    String shareContent2Twitter = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    // requestCode is passed in the link position of TwitterHelper.shareLink, while
                    // title and content form the text.
                    this.shareConfig.getTwitterHelper().shareLink(context, shareContent2Twitter, requestCode);

                }
                break;
            }
            case kFaceBook:
            case kMessenger: {
                if (this.shareConfig.isFacebookShareEnabled()) {
                    String shareContent2Facebook = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    this.shareConfig.getFacebookHelper().shareLink(shareType, context, shareContent2Facebook, requestCode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Follows the same flow as shareLink but defaults to the bounes logo and URL and passes
     * description to WeChat; QQ/Qzone still use the Tencent shareLink.
     */
    void shareBounesLink(SocialConfig.SocialType shareType, Activity context, String title, String content,
                         String description, String requestCode, Bitmap bitmap, String imageUrl, boolean addTitleHeader,
                         WebBridge.OnShareReturnListener listener)
    {
        this.shareListener = listener;
        this.shareType = shareType;
        startTime = System.nanoTime();
        if (bitmap == null) 
        {
            // Uses the bounes_share_logo resource rather than the app logo from shareLink.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bounes_share_logo);
        }

        if (imageUrl == null) 
        {
            imageUrl = RendaVelShareUrlSuffix.kBounesShareLogoUrl.getShareUrl();
        }
        if (shareListener != null)
        {
            shareListener.onChannelSelected(shareType);
        }

        switch (shareType) 
        {
            case kWeiXinCircle:
            {
                // WeChat alone receives description; the other platforms use only title, content
                // and requestCode.
                WeiXinHelper.getInstance().shareBounesLink(true, title, content, description, requestCode, bitmap);
                break;
            }
            case kWeiXin: 
            {
                WeiXinHelper.getInstance().shareBounesLink(false, title, content, description, requestCode, bitmap);
                break;
            }
            case kQzone:
            {
                TencentHelper.getInstance().shareLink(context, true, title, content, requestCode, imageUrl, this);
                break;
            }
            case kQQ:
            {
                TencentHelper.getInstance().shareLink(context, false, title, content, requestCode, imageUrl, this);
                break;
            }
            case kSina:
            {
                String shareContent2Sina = (addTitleHeader ? (title + " — ") : "")
                        + content + " " + requestCode + "（分享自@示例应用）";

                SinaHelper.getInstance().shareWithBitmap(context, shareContent2Sina, bitmap, this);

                break;
            }
            case kTwitter: 
            {
                if (this.shareConfig.isTwitterShareEnabled()) 
                {
                    String shareContent2Twitter = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    // Twitter gets requestCode as the link argument of shareBounesLink.
                    this.shareConfig.getTwitterHelper().shareBounesLink(context, shareContent2Twitter, requestCode);
                }
                break;
            }
            case kFaceBook:
            case kMessenger:
            {
                if (this.shareConfig.isFacebookShareEnabled()) {
                    String shareContent2Facebook = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    this.shareConfig.getFacebookHelper().shareBounesLink(shareType, context, shareContent2Facebook, requestCode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Matches shareBounesLink in defaults and dispatch, differing only in calling the helpers'
     * shareBounesCard methods for WeChat, Twitter and Facebook.
     */
    void shareBounesCard(SocialConfig.SocialType shareType, Activity context, String title, String content,
                         String description, String requestCode, Bitmap bitmap, String imageUrl, boolean addTitleHeader,
                         WebBridge.OnShareReturnListener listener)
    {
        this.shareListener = listener;
        this.shareType = shareType;
        startTime = System.nanoTime();
        if (bitmap == null) 
        {
            // Same bounes logo fallback as shareBounesLink, so WeChat and Weibo never receive a
            // null bitmap.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bounes_share_logo);
        }
        if (imageUrl == null) 
        {
            imageUrl = RendaVelShareUrlSuffix.kBounesShareLogoUrl.getShareUrl();
        }
        if (shareListener != null) 
        {
            shareListener.onChannelSelected(shareType);
        }

        switch (shareType) 
        {
            case kWeiXinCircle:
            {
                WeiXinHelper.getInstance().shareBounesCard(true, title, content, description, requestCode, bitmap);
                break;
            }
            case kWeiXin:
            {
                WeiXinHelper.getInstance().shareBounesCard(false, title, content, description, requestCode, bitmap);
                break;
            }
            case kQzone:
            {
                // QQ and Qzone have no card variant and fall back to the ordinary Tencent link
                // share.
                TencentHelper.getInstance().shareLink(context, true, title, content, requestCode, imageUrl, this);
                break;
            }
            case kQQ:
            {
                TencentHelper.getInstance().shareLink(context, false, title, content, requestCode, imageUrl, this);
                break;
            }
            case kSina:
            {
                String shareContent2Sina = (addTitleHeader ? (title + " — ") : "")
                        + content + " " + requestCode + "（分享自@示例应用）";

                SinaHelper.getInstance().shareWithBitmap(context, shareContent2Sina, bitmap, this);

                break;
            }
            case kTwitter:
            {
                if (this.shareConfig.isTwitterShareEnabled()) 
                {
                    String shareContent2Twitter = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    // requestCode is the link argument of TwitterHelper.shareBounesCard, as in the
                    // other Twitter calls.
                    this.shareConfig.getTwitterHelper().shareBounesCard(context, shareContent2Twitter, requestCode);
                }
                break;
            }
            case kFaceBook:
            case kMessenger:
            {
                if (this.shareConfig.isFacebookShareEnabled()) {
                    String shareContent2Facebook = String.format(Locale.getDefault(), "%s%s", (addTitleHeader ? (title + " — ") : ""), content);
                    this.shareConfig.getFacebookHelper().shareBounesCard(shareType, context, shareContent2Facebook, requestCode);
                }
                break;
            }
            default:
                break;
        }
    }




    /**
     * Only kWeiXin is shared as a WeChat mini program; any other channel is handed to shareLink
     * with the same arguments, including addTitleHeader and listener.
     */
    public void shareWithMiniProgram(
            SocialConfig.SocialType shareType, Activity context, String title, String content,
            String requestCode, Bitmap bitmap, String imageUrl, Bitmap placeholderBitmap,
            WXMiniProgramObject miniProgramObj, boolean addTitleHeader, WebBridge.OnShareReturnListener listener)
    {
        // startTime is stamped before the branch; on the fallback path shareLink stamps it again.
        startTime = System.nanoTime();
        if (shareType == SocialConfig.SocialType.kWeiXin)
        {
            this.shareListener = listener;
            this.shareType = shareType;
            // The mini program thumbnail falls back from placeholderBitmap to bitmap and then to
            // the app logo, so WeChat always gets a picture.
            if (placeholderBitmap == null)
            {
                if (bitmap == null)
                {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            BaseApp.getAppConfig().getLogoResId());
                }
                placeholderBitmap = bitmap;
            }
            if (shareListener != null)
            {
                shareListener.onChannelSelected(shareType);
            }

            WeiXinHelper.getInstance().shareMiniProgram(
                    title, content, placeholderBitmap, miniProgramObj);
        }
        else
        {
            // shareLink stores the listener and shareType itself, which is why they are only
            // assigned in the kWeiXin branch above.
            shareLink(shareType,context,title,content,requestCode,bitmap,imageUrl,
                    addTitleHeader,listener);
        }
    }
}

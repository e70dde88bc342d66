/*
 * Wraps the WeChat SDK for login authorization, token exchange, sharing images, web pages, video,
 * music and mini-programs, and handling subscribe-message replies. The singleton creates the SDK
 * API and registers it with the WeChat app id on first use, and every outgoing request ends in
 * sendRequest. Login runs in stages. sendAuthRequest asks WeChat for a code, the response comes
 * back through handleIntent, and requestAccessToken calls the WeChat OAuth endpoint.
 * parseAccessTokenResponse then hands the open id and token to a listener. The share methods trim
 * descriptions for the timeline, build a media message with a thumbnail, and pick the chat or
 * timeline scene from a boolean.
 */
package com.belrano.baselogic.social;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.cydevex.util.AndroidPlatformUtil;
import cn.cydevex.util.image.Util;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.BitmapUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinHelper {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile WeiXinHelper instance;

    public interface AuthReqListener {
        void onAuthSuccess(String code, String state);

        void onAuthError(String msg);
    }

    public interface AccessTokenGetListner {
        void onAccessTokenGot(String openid, String accessToken);

        void onAccessTokenError(String msg);
    }

    private final IWXAPI wxApi;
    /**
     * Holds the listener of the latest auth request. onAuthResp reads and clears it, so each
     * listener is called at most once.
     */
    private AuthReqListener authListener;

    private WeiXinHelper() {

        // The registration result is only logged; the API object is kept even when registration
        // fails.
        wxApi = WXAPIFactory.createWXAPI(SocialConfig.getContext(), SocialConfig.getWeChatAppId(), false);
        if (wxApi.registerApp(SocialConfig.getWeChatAppId())){
            LogEx.d("成功注册到微信。");
        }else{
            LogEx.d("注册到微信失败。");
        }

    }

    public static WeiXinHelper getInstance() {
        if (instance == null) {
            synchronized (WeiXinHelper.class) {
                if (instance == null) {
                    instance = new WeiXinHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves WeChat's launcher activity by explicit component. From Android M on, MATCH_ALL is
     * used so the lookup is not limited to default-category activities.
     */
    public static boolean isWeChatInstalled(Context context) {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cmp);
        ActivityInfo info = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            info = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_ALL);
        } else {
            info = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a toast and returns false when WeChat is not found. Otherwise it starts WeChat's
     * launcher activity, and returns false if that activity cannot be resolved or started.
     */
    public static boolean openWeChat(Context context) {

        if (!WeiXinHelper.isWeChatInstalled(context)) {
            RendavelToastUtils.INSTANCE.showToast(R.string.no_weixin_available_share);
            return false;
        }

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the start work from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        ActivityInfo ai = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_ALL);
        if (ai == null) {
            return false;
        } else {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * The listener is cleared before it is called, so a repeated response reaches it only once.
     * Error code 0 counts as success. The state passed on is the app id, the same value
     * sendAuthRequest puts in req.state.
     */
    public void onAuthResp(SendAuth.Resp resp) {
        AuthReqListener listener = authListener;
        authListener = null;
        if (listener != null) {
            if (resp.errCode == 0) {
                listener.onAuthSuccess(resp.code, SocialConfig.getWeChatAppId());
            } else {
                listener.onAuthError("获取授权信息失败");
            }
        }
    }

    public void onLaunchMiniProgramResp(WXLaunchMiniProgram.Resp resp) {
        String extraData = resp.extMsg;
    }

    /**
     * Only a successful, confirmed subscription is reported to the server; other results are
     * ignored. If building the JSON throws, the request is still sent with whatever fields were
     * already set.
     */
    public void onSubscribeMessageResp(SubscribeMessage.Resp resp) {
        // 订阅消息回调数据结构体类型。
        if (resp.errCode == BaseResp.ErrCode.ERR_OK &&
                "confirm".equals(resp.action)) {
            //通知服务端订阅结果
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openid", resp.openId);
                jsonObject.put("appid", SocialConfig.getWeChatAppId());
                jsonObject.put("scene", "" + resp.scene);
                jsonObject.put("templateid", resp.templateID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "/kidapi/ugc/curriculum/wechat/guidemsg/send";
            // Sent with a null listener, so the server's reply is not checked.
            new HttpTaskBuilder(url).params(jsonObject).listener(null).build().execute();

            // Only replies whose scene equals 1 also post the NOTIFYYUSER event on the EventBus.
            if (resp.scene == 1) {
                EventBus.getDefault().post(new Event(WXEventType.NOTIFYYUSER));
            }
        }
    }

    /*向微信发起授权请求
     */
    public void sendAuthRequest(String weChatLogin, AuthReqListener l) {
        // Any earlier listener is replaced. The login manager passes null and gets the response
        // through onWeChatAuthResp instead.
        this.authListener = l;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SocialConfig.getWeChatAppId();
        // The transaction becomes the tag plus the current time in milliseconds; for example,
        // "login" becomes "login" followed by the timestamp. A null or empty tag leaves the
        // transaction unset.
        if (weChatLogin != null && !TextUtils.isEmpty(weChatLogin))
            req.transaction = weChatLogin + System.currentTimeMillis();
        sendRequest(req);
    }

    /**
     * Returns the SDK's sendReq result, or false when there is no API object.
     */
    public boolean sendRequest(BaseReq request) {
        if (wxApi != null) {
            return wxApi.sendReq(request);
        }

        return false;
    }

    /**
     * 分享图片请直接使用此方法
     *
     * @param scene    是否分享到朋友圈
     * @param picture  二进制图片
     * @param shareUrl 图片的本地文件路径
     */
    public void shareImage(Context context, boolean scene, Bitmap picture, String shareUrl) {
        // On Android Q and later, the image is shared as a content URI to a copy in the share
        // directory rather than as inline bitmap data.
        WXMediaMessage msg = null;
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            try {
                WXImageObject imgObj = new WXImageObject();
                File shareFile = new File(shareUrl);
                try {
                    // If the file at shareUrl is empty or missing, its length is 0 and the bitmap
                    // is saved there first. A failed save is only printed.
                    if (shareFile.length() == 0) {
                        FileEx.saveBitmap(picture, shareFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The copy keeps the source file name, and an existing copy with that name is
                // reused rather than overwritten.
                File destWXShareFile = new File(PathManager.instance().shareDirPath() + shareFile.getName());
                if (!destWXShareFile.exists()) {
                    FileEx.copyFile(shareFile, destWXShareFile);
                }
                imgObj.imagePath = getFileUri(context, destWXShareFile);
                msg = new WXMediaMessage(imgObj);
            } catch (StringIndexOutOfBoundsException | IllegalArgumentException err) {
                WXImageObject imgObj = new WXImageObject(picture);
                msg = new WXMediaMessage(imgObj);
            }
        } else {
            WXImageObject imgObj = new WXImageObject(picture);
            msg = new WXMediaMessage(imgObj);
        }

        // Timeline shares use scaleBitmap with 100, and chat shares use resizeBitmap with 200. The
        // thumbnail is recycled right after it is set on the message.
        Bitmap thumb = scene ? Util.scaleBitmap(picture, 100)
                : Util.resizeBitmap(picture, 0, 200, false);
        msg.setThumbImage(thumb);
        if (thumb != null)
            thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        sendRequest(req);
    }

    /**
     * Returns a FileProvider URI whose authority is the app's package name and grants WeChat read
     * access to it. Returns null for a null or missing file.
     */
    @Nullable
    private String getFileUri(Context context, File shareFile) {
        if (shareFile != null && shareFile.exists()) {
            //申请临时权限
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), shareFile);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * 分享链接
     *
     * @param scene               是否分享到朋友圈
     * @param title               长标题
     * @param desc                描述
     * @param link                链接Url
     * @param bmp                 分享预览图
     * @param isShowTitleAndDesc:是否将标题和描述拼为一个字符串，仅在分享到朋友圈时生效
     */
    public void shareWebpage(boolean scene, String title, String desc, String link, Bitmap bmp, boolean isShowTitleAndDesc) {
        // Timeline shares trim the description and cut it to at most 50 characters, so a
        // 70-character description keeps its first 50. A null description becomes empty.
        if (scene) {
            if (desc == null) {
                desc = "";
            }
            desc = desc.trim().substring(0, clipDescriptionLength(desc.trim()));
        }
        String sentTitle = title;
        // On the timeline, the title is the description alone, or "title — desc" when
        // isShowTitleAndDesc is set. Chat shares keep the title unchanged.
        if (scene && !isShowTitleAndDesc)
            sentTitle = desc;
        else if (scene) {
            sentTitle = title + " — " + desc;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        sendMedia(sentTitle, desc,
                buildTransaction("webpage"), getMMScene(scene), bmp, webpage);
    }

    /**
     * 分享视频
     *
     * @param scene   是否分享到朋友圈
     * @param title   标题
     * @param desc    描述
     * @param lowURL  低带宽地址
     * @param highURL 高带宽地址
     * @param bmp     分享预览图
     */
    public void shareVideo(boolean scene, String title, String desc,
                           String lowURL, String highURL, Bitmap bmp) {
        // Uses the same timeline trimming as shareWebpage; the title is passed unchanged.
        if (scene) {
            if (desc == null) {
                desc = "";
            }
            desc = desc.trim().substring(0, clipDescriptionLength(desc.trim()));
        }

        // highURL becomes the video URL, and lowURL becomes the low-bandwidth URL.
        WXVideoObject vedioObj = new WXVideoObject();
        vedioObj.videoUrl = highURL;
        vedioObj.videoLowBandUrl = lowURL;
        sendMedia(title, desc, buildTransaction("video"),
                getMMScene(scene), bmp, vedioObj);
    }

    /**
     * 分享音乐
     *
     * @param scene   是否分享到朋友圈
     * @param title   标题
     * @param desc    描述
     * @param lowURL  音乐数据地址
     * @param highURL 音乐地址
     * @param bmp     分享预览图
     */
    public void shareMusic(boolean scene, String title, String desc,
                           String lowURL, String highURL, Bitmap bmp) {
        if (scene) {
            if (desc == null) {
                desc = "";
            }
            desc = desc.trim().substring(0, clipDescriptionLength(desc.trim()));
        }

        // highURL becomes the music page URL, and lowURL becomes the music data URL.
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = highURL;
        music.musicDataUrl = lowURL;
        sendMedia(title, desc, buildTransaction("music"),
                getMMScene(scene), bmp, music);
    }

    /**
     * Always sends with scene value 0. The thumbnail is taken as raw bytes of the bitmap rather
     * than a scaled copy.
     */
    public void shareMiniProgram(String title, String desc, Bitmap bmp, WXMiniProgramObject miniProgram) {
        buildAndSendMedia(title, desc, buildTransaction("miniprogram"),
                0, bmp, miniProgram, true);
    }

    private void sendMedia(String title, String desc, String transaction, int scene,
                           Bitmap bmp, WXMediaMessage.IMediaObject mediaObj) {
        buildAndSendMedia(title, desc, transaction, scene, bmp, mediaObj, false);
    }

    /**
     * raw chooses how the thumbnail is made. Either BitmapUtil bytes go straight into thumbData,
     * or scaleBitmap with 100 builds a bitmap that is recycled once it is set.
     */
    private void buildAndSendMedia(String title, String desc, String transaction, int scene,
                                   Bitmap bmp, WXMediaMessage.IMediaObject mediaObj, boolean raw) {
        WXMediaMessage msg = new WXMediaMessage(mediaObj);
        msg.title = title;
        msg.description = desc;
        if (raw) {
            msg.thumbData = BitmapUtil.toByteArray(bmp, true);
        } else {
            Bitmap thumb = Util.scaleBitmap(bmp, 100);
            msg.setThumbImage(thumb);
            if (thumb != null)
                thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        sendRequest(req);
    }

    private int getMMScene(boolean scene) {
        return scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Appends the current milliseconds to the type so that each request gets a distinct tag, such
     * as "img" plus the timestamp. A null type gives the timestamp alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Caps the cut point at 50, so a shorter text is kept whole.
     */
    private int clipDescriptionLength(String desc) {
        return Math.min(desc.length(),
                50);
    }

    /**
     * 微信返回请求登录openId and accessToken
     */
    public HttpTask requestAccessToken(String requestCode, final AccessTokenGetListner listner) {

        // Calls the OAuth endpoint with the app id, secret and auth code, without common params or
        // a signature. Caching is disabled so each call reaches the server. The task is returned
        // so that the caller can tell a request is running.
        LogEx.d("getWXTokenInfo");

        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token" +
                        "?appid=%s" +
                        "&secret=%s" +
                        "&code=%s" +
                        "&grant_type=authorization_code"
                , SocialConfig.getWeChatAppId(), SocialConfig.getWeChatSecret(), requestCode);

        HttpTask httpTask = new HttpTaskBuilder(url).method("get")
                .withCommonParams(false)
                .withSignature(false)
                .listener(httpTask1 -> {
                    parseAccessTokenResponse(listner, httpTask1);
                }).build();
        httpTask.setCacheEnabled(false);
        httpTask.execute();
        return httpTask;
    }

    /**
     * A failed HTTP result reports its error message. A successful body that is not valid JSON, or
     * that lacks either openid or access_token, reports a fixed error. A null listener silently
     * drops every outcome.
     */
    private static void parseAccessTokenResponse(AccessTokenGetListner listner, HttpTask httpTask) {
        if (httpTask.result.success) {
            String uid = null;
            String atk = null;
            try {
                JSONObject weChatData = new JSONObject(httpTask.result.body);
                uid = weChatData.optString("openid");
                atk = weChatData.optString("access_token");
            } catch (Exception ex) {
            }

            LogEx.d("uid: " + uid + ", has access_token: " + !TextUtils.isEmpty(atk));
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(atk)) {
                if (listner != null) {
                    listner.onAccessTokenGot(uid, atk);
                }
            } else {
                if (listner != null) {
                    listner.onAccessTokenError("获取授权信息失败");
                }
            }
        } else {
            if (listner != null) {
                listner.onAccessTokenError("获取授权信息失败，" + httpTask.result.errorMessage());
            }
        }
    }


}

/*
 * Wraps the WeChat OpenSDK behind one lazily created helper. The constructor builds a single
 * IWXAPI and registers the app id from SocialConfig, and every share or auth request ends in
 * sendRequest, which passes a request object to that API. Share methods build a media object,
 * choose a scene (timeline or chat session) and a transaction id made of a prefix plus the current
 * millisecond time, then attach title, description and thumbnail through shareMedia or
 * sendMediaMessage. Login takes two steps: requestAuth stores a listener and a random state that
 * onAuthResp later checks, and fetchAccessToken exchanges the returned code for an openid and
 * token over HTTP.
 */
package com.obvalia.baselogic.social;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbase.BaseReq;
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
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.file.MediaFiles;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信辅助类
 *
 */
public class WeiXinHelper {

  /**
   * Volatile so that the double-checked locking in getInstance never lets another thread see a
   * half-built helper.
   */
  private static volatile WeiXinHelper instance;

  private final IWXAPI api;
  /**
   * Set together with authState by requestAuth and cleared with it by onAuthResp on a state match,
   * so a second requestAuth before a response replaces both and only the latest request can
   * succeed.
   */
  private AuthReqListener authListener;
  private String authState;

  private WeiXinHelper() {
    api = WXAPIFactory.createWXAPI(SocialConfig.getContext(), SocialConfig.getWeChatAppId(), false);
    // The registration result is only logged; construction finishes either way and later calls
    // still go through api.
    if (api.registerApp(SocialConfig.getWeChatAppId())) {
      LogEx.d("成功注册到微信。");
    } else {
      LogEx.d("注册到微信失败。");
    }
  }

  /**
   * The outer check skips locking once the helper exists, and the inner one stops two racing
   * threads from each constructing and registering the API.
   */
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
   * Three checks run in order: the SDK, a package lookup, then resolving the launcher activity.
   * The last is reached only when getPackageInfo throws, for example when the package is not
   * visible to this app.
   */
  public static boolean isWeChatInstalled(Context context) {
    if (WeiXinHelper.getInstance().api.isWXAppInstalled()) {
      return true;
    }
    try {
      context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
      return true;
    } catch (Exception ignore) {
      Intent intent = new Intent();
      ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      intent.setComponent(cmp);
      List<ResolveInfo> list = AndroidPlatformUtil.queryIntentActivitiesCompat(
          context.getPackageManager(), intent);
      return !list.isEmpty();
    }
  }

  /**
   * Falls back step by step: the SDK's openWXApp, then the package's launch intent, then an
   * explicit launcher component. Returns false when WeChat is not detected (after showing a toast)
   * or when the last start has no matching activity.
   */
  public static boolean openWeChat(Context context) {
    if (!isWeChatInstalled(context)) {
      RendavelToastUtils.instance.showLongRes(R.string.B);
      return false;
    }
    if (getInstance().api.openWXApp()) {
      return true;
    }
    Intent launchIntent = context.getPackageManager()
        .getLaunchIntentForPackage("com.tencent.mm");
    if (launchIntent != null) {
      // NEW_TASK lets startActivity work when the context is not an Activity.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        context.startActivity(launchIntent);
        return true;
      } catch (Exception ignore) {
        // fall through to component attempt
      }
    }
    Intent intent = new Intent();
    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
    intent.setAction(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setComponent(cmp);
    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException ignored) {
      return false;
    }
  }

  // ── Internal helpers ──────────────────────────────────────────────

  private void shareMedia(String title, String desc, String transaction, int scene,
                          Bitmap thumbImage, WXMediaMessage.IMediaObject mediaObject) {
    // Always passes false, so these shares get a thumbnail cropped via setThumbImage rather than
    // raw PNG bytes.
    sendMediaMessage(title, desc, transaction, scene, thumbImage, mediaObject, false);
  }

  /**
   * @param hasDesc true: the bitmap is set as raw thumb data;
   *                false: a thumb image scaled to 100 is set
   */
  private void sendMediaMessage(String title, String desc, String transaction, int scene,
                                Bitmap thumbImage, WXMediaMessage.IMediaObject mediaObject,
                                boolean hasDesc) {
    WXMediaMessage msg = new WXMediaMessage(mediaObject);
    msg.title = title;
    msg.description = desc;
    if (hasDesc) {
      byte[] thumbData = BitmapUtil.bitmapToPngBytes(thumbImage);
      msg.thumbData = thumbData;
    } else {
      msg.setThumbImage(BitmapUtil.centerCropSquare(thumbImage, 100.0f));
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = transaction;
    req.message = msg;
    req.scene = scene;
    // The result of sendRequest is dropped, so share callers cannot tell whether the SDK accepted
    // the request.
    sendRequest(req);
  }

  /**
   * Returns the SDK's answer from sendReq, or false when api is null.
   */
  public boolean sendRequest(BaseReq req) {
    if (api != null) {
      return api.sendReq(req);
    }
    return false;
  }

  /**
   * true maps to the timeline scene and false to a chat session.
   */
  private int toSceneFlag(boolean sendFriend) {
    return sendFriend ? SendMessageToWX.Req.WXSceneTimeline
        : SendMessageToWX.Req.WXSceneSession;
  }

  /**
   * Caps the cut length at 50: an 80-character text gives 50 and a 12-character one gives 12, so
   * substring(0, n) stays in bounds.
   */
  private int limitLength(String text) {
    return Math.min(text.length(), 50);
  }

  /**
   * For example "webpage" becomes "webpage" followed by the millisecond time, and null yields just
   * the millisecond time.
   */
  private static String appendTimestamp(String base) {
    if (base == null) {
      return String.valueOf(System.currentTimeMillis());
    }
    return base + System.currentTimeMillis();
  }

  /**
   * 16 random bytes give 32 lowercase hex characters; masking with 0xff turns each signed byte
   * into 0 to 255 before two-digit formatting.
   */
  private static String newAuthState() {
    byte[] bytes = new byte[16];
    new SecureRandom().nextBytes(bytes);
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }

  // ── SDK delegate methods ──────────────────────────────────────────

  public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
    // Forwards to the SDK, which dispatches the request or response carried by the intent to the
    // handler.
    api.handleIntent(intent, handler);
  }

  public void onLaunchMiniProgramResp(WXLaunchMiniProgram.Resp resp) {
    String extMsg = resp.extMsg;
  }

  /**
   * A response counts only when a request is pending and its state matches the one sent. The
   * stored state and listener are cleared only on a match, so a repeat response is then ignored.
   */
  public void onAuthResp(SendAuth.Resp resp) {
    if (authListener == null) {
      return;
    }
    String expectedState = authState;
    if (expectedState == null || !expectedState.equals(resp.state)) {
      authListener.onAuthReqGetFailed("获取授权信息失败");
      return;
    }
    // Both fields are cleared before the listener runs, so a listener that calls requestAuth again
    // keeps its new state and listener.
    authState = null;
    AuthReqListener listener = authListener;
    authListener = null;
    // Error code 0 means success; the app id is passed as the listener's second argument, next to
    // the authorization code.
    if (resp.errCode == 0) {
      listener.onAuthReqGetSuccess(resp.code, SocialConfig.getWeChatAppId());
    } else {
      listener.onAuthReqGetFailed("获取授权信息失败");
    }
  }

  public void onSubscribeMessageResp(SubscribeMessage.Resp resp) {
    // Rejected or failed subscriptions return silently with no callback or server call.
    if (resp.errCode != 0 || !"confirm".equals(resp.action)) {
      return;
    }
    JSONObject json = new JSONObject();
    try {
      json.put("openid", resp.openId);
      json.put("appid", SocialConfig.getWeChatAppId());
      // The scene is sent as a string, e.g. 1 becomes "1".
      json.put("scene", "" + resp.scene);
      json.put("templateid", resp.templateID);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    new HttpTaskBuilder("/kidapi/ugc/curriculum/wechat/guidemsg/send")
        .putParams(json)
        .setListener(null)
        .build();

    // Scene 1 also posts an event on the EventBus for subscribers.
    if (resp.scene == 1) {
      EventBus.getDefault().post(new Event(WXEventType.NOTIFYYUSER));
    }
  }

  // ── Public API ────────────────────────────────────────────────────

  public void requestAuth(String transactionId, AuthReqListener listener) {
    // Replacing the listener before sending means a still-pending earlier request's listener never
    // hears back.
    this.authListener = listener;

    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // A fresh state per request is what onAuthResp later compares against resp.state.
    authState = newAuthState();
    req.state = authState;
    if (!TextUtils.isEmpty(transactionId)) {
      // The transaction is set, with the millisecond time appended, only when an id is given;
      // otherwise it is left unset.
      req.transaction = transactionId + System.currentTimeMillis();
    }

    sendRequest(req);
  }

  /**
   * 获取微信授权信息
   */
  public HttpTask fetchAccessToken(String code,
                                   AccessTokenGetListner listener) {
    LogEx.d("getWXTokenInfo");
    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
        + SocialConfig.getWeChatAppId() + "&secret=" + SocialConfig.getWeChatSecret()
        + "&code=" + code + "&grant_type=authorization_code";
    HttpTask task = new HttpTaskBuilder(url)
        .setMethod("get")
        .setNeedToken(false)
        .setNeedSign(false)
        .setListener((task1) -> {
          // Success needs both openid and access_token non-empty; a body that fails to parse
          // leaves them null and takes the failure path without the HTTP error message.
          if (task1.result.success) {
            String uid = null;
            String access_token = null;
            try {
              JSONObject json = new JSONObject(task1.result.body);
              uid = json.optString("openid");
              access_token = json.optString("access_token");
            } catch (Exception ignore) {
            }

            LogEx.d("uid: " + uid + ", " + "access_token: "
                + (TextUtils.isEmpty(access_token) ? access_token : "***"));
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(access_token)) {
              if (listener != null) {
                listener.onAccessTokenGetSucc(uid, access_token);
              }
            } else {
              if (listener != null) {
                listener.onAccessTokenGetFail("获取授权信息失败");
              }
            }
          } else if (listener != null) {
            listener.onAccessTokenGetFail("获取授权信息失败，" + task1.result.getErrorMessage());
          }
        })
        .build();
    task.setEnabled(false);
    task.start();
    // The started task is returned so the caller keeps a handle to it.
    return task;
  }

  /**
   * @param localImage true: share to the timeline;
   *                   false: share to a chat session
   */
  public void shareImage(Context context, boolean localImage, Bitmap imageData, String transaction) {
    // A null or recycled bitmap is dropped without sending anything.
    if (null == imageData || imageData.isRecycled()) {
      return;
    }

    WXMediaMessage msg;
    // On Android 10 and later the image is written to a cache file and shared by content URI; any
    // exception on that path (no cache directory, save failure, provider error) falls back to
    // in-memory bytes.
    if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.Q)) {
      try {
        File cacheDir = context.getExternalCacheDir();
        if (null == cacheDir) {
          cacheDir = context.getCacheDir();
        }
        String fileName = "share_img_" + System.currentTimeMillis() + ".jpg";
        File shareFile = new File(cacheDir, fileName);

        if (!MediaFiles.saveBitmap(imageData, shareFile)) {
          throw new IOException("Save bitmap failed");
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = getFileUri(context, shareFile);
        msg = new WXMediaMessage(imageObject);
      } catch (Exception ignore) {
        byte[] imageBytes = BitmapUtil.bitmapToPngBytes(imageData);
        // 800 * 1024 is 819200 bytes; a larger PNG is re-encoded from a copy passed through
        // rotateAndScale with 0 and 1080.
        if (imageBytes.length > 800 * 1024) {
          imageBytes = BitmapUtil.bitmapToPngBytes(BitmapUtil.rotateAndScale(imageData, 0, 1080, false));
        }
        WXImageObject imageObject = new WXImageObject(imageBytes);
        msg = new WXMediaMessage(imageObject);
      }
    } else {
      byte[] imageBytes = BitmapUtil.bitmapToPngBytes(imageData);
      if (imageBytes.length > 800 * 1024) {
        imageBytes = BitmapUtil.bitmapToPngBytes(BitmapUtil.rotateAndScale(imageData, 0, 1080, false));
      }
      WXImageObject imageObject = new WXImageObject(imageBytes);
      msg = new WXMediaMessage(imageObject);
    }

    Bitmap thumb;
    // Timeline shares get a square crop at 150, session shares a rotateAndScale copy at 200.
    if (localImage) {
      thumb = BitmapUtil.centerCropSquare(imageData, 150);
    } else {
      thumb = BitmapUtil.rotateAndScale(imageData, 0, 200, false);
    }
    msg.setThumbImage(thumb);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The transaction argument is not used; the id is "img" plus the millisecond time.
    req.transaction = appendTimestamp("img");
    req.message = msg;
    req.scene = localImage ? SendMessageToWX.Req.WXSceneTimeline
        : SendMessageToWX.Req.WXSceneSession;

    sendRequest(req);
  }

  private String getFileUri(Context context, File shareFile) {
    if (null == shareFile || !shareFile.exists()) {
      return null;
    }
    // The authority is the package name plus ".fileProvider" and must match the provider declared
    // for this app.
    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", shareFile);
    // Grants WeChat's package read access so it can open the content URI.
    context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return uri.toString();
  }

  public void shareWebpage(boolean sendFriend, String title, String description,
                           String webpageUrl, Bitmap thumbImage, boolean addDescription) {
    // For timeline shares a null description becomes empty, then it is trimmed and cut to at most
    // 50 characters.
    if (sendFriend) {
      if (description == null) {
        description = "";
      }
      String trimmed = description.trim();
      description = trimmed.substring(0, limitLength(trimmed));
    }

    String shareTitle = title;
    String shareDesc = description;

    // On the timeline the title becomes, for example, "Title — desc" when addDescription is set,
    // or just the description otherwise; session shares keep the title.
    if (sendFriend) {
      if (addDescription) {
        shareTitle += " — " + shareDesc;
      } else {
        shareTitle = shareDesc;
      }
    }

    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = webpageUrl;
    shareMedia(shareTitle, shareDesc, appendTimestamp("webpage"),
        toSceneFlag(sendFriend), thumbImage, webpageObject);
  }

  public void shareMiniProgram(String title, String description, Bitmap thumbImage,
                               WXMiniProgramObject miniProgramObject) {
    // Uses a fixed scene 0 instead of toSceneFlag, and hasDesc true so the thumbnail is sent as
    // raw PNG bytes.
    sendMediaMessage(title, description, appendTimestamp("miniprogram"),
        0, thumbImage, miniProgramObject, true);
  }

  public void shareVideo(boolean sendFriend, String title, String description,
                         String videoLowBandUrl, String videoUrl, Bitmap thumbImage) {
    // Same timeline-only trimming as shareWebpage, but the title is left unchanged.
    if (sendFriend) {
      if (description == null) {
        description = "";
      }
      String trimmed = description.trim();
      description = trimmed.substring(0, limitLength(trimmed));
    }
    WXVideoObject videoObject = new WXVideoObject();
    videoObject.videoUrl = videoUrl;
    videoObject.videoLowBandUrl = videoLowBandUrl;
    shareMedia(title, description, appendTimestamp("video"),
        toSceneFlag(sendFriend), thumbImage, videoObject);
  }

  public void shareMusic(boolean sendFriend, String title, String description,
                         String musicDataUrl, String musicUrl, Bitmap thumbImage) {
    // Same timeline-only trimming as shareWebpage; the title is left unchanged.
    if (sendFriend) {
      if (description == null) {
        description = "";
      }
      String trimmed = description.trim();
      description = trimmed.substring(0, limitLength(trimmed));
    }
    WXMusicObject musicObject = new WXMusicObject();
    musicObject.musicUrl = musicUrl;
    musicObject.musicDataUrl = musicDataUrl;
    shareMedia(title, description, appendTimestamp("music"),
        toSceneFlag(sendFriend), thumbImage, musicObject);
  }

  /**
   * Callback for requestAuth, invoked at most once per matched response from onAuthResp.
   */
  public interface AuthReqListener {
    void onAuthReqGetSuccess(String code, String uid);

    void onAuthReqGetFailed(String msg);
  }

  /**
   * Callback for fetchAccessToken, invoked only when a listener is given.
   */
  public interface AccessTokenGetListner {
    void onAccessTokenGetSucc(String uid, String token);

    void onAccessTokenGetFail(String msg);
  }
}

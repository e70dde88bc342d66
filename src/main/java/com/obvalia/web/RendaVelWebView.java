/*
 * Extends the platform web view so page script can call native features through a module/method
 * bridge: sharing, payments, account data, local key-value storage, resource downloads, dialogs,
 * calendar events, video upload and file choosing. The constructor creates the bridge, configures
 * settings and clients, then registers every handler; each handler answers the page through the
 * Callback it is given, or returns false. File-chooser requests get a request code from
 * fileChooserRequestOwner, record launch state in fields, and finish in onActivityResult.
 * terminate sets an atomic flag that blocks later loads and script evaluation, then runs an
 * ordered release list on the main thread before destroying the engine.
 */
package com.obvalia.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.push.distribute.PushMessageHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.Result;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.RendavelWebView;
import com.rendavel.web.WebBridge;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.web.callback.NavigationCallback;
import com.rendavel.web.callback.NavigationCustomCallback;
import com.rendavel.web.callback.OnNaClickListener;
import com.rendavel.web.callback.OnShareReturnListener;
import com.rendavel.web.callback.OnWebPageLoadListener;
import com.rendavel.web.callback.PayListener;
import com.rendavel.web.callback.SocialCallback;
import com.rendavel.web.callback.WebHttpInterceptor;
import com.rendavel.web.webkit.HitTestResult;
import com.rendavel.web.webkit.ValueCallback;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.MainTabController;
import com.obvalia.baselogic.PackageDownload;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.calendar.CalendarUtil;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.SystemShareHelper;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.utils.PrivacyHelper;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.network.largefileupload.UploadResult;
import com.obvalia.network.largefileupload.UploadTask;
import com.obvalia.network.largefileupload.Uploader;
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassGiftWeeklyDialogService;
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService;
import com.obvalia.talk.baseservice.service.RendaVelWebViewService;
import com.obvalia.talk.baseservice.service.StudyDiaryShareService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordBackground;
import com.obvalia.talk.baseui.utils.zxing.ZxingUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import cn.cydevex.ui.UiUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppCacheDirectories;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;
import com.obvalia.web.ai.recorder.AiAudioRegister;
import com.obvalia.web.ai.speaker.AiStreamRegister;
import com.obvalia.web.callbacks.OnJsShareListener;
import com.obvalia.web.callbacks.OnNavBarAction;
import com.obvalia.web.callbacks.OnPageFinished;
import com.obvalia.web.component.FileChooserRequestOwner;
import com.obvalia.web.component.WebActivityOwner;
import com.obvalia.web.utils.PdfDocumentUtil;
import com.obvalia.web.utils.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class RendaVelWebView extends RendavelWebView implements View.OnLongClickListener,
        PushMessageHandler.MessageHandler2, BackgroundObserver.Listener, NavigationCallback,
        SocialCallback, NavigationCustomCallback{

    /**
     * Bytes per megabyte (1024 * 1024 = 1048576), used to turn upload byte counts into whole
     * megabytes for messages; for example 52428800 bytes / MB_TO_B = 50.
     */
    private static final long MB_TO_B = 1024 * 1024L;
    /**
     * 暴露在window中的Java类名称
     */
    static final String JS_INTERFACE_NAME = "rendavel";
    /**
     * js接口回调函数的几个参数名称
     */
    static final String METHOD = "method";
    /**
     * These keys are package-private, so other classes in this package can build and read bridge
     * params with the same names.
     */
    static final String ERROR_CODE = "errorCode";
    static final String RECEIVED_ERROR = "onReceivedError";
    static final String DESCRIPTION = "description";
    static final String URL = "url";
    private static final String PARAMS = "params";
    static final String CALLBACK = "callback";

    /**
     * Receives the ordered teardown steps in releaseOnMainThread, together with the final
     * engine-destroy action and a failure logger.
     */
    private final WebViewReleaseGate releaseGate = new WebViewReleaseGate();
    /**
     * Becomes true on the first terminate call and never goes back. loadUrl, hasDestroy and
     * evaluateJavascript all read it, so the view refuses new work as soon as termination starts,
     * even before the main-thread release has run.
     */
    private final AtomicBoolean terminationRequested = new AtomicBoolean();
    /**
     * Holds the callback of the latest video.upload request. It is answered from onActivityResult
     * or from the upload success listener, and resetCallbackReferences sets it to null.
     */
    private Callback mUploadVideoCallBack;
    private OnNavBarAction onNavBarAction;
    /**
     * Built once in the constructor from the view's owning activity. Every business.buy call sets
     * its own PayListener on this same helper before paying.
     */
    private final PayHelper payHelper;

    //该midea标识返回的媒体形式为图片
    private static final int kWXMediaImage = 1;

    /**
     * Item ids for the camera/gallery sheet; showPhotoSelectDialog compares the position it gets
     * back against these values.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_PIC = 2;
    private static final String IMAGE_TYPE_JPG = ".jpg";
    /**
     * States of fileChooserAction: NONE when nothing is launched, PICKER after prepareFilePicker,
     * CAMERA after takePhoto has recorded an output file.
     */
    private static final int FILE_CHOOSER_ACTION_NONE = 0;
    private static final int FILE_CHOOSER_ACTION_PICKER = 1;
    private static final int FILE_CHOOSER_ACTION_CAMERA = 2;
    /**
     * Issues request codes for page file-chooser callbacks, answers the current one through
     * complete, and drops it through cancel or cancelCurrent.
     */
    private final FileChooserRequestOwner<Uri[]> fileChooserRequestOwner =
            new FileChooserRequestOwner<>();
    /**
     * Tokens of downloads that are still running. The set is synchronized because download
     * callbacks remove tokens, possibly from other threads, while cancelResourceDownloads takes a
     * copy under the set's own lock.
     */
    private final Set<ResourceManager.RequestToken> resourceDownloadTokens =
            Collections.synchronizedSet(new HashSet<>());
    /**
     * fileChooserAction is only valid for the request whose code is in
     * fileChooserActionRequestCode; -1 means no launch is recorded. The scoped clear/discard
     * helpers rely on this pairing.
     */
    private int fileChooserAction = FILE_CHOOSER_ACTION_NONE;
    private int fileChooserActionRequestCode = -1;
    /**
     * The temp file path and the matching content or file Uri the camera is told to write to. Both
     * are set together in takePhoto and cleared together.
     */
    @Nullable
    private String pendingCameraPath;
    @Nullable
    private Uri pendingCameraUri;
    /**
     * Session ids returned by the AI audio and stream registrars; -1 means no live session.
     * releaseAudioSessions releases them and resets both to -1.
     */
    private long audioRecorderSessionId = -1;
    private long audioStreamSessionId = -1;

    /**
     * Param keys and type names for the localdata save/read handlers. The type string picks which
     * store method is used.
     */
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String LOCAL_DATA_KEY = "key";
    private static final String TYPE_INT = "int";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_BOOL = "boolean";

    private static final String STR_APP = "app";
    private static final String STR_CODE = "code";
    private static final String STR_TOKEN = "token";
    private static final String STR_INSTALLED = "installed";
    /**
     * Request code for the single-item video picker. onActivityResult checks it only after the
     * file-chooser owner has said the code is not its own.
     */
    static final int REQUEST_CODE_SELECT_VIDEO = 1002;
    private static final String MODULE_NAME_CORE = "core";
    private static final String MODULE_NAME_ENV = "env";
    private static final String MODULE_NAME_ACCOUNT = "account";
    private static final String MODULE_NAME_CLASS_ROOM = "classroom";

    private static final String CALENDAR = "calendar";
    private static final String CHANNEL = "channel";

    private static final String OPEN = "open";
    private static final String TITLE = "title";
    private static final String IMAGE_URL = "image_url";
    private static final String AVATAR = "avatar";
    private static final String ALERT = "alert";
    private static final String VIDEO = "video";
    private static final String SCHEME = "scheme";
    private static final String DIALOG = "dialog";
    private static final String NAME = "name";
    private static final String SOCIAL = "social";
    private static final String WEI_XIN = "weixin";
    private static final String MEDIA_TYPE = "media_type";
    private static final String COURSEREPORT = "courseReport";
    OnWebPageLoadListener mWebpageLoading;
    /**
     * 是否含由web页面设置的moreButton
     */
    private boolean mHasJsSetShare = false;
    private static final String MODULE_LOCAL_DATA = "localdata";
    private static final String OPEN_PARENT_CHECK = "open_parent_check";
    private static final String CORE = "core";
    /**
     * Gate for onLongClick. configWebView turns it on and disableLongClick turns it off.
     */
    private boolean supportLongClick;
    OnPageFinished mOnPageFinished;
    OnJsShareListener mOnJsShare;
    /**
     * The bridge created in the constructor. Every handler, callback lookup and script call goes
     * through it.
     */
    IWebBridge mBridge;


    public RendaVelWebView(Context context) {
        this(context, null);
    }

    /**
     * Used by terminate, the release gate and releasePdfViews, so a failed teardown step is logged
     * instead of thrown.
     */
    private void logReleaseFailure(RuntimeException exception) {
        LogEx.error("RendaVelWebView release failed: " + exception.getMessage());
    }

    @Override
    public void loadUrl(String url) {
        // Passes a fresh mutable map so the two-argument overload can add the app headers.
        loadUrl(url, new HashMap<>());
    }

    public RendaVelWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Once termination has started, every load request through this overload is dropped,
        // including reset().
        if (terminationRequested.get()) {
            return;
        }
        // A null header map is replaced, so the puts below always have a map to write into. A
        // caller's non-null map is changed in place.
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }
        // Every page load carries the app source number, formatted with the default locale, under
        // "h-src", and the app version name under "app-ver".
        additionalHttpHeaders.put("h-src",
                String.format(Locale.getDefault(), "%d", AppInstanceHelper.getAppHelper().getSource()));
        additionalHttpHeaders.put("app-ver", Util.getVersionName(getContext()));
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Set-up order matters: the bridge is created first because configWebView and every register
     * method use mBridge. The bridge gets this view as its navigation, custom navigation and
     * social callback, and payment is set up before the handlers are registered. The audio
     * registrars return session ids that are kept so release can free them.
     */
    public RendaVelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBridge = new WebBridge(this, UrlUtil.INSTANCE.getWebBridgeHost());
        configWebView();
        mBridge.setNavigationCallback(this);
        mBridge.setNavigationCustomCallback(this);
        mBridge.setSocialCallback(this);
        // The owning activity is looked up at construction time and handed to PayHelper. Later
        // handlers look up the activity again through getActivityOwner when they run.
        Activity owner = WebActivityOwner.from(this);
        payHelper = new PayHelper(owner);
        mBridge.configurePay(-1, R.string.webview_permission_require, payHelper);
        mBridge.notifyStatus(R.string.webview_permission_require);
        registerNavigationHandlers();
        // A device-info provider is attached only when the privacy policy does not need to be
        // shown first.
        if (!PrivacyHelper.needsPrivacyPolicy()) {
            mBridge.setDeviceProvider(UpLoadDeviceInfoManager.getInstance(context));
        }
        registerVideoHandler();
        registerSchemaHandler();
        registerDialogHandlers();
        registerCoreHandlers();
        registerWeChatShare();
        registerSystemShare();
        registerLocalDataHandler();
        registerDownloadResource();
        registerCalendarHandlers();
        registerPermissionHandlers();
        registerWeiXinBridge();
        reginterMainTabBridge();
        reginterPackageDownloadBridge();
        registerBusinessBuyHandler();
        registerAccountHandler();
        // The lifecycle owner comes from the construction context and is shared by the audio
        // recorder and audio stream registrations.
        LifecycleOwner lifecycleOwner = HttpTaskBuilder.asLifecycleOwner(context);
        audioRecorderSessionId = AiAudioRegister.INSTANCE.registerAudioHandler(context, mBridge,
                lifecycleOwner);
        audioStreamSessionId = AiStreamRegister.INSTANCE.registerStreamHandler(context,
                mBridge, lifecycleOwner);
        RendaVelWebViewService service = (RendaVelWebViewService) ARouter.getInstance()
                .build("/classroom/service/web").navigation();
        if (service != null) {
            service.addWebBridge(mBridge);
            service.removeWebBridge(mBridge);
        }
    }

    /**
     * maintab.select first asks AppLifeMgr to finish the activities above the current one, then
     * selects tab idx (default 0). It answers success only if that worked and the current activity
     * is a MainTabController. Otherwise the callback is never answered, though the handler still
     * returns true.
     */
    private void reginterMainTabBridge() {
        mBridge.registerHandler("maintab", "select", (param, callback) -> {
            int idx = param.getInt("idx", 0);
            if (AppLifeMgr.getInstance().finishActivitiesAbove(BaseApp.currentActivity)) {
                Activity activity = BaseApp.currentActivity;
                if (activity instanceof MainTabController) {
                    ((MainTabController) activity).selectTab(idx);
                    callback.succeed(null);
                }
            }

            return true;
        });
    }

    /**
     * core.packageDownload hands the package name to PackageDownload and answers success right
     * away, without waiting to see whether an app was opened or a download started.
     */
    private void reginterPackageDownloadBridge() {
        mBridge.registerHandler("core", "packageDownload", (param, callback) -> {
            String packageName = param.getString("packageName");
            PackageDownload.INSTANCE.openOrDownload(getContext(), packageName);
            callback.succeed(null);
            return true;
        });
    }

    /**
     * The logout handler never answers its callback. updatePhone answers later from the
     * bindAccount result: on success it puts the current user id under "token", on failure it
     * reports error code 2 with the returned message. userInfo answers only when there is a
     * current account and its JSON text parses; otherwise the page gets no reply.
     */
    private void registerAccountHandler() {
        mBridge.registerHandler(MODULE_NAME_ACCOUNT, "logout",
                (param, callback) -> {
                    AccountHelper.instance.getAccount().logout();
                    return true;
                });

        mBridge.registerHandler(MODULE_NAME_ACCOUNT, "updatePhone",
                (param, callback1) -> {
                    String phone = param.getString("phone");
                    String area = param.getString("area");
                    String code = param.getString("code");
                    String pw = param.getString("pw");
                    ((Account)AppInstanceHelper.getCurrentAccount()).getAccountTask()
                            .bindAccount(area, phone, pw, code, (ok, msg) -> {
                                if (ok) {
                                    Param param2 = new Param();
                                    param2.put("token", AppInstanceHelper.getCurrentAccount().getUserId());
                                    callback1.succeed(param2);
                                } else {
                                    callback1.fail(
                                            new com.rendavel.web.bridge.Error(MODULE_NAME_ACCOUNT, msg, 2)
                                    );
                                }
                            });
                    return true;
                });

        mBridge.registerHandler(MODULE_NAME_ACCOUNT, "userInfo",
                (param, callback) -> {
                    Account account = (Account) AppInstanceHelper.getCurrentAccount();
                    if (account != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(account.toJsonString());
                            callback.succeed(Param.fromJson(jsonObject));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                });
    }

    /**
     * Returns false, meaning not handled, when params are missing or empty or no pay helper
     * exists. Otherwise it sets a new listener on the shared helper and starts payment with the
     * page's method, channel, type, amount and context. An empty string is passed as the sixth
     * argument, and currency fields default to empty.
     */
    private void registerBusinessBuyHandler() {
        mBridge.registerHandler("business", "buy", (param, callback) -> {
            if (param == null || param.getValues().isEmpty() || payHelper == null) {
                return false;
            }

           payHelper.setPayListener(new PayListener() {
                @Override
                public void onPaySucc() {
                    if (callback != null) {
                        callback.succeed(null);
                    }
                }

                @Override
                public void onPayFail(boolean serverError, String message) {
                    if (callback != null) {
                        // Server-side failures map to error code 2 and all other failures to 1.
                        // With no callback, the message is shown as a long toast instead.
                        int errorCode = serverError ? 2 : 1;
                        callback.fail(new com.rendavel.web.bridge.Error("business", message,
                                errorCode));
                    } else {
                        RendavelToastUtils.instance.showLongToast(message);
                    }
                }
            });
           payHelper.pay(param.getInt("paymethod"),
                           param.getInt("channel"),
                           param.getInt("paytype"),
                           param.getInt("amount"),
                           param.getString("paycontext"),
                           "",
                           param.getString("currency", ""),
                           param.getString("foreign_currency_amount", ""));
           return true;
        });
    }

    /**
     * calendar.write needs an attached activity, otherwise it returns false. The page sends start
     * and end in seconds, which are multiplied by 1000 for the calendar API; for example 1200
     * becomes 1200000. The result is always answered as success, with isSuc set to 1 or 0.
     */
    private void registerCalendarHandlers() {
        mBridge.registerHandler(CALENDAR, "write", (param, callback1) -> {
            Activity activity = getActivityOwner();
            if (activity == null) {
                return false;
            }

            long start = param.getLong("start") * 1000L;
            long end = param.getLong("end") * 1000L;
            CalendarUtil.INSTANCE.addEvent(
                    activity,
                    param.getString("title"),
                    param.getString("note"),
                    param.getString("location"),
                    start,
                    end,
                    param.getInt("repeat"),
                    param.getInt("times"),
                    param.getInt("alert"),
                    aBoolean -> {
                        Param param1 = new Param();
                        param1.put("isSuc", aBoolean ? 1 : 0);
                        callback1.succeed(param1);
                        return null;
                    }
            );
            return true;
        });
    }

    /**
     * Forgets the launch state without touching the camera output file. Used when a successful
     * result has taken ownership of that file.
     */
    private void clearFileChooserLaunchState() {
        fileChooserAction = FILE_CHOOSER_ACTION_NONE;
        fileChooserActionRequestCode = -1;
        pendingCameraPath = null;
        pendingCameraUri = null;
    }

    /**
     * Deletes the pending camera output file when a camera launch was recorded, then forgets the
     * state. Used when a request is cancelled, replaced or released. A deletion error is ignored
     * so the state is still cleared.
     */
    private void discardFileChooserLaunchState() {
        if (fileChooserAction == FILE_CHOOSER_ACTION_CAMERA && pendingCameraPath != null) {
            try {
                new File(pendingCameraPath).delete();
            } catch (RuntimeException ignored) {
            }
        }
        clearFileChooserLaunchState();
    }

    /**
     * Scoped variant: it acts only when the recorded launch belongs to requestCode, so a late
     * result for an older request cannot wipe the state of a newer one.
     */
    private void discardFileChooserLaunchState(int requestCode) {
        if (fileChooserActionRequestCode == requestCode) {
            discardFileChooserLaunchState();
        }
    }

    /**
     * Scoped variant of the plain clear, with the same request-code check as the scoped discard.
     */
    private void clearFileChooserLaunchState(int requestCode) {
        if (fileChooserActionRequestCode == requestCode) {
            clearFileChooserLaunchState();
        }
    }

    /**
     * navigator.open reuses the page params as route arguments. It stores the callback under
     * CALLBACK and blanks url and fallback so the target does not see them again. The fallback
     * route is opened with empty params only when the main route fails. The handler's return value
     * reports whether the main route opened, not the fallback.
     */
    private void registerNavigationHandlers() {
        mBridge.registerHandler("navigator", "open",
                (param, callback) -> {
                    Activity activity = UiUtil.getActivity(this);
                    if (activity == null) {
                        return false;
                    }
                    String route = param.getString("url", "");
                    String fallbackRoute = param.getString("fallback");
                    param.put(CALLBACK, callback);
                    param.put(URL, "");
                    param.put("fallback", "");
                    RouterConstants routerConstants = RouterConstants.INSTANCE;
                    boolean opened = routerConstants.openRoute(activity, route, param).isSuccess();
                    if (!opened && fallbackRoute != null ) {
                        routerConstants.openRoute(activity, fallbackRoute, new Param());
                    }
                    return opened;
                });
    }

    /**
     * localdata.save returns false for missing params or an unknown type, without answering.
     * Strings default to "", ints to 0 and booleans to false when the page sends no value.
     */
    private void registerLocalDataHandler() {
        mBridge.registerHandler(MODULE_LOCAL_DATA,
                "save",
                (param, callback) -> {
                    if (param == null || param.getValues().isEmpty()) {
                        return false;
                    }
                    String key = param.getString(LOCAL_DATA_KEY);
                    String type = param.getString(TYPE);
                    if (TYPE_STRING.equals(type)) {
                        AppKeyValueStore.putString(key, param.getString(VALUE, ""));
                        callback.succeed(new Param());
                        return true;
                    } else if (TYPE_INT.equals(type)) {
                        AppKeyValueStore.putInt(key, param.getInt(VALUE, 0));
                        callback.succeed(new Param());
                        return true;
                    } else if (TYPE_BOOL.equals(type)) {
                        AppKeyValueStore.putBoolean(key, param.getBoolean(VALUE, false));
                        callback.succeed(new Param());
                        return true;
                    } else {
                        return false;
                    }
                });
        // localdata.read with type string tries to parse the stored text as a JSON object and puts
        // each of its keys at the top level of the reply. For example stored {"a":1} gives {a:1},
        // while stored hello fails to parse and gives {value:"hello"}. The default, when nothing
        // is stored, is the request's own field named like the key, or "".
        mBridge.registerHandler(MODULE_LOCAL_DATA,
                "read",
                (param, callback) -> {
                    if (param == null || param.getValues().isEmpty()) {
                        return false;
                    }
                    String key = param.getString(LOCAL_DATA_KEY);
                    String type = param.getString(TYPE);
                    if (TYPE_STRING.equals(type)) {
                        Param param1 = new Param();

                        String value = AppKeyValueStore.getStringWithDefault(
                                key,
                                param.getString(key, "")
                        );
                        try {
                            JSONObject valueJson = new JSONObject(value);
                            JSONArray array = valueJson.names();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                String name = array.getString(i);
                                param1.put(name, valueJson.get(name));
                            }
                        } catch (JSONException e) {
                            param1.put(VALUE, value);
                        }

                        callback.succeed(param1);
                        return true;
                    } else if (TYPE_INT.equals(type)) {
                        Param param1 = new Param();
                        int value =
                                AppKeyValueStore.getIntWithDefault(key, 0);
                        param1.put(VALUE, value);
                        callback.succeed(param1);
                        return true;
                    } else if (TYPE_BOOL.equals(type)) {
                        Param param1 = new Param();
                        boolean value =
                                AppKeyValueStore.getBooleanWithDefault(key, false);
                        param1.put(VALUE, value);
                        callback.succeed(param1);
                        return true;
                    } else {
                        return false;
                    }
                });
    }

    /**
     * ResourceManager is initialised each time a view is built. classroom.downloadResource answers
     * an empty url at once with error code -1. Otherwise it starts a download that can be
     * cancelled and records the token so release can cancel it.
     */
    private void registerDownloadResource() {
        ResourceManager.init(getContext(), null);
        mBridge.registerHandler(MODULE_NAME_CLASS_ROOM, "downloadResource", (param, callback) -> {
            String url = param.getString(URL);
            if (url == null || url.isEmpty()) {
                com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(MODULE_NAME_CLASS_ROOM, "empty url", -1);
                callback.fail(error);
                return true;
            }

            ResourceManager manager = ResourceManager.instance();
            // A one-element array lets the callback reach the token, which is only known after
            // downloadResourceCancellable returns. If the callback fires before the assignment,
            // releaseToken sees null and does nothing.
            final ResourceManager.RequestToken[] tokenHolder = new ResourceManager.RequestToken[1];
            ResourceManager.RequestToken token = manager.downloadResourceCancellable(url,
                    new ResourceManager.OnDownloadResourceCallback() {
                        private void releaseToken() {
                            ResourceManager.RequestToken token = tokenHolder[0];
                            if (token != null) {
                                resourceDownloadTokens.remove(token);
                            }
                        }

                        @Override
                        public void onSuccess(boolean cached, String url, String localUrl) {
                            releaseToken();
                            // A download that reports success is checked again: an empty local
                            // url, a missing file or a zero-length file is turned into a failure
                            // with code 200.
                            if (TextUtils.isEmpty(localUrl)) {
                                onFail(url, 200, "local url is empty");
                            } else {
                                String filePath = localUrl.startsWith("file://")
                                        ? localUrl.substring("file://".length())
                                        : localUrl;
                                File file = new File(filePath);
                                boolean exist = file.exists() && file.length() > 0;
                                if (exist) {
                                    Param param = new Param();
                                    param.put(URL, url);
                                    param.put("localUrl", localUrl);
                                    callback.succeed(param);
                                } else {
                                    onFail(
                                            url,
                                            200,
                                            "file exist : " + file.exists() + ", file size: " + file.length()
                                    );
                                }
                            }
                        }

                        @Override
                        public void onFail(String url, int code, String error) {
                            releaseToken();
                            com.rendavel.web.bridge.Error e = new com.rendavel.web.bridge.Error(MODULE_NAME_CLASS_ROOM, error, code);
                            callback.fail(e);
                        }
                    });
            // The token is added after the call returns. If the download already finished,
            // releaseToken ran too early to remove it, so the isActive check removes it here.
            tokenHolder[0] = token;
            resourceDownloadTokens.add(token);
            if (!token.isActive()) {
                resourceDownloadTokens.remove(token);
            }
            return true;
        });
        // classroom.progressalert needs the progress dialog service and non-null params. When
        // either is missing it still returns true without answering. It returns false only when no
        // activity is attached.
        mBridge.registerHandler(MODULE_NAME_CLASS_ROOM, "progressalert", (param, callback) -> {
            ClassRoomProgressDialogService service = (ClassRoomProgressDialogService) ARouter.getInstance()
                    .build("/classroom/class/progress/dialog").navigation();
            if (service != null && param != null) {
                Activity activity = getActivityOwner();
                if (activity == null) {
                    return false;
                }
                service.showDialog(activity, param.toJson(), param1 -> {
                    if (callback != null) {
                        callback.succeed(param1);
                    }
                    return null;
                });
            }
            return true;
        });
    }

    private void registerPermissionHandlers() {
        PermissionRegister.registerPermissionHandler(this);
    }

    /**
     * scheme.open checks first whether any activity can handle the url. NEW_TASK is set because
     * the intent is started from the view's context, which may not be an activity. If nothing can
     * handle it, the handler answers error code 2 and returns false.
     */
    private void registerSchemaHandler() {
        mBridge.registerHandler(SCHEME, OPEN, (param, callback) -> {
            String url = param.getString(URL);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //判断是否有APP支持
            List<ResolveInfo> activities = AndroidPlatformUtil.queryIntentActivitiesCompat(
                    getContext().getPackageManager(),
                    intent
            );
            if (!activities.isEmpty()) {
                getContext().startActivity(intent);
                callback.succeed(new Param());
            } else {
                //没有处理的
                com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(SCHEME, "没有安装APP", 2);
                callback.fail(error);
                return false;
            }

            return true;
        });
    }

    /**
     * dialog.parent runs the parent check only while the stored OPEN_PARENT_CHECK flag is true
     * (default true). When the flag is false it returns true without answering. A dialog result of
     * 0 means the check passed; anything else fails with code 2.
     */
    private void registerDialogHandlers() {
        mBridge.registerHandler(DIALOG, "parent", (param, callback) -> {
            if (AppKeyValueStore.getBooleanWithDefault(OPEN_PARENT_CHECK, true)) {
                Activity secureActivity = getActivityOwner();
                if (secureActivity == null) {
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(DIALOG, "\u9875\u9762\u5df2\u5173\u95ed", 2);
                    callback.fail(error);
                    return false;
                }
                new ParentCheckDlg().showDialog(secureActivity, false, result -> {
                    if (result == 0) {
                        callback.succeed(null);
                    } else {
                        com.rendavel.web.bridge.Error e = new com.rendavel.web.bridge.Error(DIALOG, "\u5bb6\u957f\u9a8c\u8bc1\u5931\u8d25", 2);
                        callback.fail(e);
                    }
                });
            }
            return true;
        });
        // dialog.classGiftWeekly expects the PARAMS field to hold a JSON object string. A parse
        // failure is answered with error code 2. When the service cannot be found, nothing is
        // answered.
        mBridge.registerHandler(DIALOG, "classGiftWeekly", (param, callback) -> {
            ClassGiftWeeklyDialogService service =
                    (ClassGiftWeeklyDialogService) ARouter.getInstance()
                            .build("/advertise/service/class/gift/weekly")
                            .navigation();
            if (service != null) {
                Activity activity = getActivityOwner();
                if (activity == null) {
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(DIALOG, "\u9875\u9762\u5df2\u5173\u95ed", 2);
                    callback.fail(error);
                    return false;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(param.getString(PARAMS));
                    service.showClassGiftWeeklyDialog(activity, jsonObject, param1 -> {
                        if (callback != null) {
                            callback.succeed(param1);
                        }
                        return null;
                    });
                } catch (JSONException e) {
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(DIALOG, "数据解析异常", 2);
                    callback.fail(error);
                }
            }

            return true;
        });
        // dialog.liftrate returns whatever the finish-class manager decides for the parsed params.
        // Only a JSON parse failure is answered here. Null params return true without a reply.
        mBridge.registerHandler(DIALOG, "liftrate", (param, callback) -> {
            if (param != null) {
                JSONObject object;
                try {
                    object = new JSONObject(param.getString("params"));
                    return FinishClassProgressManager.INSTANCE
                            .getServiceForView(object,this, callback);
                } catch (JSONException e) {
                    callback.fail(new com.rendavel.web.bridge.Error(DIALOG, "完课弹框数据解析异常", 2));
                    return true;
                }
            }
            return true;
        });
        // courseReport.alert follows the same pattern as classGiftWeekly: look up the service,
        // require an activity, parse PARAMS, and fail with code 2 when parsing fails.
        mBridge.registerHandler(COURSEREPORT, ALERT, (param, callback) -> {
            StudyDiaryShareService service =
                    (StudyDiaryShareService) ARouter.getInstance()
                            .build("/junior_afterclass/service/class/report/share")
                            .navigation();
            if (service != null) {
                Activity activity = getActivityOwner();
                if (activity == null) {
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(COURSEREPORT, "\u9875\u9762\u5df2\u5173\u95ed", 2);
                    callback.fail(error);
                    return false;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(param.getString(PARAMS));
                    service.shareStudyDiary(jsonObject, activity, param1 -> {
                        if (callback != null) {
                            callback.succeed(param1);
                        }
                        return null;
                    });
                } catch (JSONException e) {
                    com.rendavel.web.bridge.Error error = new com.rendavel.web.bridge.Error(DIALOG, "课程报告数据解析异常", 2);
                    callback.fail(error);
                }
            }

            return true;
        });
    }

    /**
     * env.checkAppInstall needs a top activity, otherwise it returns false. Only the weixin app
     * name is actually checked; every other name is reported as not installed.
     */
    private void registerCoreHandlers() {
        mBridge.registerHandler(MODULE_NAME_ENV, "checkAppInstall",
                (param, callback) -> {
                    Activity topActivity = AppLifeMgr.getInstance().getTopActivity();
                    if (null == topActivity) {
                        return false;
                    }

                    Param param1 = new Param();
                    String app = param.getString(STR_APP);
                    if (app.equals(WEI_XIN)) {
                        param1.put(STR_INSTALLED, WeiXinHelper.isWeChatInstalled(getContext()));
                    } else {
                        param1.put(STR_INSTALLED, false);
                    }
                    callback.succeed(param1);
                    return true;
                });
        // core.appenv reports "test", then "product", then "unknown", in that order of checks
        // against the server environment.
        mBridge.registerHandler(CORE,
                "appenv",
                (param, callback) -> {
                    Param param1 = new Param();
                    ServerUrlUtil serverUrl = ServerUrlUtil.INSTANCE;
                    String env = serverUrl.isTestEnv()
                            ? "test"
                            : (serverUrl.isProduction() ? "product" : "unknown");
                    param1.put("env", env);
                    callback.succeed(param1);
                    return true;
                });

        // core.info merges the header info with the list of registered handler keys and the
        // current account's guest flag, nickname and avatar.
        mBridge.registerHandler("core",
                "info",
                (param, callback) -> {
                    JSONObject object = new JSONObject();
                    IWebBridge.fillHeaderInfo(object);
                    try {
                        object.put("methods", Arrays.asList(mBridge.getHandlerMap().keySet().toArray()));
                        object.put("guest", AccountImpl.getImpl().isGuest());
                        object.put("name", AccountImpl.getImpl().getNickName());
                        object.put("avatar", AccountImpl.getImpl().getAvatar());
                    } catch (JSONException e) {
                        throw new RuntimeException();
                    }
                    callback.succeed(Param.fromJson(object));
                    return true;
                });
    }

    /**
     * social.systemshare shares the params' "text" field as plain text; a missing field shares an
     * empty string. It returns false only when no activity is attached.
     */
    private void registerSystemShare() {
        mBridge.registerHandler(SOCIAL, "systemshare", (param, callback) -> {
            Activity secureActivity = getActivityOwner();
            if (secureActivity == null) {
                return false;
            }

            if (param != null) {
                String text = param.toJson().optString("text", "");
                SystemShareHelper helper = new SystemShareHelper.Builder(secureActivity)
                        .setContentType("text/plain")
                        .setTextContent(text)
                        .build();
                helper.share();
            }

            return true;
        });
    }

    /**
     * social.shareWeChat fills in blanks: title falls back to the page title, url to the current
     * url, and description to the title. image_url and avatar fill each other, so image_url a.png
     * with no avatar gives a.png for both. media_type 1 selects an image share, anything else a
     * web page share.
     */
    private void registerWeChatShare() {
        mBridge.registerHandler(
                SOCIAL,
                "shareWeChat",
                (param, callback) -> {
                    String title = param.getString(TITLE, "");
                    title = title.isEmpty() ? getTitle() : title;

                    String url = param.getString(URL, "");
                    url = url.isEmpty() ? getUrl() : url;

                    String summary = param.getString(DESCRIPTION, "");
                    summary = summary.isEmpty() ? title : summary;

                    String imageUrl = param.getString(IMAGE_URL, "");
                    String avatar = param.getString(AVATAR, "");
                    avatar = avatar.isEmpty() && !imageUrl.isEmpty() ? imageUrl : avatar;
                    imageUrl = imageUrl.isEmpty() && !avatar.isEmpty() ? avatar : imageUrl;
                    int mediaType = param.getInt(MEDIA_TYPE, 0);
                    ViewModuleShare.WXMediaType wxMediaType
                            = mediaType == kWXMediaImage ? ViewModuleShare.WXMediaType.kImage : ViewModuleShare.WXMediaType.kWebPage;
                    // Nothing happens unless a share listener is set. The page is answered only on
                    // a successful share, with the channel name when it is one of the two known
                    // channels.
                    if (mOnJsShare != null) {
                        mOnJsShare.onShareToWeChat(title, summary, imageUrl, avatar, url, wxMediaType,
                                new OnShareReturnListener() {
                                    @Override
                                    public void onShareReturn(boolean success, int channel) {
                                        if (success && callback != null) {
                                            Param result = new Param();
                                            if (channel == SocialType.kWeiXinCircle.getValue()) {
                                                result.put("channel", "WeChatCircle");
                                            } else if (channel == SocialType.kWeiXin.getValue()) {
                                                result.put("channel", "WeChatFriend");
                                            }
                                            callback.succeed(result);
                                        }
                                    }

                                    @Override
                                    public void onShareClick(int action) {

                                    }
                                });
                    }
                    return true;
                });
    }

    /**
     * video.upload saves the callback and opens the single-item picker without camera, under
     * REQUEST_CODE_SELECT_VIDEO. The answer comes later, from onActivityResult or from the upload
     * listener.
     */
    private void registerVideoHandler() {
        mBridge.registerHandler(VIDEO, "upload", (param, callback) -> {
            Activity activity = getActivityOwner();
            if (activity == null) {
                com.rendavel.web.bridge.Error error =
                        new com.rendavel.web.bridge.Error(VIDEO, "\u9875\u9762\u5df2\u5173\u95ed", 2);
                callback.fail(error);
                return false;
            }

            mUploadVideoCallBack = callback;
            LocalPictureSelectUtils.INSTANCE.startPicker(
                    activity,
                    new LocalPictureSelectUtils.Builder()
                            .setSelectCount(1)
                            .setShowCamera(false)
                            .setRequestCode(REQUEST_CODE_SELECT_VIDEO));

            return true;
        });
    }

    /**
     * weixin.requestAuth answers with the returned code and appId, or fails with error code 0 and
     * the returned message.
     */
    private void registerWeiXinBridge() {
        mBridge.registerHandler(WEI_XIN, "requestAuth", (param, callback) -> {
            WeiXinHelper.getInstance().requestAuth("auth_code", new WeiXinHelper.AuthReqListener() {
                @Override
                public void onAuthReqGetFailed(String error) {
                    callback.fail(new com.rendavel.web.bridge.Error(WEI_XIN, error, 0));
                }

                @Override
                public void onAuthReqGetSuccess(String code, String appId) {
                    Param result = new Param();
                    result.put("code", code);
                    result.put("appId", appId);
                    callback.succeed(result);
                }
            });

            return true;
        });
    }

    /**
     * Push and foreground/background listeners are registered for as long as the view is attached.
     * onDetachedFromWindow and release remove them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PushMessageHandler.register(this, this);
        BackgroundObserver.getInstance().addListener(this);
    }

    /**
     * Creates the cache directory when a base path exists, then turns zoom off, allows mixed
     * content in compatibility mode, installs the page, download and chrome clients, turns on long
     * press and focus for the keyboard, and exposes the JavaScript interface under
     * JS_INTERFACE_NAME.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        // 本地缓存目录
        String baseCachePath = AppCacheDirectories.getBasePath();
        if (baseCachePath != null) {
            File cacheDirFile = new File(baseCachePath);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
        }
        mBridge.loadUrl(baseCachePath);

        // 基础配置
        getPalSettings().setBuiltInZoomControls(false);
        getPalSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 不支持缩放
        getPalSettings().setSupportZoom(false);

        // Webview事件设置
        this.setWebViewClient(new MyWebViewClient(this, getContext()));
        this.setDownloadListener(new MyWebViewDownLoadListener(getContext(), this));
        // 这个接口设置浏览器应用程序的WebChromeClient类的对象
        setWebChromeClient(new MyWebChromeClient(this));
        // 长按图片响应处理
        this.setOnLongClickListener(this);

        // 关于键盘的辅助函数
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // js交互
        addJavascriptInterface(
                new RendaVelJavaScriptInterface(this, this),
                JS_INTERFACE_NAME);

        mBridge.setVoiceRecord(new VoiceRecordBackground(getContext()));
        mBridge.getVoiceRecord().setDebug(true);
        // Voice recordings are capped at 3 * 60 * 1000 = 180000 ms.
        mBridge.getVoiceRecord().setMaxDuration(3 * 60 * 1000);

        //开启长按事件
        supportLongClick = true;
    }


    /**
     * 禁用js
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void disableJavaScript() {
        getPalSettings().setJavaScriptEnabled(false);
    }

    /**
     * 注销Push Message和BackgroundObserver
     */
    private void unregisterObservers() {
        PushMessageHandler.unregister(this);
        BackgroundObserver.getInstance().removeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterObservers();
    }

    public IWebBridge getWebBridge() {
        return mBridge;
    }

    /**
     * 禁用长按图片事件
     */
    public void disableLongClick() {
        supportLongClick = false;
    }

    public void setOnNavBarAction(OnNavBarAction navBarAction) {
        this.onNavBarAction = navBarAction;
    }

    public void setOnPageFinished(OnPageFinished onPageFinished) {
        mOnPageFinished = onPageFinished;
    }

    /**
     * Only the value 2 shows the close button; every other value hides it. Without a nav-bar
     * listener the call is ignored.
     */
    @Override
    public void setCloseButtonVisibility(int visibility) {
        if (onNavBarAction == null) {
            return;
        }
        onNavBarAction.setNavBarCloseButtonVisible(visibility == 2);
    }

    /**
     * Handles long presses only while supportLongClick is on, and only for hit-test types 5, 6 and
     * 8. For these it loads the pressed image and shows a sheet with a save item (id 0), plus a QR
     * item (id 1) when a QR code can be read from the bitmap.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!supportLongClick) {
            return false;
        }

        HitTestResult result = getPalHitTestResult();
        if (null == result) {
            return false;
        }

        //表示图片
        int type = result.getType();
        if (type == 5 || type == 6 || type == 8) {

            // 获取图片的链接，图片长按事件的响应
            final String linkUrl = result.getExtra();
            ImageLoadUtil.instance.getImageLoader().loadImage(linkUrl, (isSuccess, bmp, uri) -> {
                if (!isSuccess || bmp == null) {
                    return;
                }

                Activity secureActivity = getActivityOwner();
                if (secureActivity == null) {
                    return;
                }

                final ArrayList<XCEditSheet.Item> items = new ArrayList<>();
                items.add(new XCEditSheet.Item(0, getContext().getString(R.string.webview_save_picture)));

                final Result decodeResult = ZxingUtil.parseQrCode(bmp);
                if (decodeResult != null) {
                    items.add(new XCEditSheet.Item(1, getContext().getString(R.string.webview_decode_qr)));
                }

                XCEditSheet.show(secureActivity, null, items, position -> {
                    if (position == 0) {
                        // The saved file is named with the current milliseconds plus .jpg in the
                        // directory returned by getSoundDir, and is added to the media store only
                        // when the bitmap was written.
                        File dst = new File(AppStoragePaths.getSoundDir()
                                + System.currentTimeMillis() + ".jpg");
                        if (MediaFiles.saveBitmap(bmp, dst)) {
                            MediaFiles.addToMediaStore(getContext(), dst);
                            RendavelToastUtils.instance.showLongToast(AndroidPlatformUtil.isChineseLanguage() ? "已保存到相册" : "Saved to gallery");
                        }
                    } else if (1 == position) {
                        if (decodeResult != null) {
                            Activity secureActivityInner = getActivityOwner();
                            if (secureActivityInner == null) {
                                return;
                            }
                            final String url = decodeResult.getText();
                            Param param = new Param();
                            param.put(METHOD, "openInBrowser");
                            param.put(URL, url);
                            // The decoded text is first sent to the open-in-browser route. If that
                            // route succeeds, the url is also opened through AndroidPlatformUtil.
                            // If the route fails, only network urls are loaded in this view.
                            if (RouterConstants.INSTANCE.openRoute(
                                    secureActivityInner, "/app/web/open/in/browser", param).isSuccess()) {
                                try {
                                    AndroidPlatformUtil.openUrl(getContext(), url);
                                } catch (Exception ignored) {
                                }
                            } else if (URLUtil.isNetworkUrl(url)) {
                                loadUrl(url);
                            }
                        }
                    }
                });
            });
            return true;
        }
        return false;
    }

    public void setJsShare(boolean hasJsSetShare) {
        mHasJsSetShare = hasJsSetShare;
    }

    public boolean hasJsSetShare() {
        return mHasJsSetShare;
    }

    /**
     * When the page has set up its own share, this asks the page script to send back its share
     * object and returns false so the caller skips the native share.
     */
    public boolean canShare() {
        if (hasJsSetShare()) {
            mBridge.runScript("rendavel.shareRendaVel(JSON.stringify(document.shareObject))");
            return false;
        }
        return true;
    }

    /**
     * Back presses go to the page's primary callback when the bridge is ready; returning true
     * means the page consumed the press.
     */
    public boolean onBackPressed() {
        if (mBridge.isReady() && mBridge.getPrimaryCallback() != null) {
            Param param = new Param();
            mBridge.getPrimaryCallback().succeed(param);
            return true;
        }
        return false;
    }

    @Override
    public boolean canGoBack() {
        // History navigation is refused until the bridge reports ready.
        return mBridge.isReady() && super.canGoBack();
    }

    @Override
    public void back() {

    }

    /**
     * Type 1 shows the nav bar, 2 hides it, and 3 switches to immersive mode; other values are
     * ignored.
     */
    @Override
    public void setFullScreen(int type) {
        if (onNavBarAction == null) {
            return;
        }

        if (type == 1 || type == 2) {
            onNavBarAction.setNavBarVisible(type == 1);
            return;
        }
        if (type == 3) {
            onNavBarAction.setImmersiveMode();
        }
    }

    public void setWebInterceptor(WebHttpInterceptor webInterceptor) {

    }

    @Override
    public void orientationSetting(String orientation) {

    }

    /**
     * Records whether the page uses a custom share and notifies the share listener that the setup
     * is done.
     */
    @Override
    public void setupNavigationBar(boolean isCustomShare) {
        mHasJsSetShare = isCustomShare;
        if (mOnJsShare != null) {
            mOnJsShare.onJsShareConfigured();
        }
    }

    @Override
    public void setCustomRightBarButtons(List<String> buttons, Callback callback) {

    }

    /**
     * Uses the same fallbacks as shareWeChat, but the image order differs: image_url falls back to
     * avatar first, then avatar takes the possibly updated image_url. show_type defaults to the
     * large card, and showPage is turned into a SocialType. Nothing is shared without a share
     * listener.
     */
    @Override
    public void shareWithConfig(Param configs, OnShareReturnListener shareReturn, int showPage) {
        String title = configs.getString(TITLE, "");
        title = title.isEmpty() ? getTitle() : title;

        String url = configs.getString(URL, "");
        url = url.isEmpty() ? getUrl() : url;

        String description = configs.getString(DESCRIPTION, "");
        description = description.isEmpty() ? title : description;

        // 优先使用image_url, 若image_url为空，则使用avatar
        String imageUrl = configs.getString(IMAGE_URL, "");
        String avatar = configs.getString(AVATAR, "");

        imageUrl = imageUrl.isEmpty() ? avatar : imageUrl;
        avatar = avatar.isEmpty() ? imageUrl : avatar;

        String action = configs.getString("action", "");

        int cardType = configs.getInt("show_type",
                RendaVelCard.ShowType.kLargeCard.value() );
        String route = configs.getString("route", "");
        int mediaType = configs.getInt(MEDIA_TYPE, 0);

        ViewModuleShare.WXMediaType wxMediaType = mediaType == kWXMediaImage
                ? ViewModuleShare.WXMediaType.kImage : ViewModuleShare.WXMediaType.kWebPage;

        boolean rendavelShareEnable = configs.getBoolean("rendavel_share_enable", true);

        WXMiniProgramObject miniProgram = WXProgramShareContent.fromParam(configs);

        String thumbImageUrl = configs.getString("miniprogram_image");

        if (mOnJsShare != null) {

            WebViewShareParams shareParams = new WebViewShareParams(title,
                    description, avatar, SocialType.fromValue(showPage), imageUrl,
                    url, action, route, cardType, rendavelShareEnable);

            mOnJsShare.onShare(shareParams, null, miniProgram,
                    thumbImageUrl, shareReturn, wxMediaType);
        }
    }

    /**
     * Reload is skipped once termination has started or the engine is destroyed.
     */
    @Override
    public void reload() {
        if (!hasDestroy()) {
            super.reload();
        }
    }

    /**
     * Goes through the overridden loadUrl, so it gets the app headers and is ignored after
     * termination.
     */
    public void reset() {
        loadUrl("about:blank");
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (!hasDestroy()) {
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Reports destroyed as soon as terminate has set the flag, before the engine itself is torn
     * down.
     */
    @Override
    public boolean hasDestroy() {
        return terminationRequested.get() || super.hasDestroy();
    }

    /**
     * clear, release and destroy all lead to terminate, so every teardown path shares the same
     * single-run guard.
     */
    public void clear() {
        release();
    }

    private void release() {
        terminate();
    }

    /**
     * compareAndSet lets only the first caller continue. The bridge is marked released first; if
     * that throws, the failure is logged, but the return inside try still runs the finally block.
     * Main-thread release is therefore scheduled in every case, directly when already on the main
     * thread, otherwise through a posted Handler.
     */
    public void terminate() {
        if (!terminationRequested.compareAndSet(false, true)) {
            return;
        }
        try {
            try {
                mBridge.markReleased();
            } catch (RuntimeException exception) {
                logReleaseFailure(exception);
                return;
            }
        } finally {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                releaseOnMainThread();
            } else {
                new android.os.Handler(Looper.getMainLooper())
                        .post(this::releaseOnMainThread);
            }
        }
    }

    @Override
    public void destroy() {
        release();
    }

    /**
     * Step order matters: script access is cut first (JavaScript off, interfaces removed), then
     * observers and the parent link, loading, callbacks, downloads, audio, recording and upload.
     * After that the history is cleared and a blank page loaded through super, because the
     * overridden loadUrl would drop it now that the flag is set. PDF work, child views and
     * listeners follow, and the engine is destroyed last.
     */
    private void releaseOnMainThread() {
        releaseGate.releaseOnce(
                Arrays.asList(
                        () -> disableJavaScript(),
                        () -> removeBridgeInterfaces(),
                        () -> unregisterObservers(),
                        () -> detachFromParent(),
                        this::stopLoading,
                        () -> releaseCallbacks(),
                        () -> cancelResourceDownloads(),
                        () -> releaseAudioSessions(),
                        () -> cancelVoiceRecording(),
                        () -> cancelVideoUpload(),
                        () -> unregisterDownloadResourceWithProgress(),
                        this::clearHistory,
                        () -> super.loadUrl("about:blank"),
                        () -> cancelPdfRequest(),
                        this::releasePdfViews,
                        this::removeAllViews,
                        () -> clearListenerReferences()),
                () -> destroyWebEngine(),
                exception -> logReleaseFailure(exception)
        );
    }

    /**
     * Removes the interface added in configWebView as well as the "RendavelBridgeAndroid" name.
     */
    private void removeBridgeInterfaces() {
        removeJavascriptInterface("RendavelBridgeAndroid");
        removeJavascriptInterface(JS_INTERFACE_NAME);
    }

    private void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * The tokens are copied and the set emptied inside one synchronized block, since copying
     * iterates the set. Cancelling happens outside the lock, on the copy.
     */
    private void cancelResourceDownloads() {
        List<ResourceManager.RequestToken> tokens;
        synchronized (resourceDownloadTokens) {
            tokens = new ArrayList<>(resourceDownloadTokens);
            resourceDownloadTokens.clear();
        }
        if (tokens.isEmpty()) {
            return;
        }
        ResourceManager manager = ResourceManager.instance();
        for (ResourceManager.RequestToken token : tokens) {
            manager.cancelDownloadResource(token);
        }
    }

    /**
     * Deletes any pending camera file, closes the file-chooser owner, and drops the video callback
     * and the bridge's page state.
     */
    private void releaseCallbacks() {
        discardFileChooserLaunchState();
        fileChooserRequestOwner.close();
        resetCallbackReferences();
    }

    private void cancelPdfRequest() {
        PdfDocumentUtil.INSTANCE.cancelPdfRequest(this);
    }

    private void resetCallbackReferences() {
        mUploadVideoCallBack = null;
        mBridge.onPageReset();
    }

    /**
     * The finally block removes the recorder from the bridge even when cancel throws.
     */
    private void cancelVoiceRecording() {
        if (mBridge.getVoiceRecord() != null) {
            try {
                mBridge.getVoiceRecord().cancel();
            } finally {
                mBridge.setVoiceRecord(null);
            }
        }
    }

    private void releaseAudioSessions() {
        AiAudioRegister.INSTANCE.releaseSession(audioRecorderSessionId);
        AiStreamRegister.INSTANCE.releaseSession(audioStreamSessionId);
        audioRecorderSessionId = -1;
        audioStreamSessionId = -1;
    }

    /**
     * The field is cleared before cancelling, so the task is cancelled at most once through this
     * path.
     */
    private void cancelVideoUpload() {
        UploadTask task = mVideoUploadTask;
        mVideoUploadTask = null;
        if (task != null) {
            task.cancelUpload();
        }
    }

    /**
     * Calls the base destroy directly, because this class's destroy now only starts terminate.
     */
    private void destroyWebEngine() {
        super.destroy();
    }

    /**
     * Drops every listener and bridge callback that points back into the app. It is the last step
     * in the release list.
     */
    private void clearListenerReferences() {
        mBridge.setJsInterceptor(null);
        setOnLongClickListener(null);
        mOnPageFinished = null;
        mOnJsShare = null;
        mWebpageLoading = null;
        onNavBarAction = null;
        mBridge.setNavigationCallback(null);
        mBridge.setNavigationCustomCallback(null);
        mBridge.setSocialCallback(null);
        mBridge.setNaClickListener(null);
    }

    /**
     * Tells the classroom web service, when it is found, that the page has loaded.
     */
    private void unregisterDownloadResourceWithProgress() {
        RendaVelWebViewService service =
                (RendaVelWebViewService) ARouter.getInstance().build("/classroom/service/web").navigation();
        if (null != service) {
            service.onPageLoaded();
        }
    }

    public void setOnJsShare(OnJsShareListener onJsShare) {
        mOnJsShare = onJsShare;
    }

    public void setOnNavCloseListener(OnNaClickListener onNavCloseListener) {
        mBridge.setNaClickListener(onNavCloseListener);
    }

    /**
     * Lets callers add their own module/method handlers beside the built-in ones.
     */
    public void registerWebBridgeHandler(@NonNull String module,
                                         @NonNull String name,
                                         @NonNull Handler handler) {
        mBridge.registerHandler(module, name, handler);
    }

    public void setWebPageLoadingListener(OnWebPageLoadListener webpageLoading) {
        mWebpageLoading = webpageLoading;
    }

    /**
     * File-url access and universal access from file urls are always switched together.
     */
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        getPalSettings().setAllowFileAccessFromFileURLs(allow);
        getPalSettings().setAllowUniversalAccessFromFileURLs(allow);
    }

    /**
     * 收到推送消息的回调
     *
     * @param type   自定义业务类型
     * @param object 数据结构
     */
    @Override
    public void onMessage(int type, JSONObject object) {
        // The push type is used as the bridge callback id. The page gets msgtype and data only if
        // it registered a callback under that id.
        Callback callback = mBridge.getCallbackById(type);
        if (callback != null) {
            Param param = new Param();
            param.put("msgtype", type);
            param.put("data", object);
            callback.succeed(param);

        }
    }

    /**
     * Releases and removes existing PDF children first, so this method leaves exactly one PDF view
     * attached.
     */
    public void replacePdfView(@NonNull PdfRendererView pdfRendererView) {
        releasePdfViews();
        addView(pdfRendererView);
    }

    /**
     * The view is always released; it is removed only when this web view is its parent.
     */
    public void removePdfView(@NonNull PdfRendererView pdfRendererView) {
        if (pdfRendererView.getParent() == this) {
            pdfRendererView.release();
            removeView(pdfRendererView);
            return;
        }
        pdfRendererView.release();
    }

    /**
     * Walks the children from last to first so that removeViewAt does not shift the indices still
     * to be visited; with 3 children, removing index 2 leaves 0 and 1 in place. The finally block
     * removes the child even when its release throws.
     */
    void releasePdfViews() {
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);
            if (child instanceof PdfRendererView) {
                try {
                    ((PdfRendererView) child).release();
                } catch (RuntimeException exception) {
                    logReleaseFailure(exception);
                } finally {
                    removeViewAt(index);
                }
            }
        }
    }

    /**
     * 在回到前台时，回调
     */
    @Override
    public void onAppTurnForeground() {
        // App-level foreground and background events send type 1, while onResume and onPause send
        // type 0, so the page can tell the two apart.
        if (mBridge.getRefreshCallback() != null) {
            Param param = new Param();
            param.put(TYPE, 1);
            mBridge.getRefreshCallback().succeed(param);
        }
    }

    /**
     * 进入后台回调
     */
    @Override
    public void onAppTurnBackground() {
        if (mBridge.getCloseCallback() != null) {
            Param param = new Param();
            param.put(TYPE, 1);
            mBridge.getCloseCallback().succeed(param);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBridge.getCloseCallback() != null) {
            Param param = new Param();
            param.put(TYPE, 0);
            mBridge.getCloseCallback().succeed(param);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBridge.getRefreshCallback() != null) {
            Param param = new Param();
            param.put(TYPE, 0);
            mBridge.getRefreshCallback().succeed(param);
        }
    }

    /**
     * 拦截touch事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On down and move, every ancestor is told not to intercept, so scrolling parents do not
        // take the gesture. On up, cancel and other actions the block is lifted, because disallow
        // is false.
        if (null != ev) {
            int action = ev.getActionMasked();
            boolean disallow;
            //按下和移动时禁止所有父容器拦截事件
            disallow = (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_MOVE);

            ViewParent start = getParent();
            while (start != null) {
                start.requestDisallowInterceptTouchEvent(disallow);
                start = start.getParent();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the owning activity only while this view is attached. Handlers treat null as a
     * closed page.
     */
    @Nullable
    Activity getActivityOwner() {
        return WebActivityOwner.fromAttached(this);
    }

    /**
     * Starts the activity from the enclosing fragment when one is found, is added and belongs to
     * the same activity, so the result comes back through that fragment. findFragment throws
     * IllegalStateException when there is none, and the activity is used instead.
     */
    void startFileChooserActivityForResult(@NonNull Activity activity,
                                           @NonNull Intent intent,
                                           int requestCode) {
        Fragment owner = null;
        try {
            owner = FragmentManager.findFragment(this);
        } catch (IllegalStateException ignored) {
        }
        if (owner != null && owner.isAdded() && owner.getActivity() == activity) {
            owner.startActivityForResult(intent, requestCode);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    boolean isFileChooserRequestActive(int requestCode) {
        return fileChooserRequestOwner.isCurrent(requestCode);
    }

    /**
     * Deletes any camera file recorded for this request, then cancels the request. Returns what
     * the owner's cancel reports.
     */
    boolean cancelFileChooser(int requestCode) {
        discardFileChooserLaunchState(requestCode);
        return fileChooserRequestOwner.cancel(requestCode);
    }

    /**
     * Wraps an old single-Uri callback: it receives the first Uri, or null for a null or empty
     * result. State from any earlier launch is discarded before a new code is issued.
     */
    int beginLegacyFileChooser(@NonNull ValueCallback<Uri> callback) {
        discardFileChooserLaunchState();
        return fileChooserRequestOwner.replace(uris -> callback.receiveValue(
                uris == null || uris.length == 0 ? null : uris[0])).getRequestCode();
    }

    /**
     * Discards launch state, cancels the current chooser request, and clears the video callback
     * and bridge page state.
     */
    void resetCallbacks() {
        discardFileChooserLaunchState();
        fileChooserRequestOwner.cancelCurrent();
        resetCallbackReferences();
    }

    /**
     * Discards any earlier launch state, then registers the multi-Uri callback and returns its new
     * request code.
     */
    int beginFileChooser(@NonNull ValueCallback<Uri[]> callback) {
        discardFileChooserLaunchState();
        return fileChooserRequestOwner.replace(callback::receiveValue).getRequestCode();
    }

    /**
     * Records a picker launch for requestCode, but only while that request is still current.
     * Earlier state is cleared, not discarded.
     */
    boolean prepareFilePicker(int requestCode) {
        if (!fileChooserRequestOwner.isCurrent(requestCode)) {
            return false;
        }
        clearFileChooserLaunchState();
        fileChooserAction = FILE_CHOOSER_ACTION_PICKER;
        fileChooserActionRequestCode = requestCode;
        return true;
    }

    /**
     * Shows the camera/gallery sheet for a current request. Every failure path, including no
     * activity, a throw while showing, or an unknown position, cancels the request so the page
     * callback is never left waiting. The current check is repeated when the user picks, since the
     * request may have been replaced.
     */
    void showPhotoSelectDialog(final int requestCode) {
        if (!fileChooserRequestOwner.isCurrent(requestCode)) {
            return;
        }
        Activity activity = getActivityOwner();
        if (activity == null) {
            cancelFileChooser(requestCode);
            return;
        }
        final ArrayList<RendaVelSelectSheet.Item> items = new ArrayList<>();
        items.add(new RendaVelSelectSheet.Item(TAKE_PHOTO, activity.getString(R.string.webview_camera)));
        items.add(new RendaVelSelectSheet.Item(SELECT_PIC, activity.getString(R.string.webview_photo)));
        try {
            new RendaVelSelectSheet(activity, "", items, (position) -> {
                if (!fileChooserRequestOwner.isCurrent(requestCode)) {
                    return;
                }
                if (position == TAKE_PHOTO) {
                    takePhoto(activity, requestCode);
                } else if (position == SELECT_PIC) {
                    launchImagePicker(requestCode);
                } else {
                    cancelFileChooser(requestCode);
                }
            }).show();
        } catch (RuntimeException exception) {
            cancelFileChooser(requestCode);
        }
    }

    /**
     * Any failure (no activity, request no longer current, or a launch exception) ends in
     * cancelFileChooser. A successful launch returns early.
     */
    private void launchImagePicker(int requestCode) {
        Activity activity = getActivityOwner();
        if (activity != null && prepareFilePicker(requestCode)) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startFileChooserActivityForResult(activity,
                        Intent.createChooser(intent, getContext().getString(R.string.webview_file_chooser)),
                        requestCode);
                return;
            } catch (RuntimeException exception) {
                cancelFileChooser(requestCode);
                return;
            }
        }
        cancelFileChooser(requestCode);
    }

    /**
     * The permission reply arrives later, so it checks again that the request is current and that
     * the same usable activity still owns the view. On API 24 and above the output Uri comes from
     * the FileProvider with authority package name + ".fileProvider"; below that a plain file Uri
     * is used. The launch state is stored before starting so onActivityResult can find it.
     * ClipData and the grant flags give the camera app access to that Uri.
     */
    private void takePhoto(Activity activity, int requestCode) {
        try {
            PermissionUtil.INSTANCE.requestPermissionSimple(
                    activity,
                    Manifest.permission.CAMERA,
                    (success) -> {
                        if (!fileChooserRequestOwner.isCurrent(requestCode)) {
                            return null;
                        }
                        Activity currentActivity = getActivityOwner();
                        if (success
                                && currentActivity == activity
                                && WebActivityOwner.isUsable(activity)) {
                            String imagePath = createTakePhotoPath();
                            if (imagePath == null) {
                                cancelFileChooser(requestCode);
                                return null;
                            }
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File imageFile = new File(imagePath);
                                Uri imageUri;
                                if (AndroidPlatformUtil.isSdkAtLeast(24)) {
                                    imageUri = FileProvider.getUriForFile(
                                            getContext(),
                                            BaseApp.getApplication().getPackageName() + ".fileProvider",
                                            imageFile);
                                } else {
                                    imageUri = Uri.fromFile(imageFile);
                                }
                                fileChooserAction = FILE_CHOOSER_ACTION_CAMERA;
                                fileChooserActionRequestCode = requestCode;
                                pendingCameraPath = imagePath;
                                pendingCameraUri = imageUri;
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.setClipData(
                                        ClipData.newRawUri(
                                                "web-camera-output",
                                                imageUri));

                                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                                intent.addFlags(flags);

                                startFileChooserActivityForResult(activity, intent, requestCode);
                            } catch (RuntimeException exception) {
                                cancelFileChooser(requestCode);
                            }
                        } else {
                            cancelFileChooser(requestCode);
                        }
                        return null;
                    },
                    null
            );
        } catch (RuntimeException exception) {
            cancelFileChooser(requestCode);
        }
    }

    /**
     * Builds tempDir/<current millis>.jpg. Without a temp dir it shows the storage toast and
     * returns null, which cancels the request.
     */
    @Nullable
    private String createTakePhotoPath() {
        String tempPath = AppStoragePaths.getTempDir();
        if (tempPath != null) {
            return tempPath + "/" + System.currentTimeMillis() + IMAGE_TYPE_JPG;
        }

        RendavelToastUtils.instance.showShortRes(R.string.permission_storage_take_photo);
        return null;
    }

    /**
     * For a current chooser request, the action, path and Uri are read before the state is
     * cleared. A RESULT_OK result keeps the camera file, and any other result deletes it. A camera
     * result answers with the stored Uri, a picker result with the Uris from the intent, and
     * anything else with null. complete is called every time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooserRequestOwner.isCurrent(requestCode)) {
            int selectedAction = fileChooserActionRequestCode == requestCode
                    ? fileChooserAction
                    : FILE_CHOOSER_ACTION_NONE;
            String cameraPath = pendingCameraPath;
            Uri cameraUri = pendingCameraUri;
            if (resultCode == Activity.RESULT_OK) {
                clearFileChooserLaunchState(requestCode);
            } else {
                discardFileChooserLaunchState(requestCode);
            }
            Uri[] selected = null;
            if (resultCode == Activity.RESULT_OK) {
                if (selectedAction == FILE_CHOOSER_ACTION_CAMERA
                        && cameraPath != null
                        && cameraUri != null) {
                    try {
                        MediaFiles.addToMediaStore(getContext(), new File(cameraPath));
                    } catch (RuntimeException ignored) {
                    }
                    selected = new Uri[]{cameraUri};
                } else if (selectedAction == FILE_CHOOSER_ACTION_PICKER) {
                    selected = selectedFileUris(data);
                }
            }
            fileChooserRequestOwner.complete(requestCode, selected);
        } else if (REQUEST_CODE_SELECT_VIDEO == requestCode) {
            Activity secureActivity = getActivityOwner();
            if (resultCode == Activity.RESULT_OK && data != null && secureActivity != null) {
                LocalPictureSelectUtils.INSTANCE.handlePickedPictures(getContext(), data, pictures -> {
                    if (!pictures.isEmpty()) {
                        Picture picture = (Picture) pictures.get(0);
                        XCProgressHUD.show(secureActivity);
                        // The task is kept so release can cancel it. Each listener method checks
                        // the activity is still usable before touching the progress HUD.
                        mVideoUploadTask = RendavelLargeFileUploader.getInstance()
                                .uploadPodcastVideo(
                                    picture.getPath(),
                                    picture.getThumbnailPath(),
                                    new RendavelLargeFileUploader.OnVideoUploadListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            if (!WebActivityOwner.isUsable(secureActivity)) {
                                                return;
                                            }
                                            XCProgressHUD.dismiss(secureActivity);
                                            if (e instanceof Uploader.FileTooLargeException) {
                                                // A file-too-large failure shows the limit in whole
                                                // megabytes; any other failure shows the exception
                                                // message.
                                                RendavelToastUtils.instance.showShortToast(secureActivity.getString
                                                        (
                                                                R.string.webview_file_size_limit,
                                                                (((Uploader.FileTooLargeException) e)
                                                                        .getMaxSize() / MB_TO_B)
                                                        )
                                                );
                                            } else {
                                                RendavelToastUtils.instance.showShortToast(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onProgress(int progress, int maxProgress) {
                                            if (!WebActivityOwner.isUsable(secureActivity)) {
                                                return;
                                            }
                                            // Byte counts are shown in whole megabytes; for
                                            // example 3145728 of 10485760 becomes 3 of 10.
                                            String message = secureActivity.getString(
                                                    R.string.webview_file_upload_format,
                                                    (int) (maxProgress / MB_TO_B),
                                                    (int) (progress / MB_TO_B)
                                            );
                                            XCProgressHUD.updateMessage(secureActivity, message);
                                        }

                                        @Override
                                        public void onSuccess(UploadResult result) {
                                            // The page callback is answered even if the activity
                                            // is gone; only dismissing the HUD depends on it.
                                            setUploadedVideo(
                                                result.getUrl(),
                                                result.getUri()
                                            );
                                            if (WebActivityOwner.isUsable(secureActivity)) {
                                                XCProgressHUD.dismiss(secureActivity);
                                            }
                                        }

                                    @Override
                                    public void onVideoCompressProgress(float progress) {
                                        if (!WebActivityOwner.isUsable(secureActivity)) {
                                            return;
                                        }
                                        // The compression fraction is shown as a percentage; for
                                        // example 0.42 becomes "42%".
                                        String compressing = secureActivity.getString(
                                                R.string.file_compressing,
                                                (int) (progress * 100) + "%"
                                        );
                                        XCProgressHUD.updateMessage(secureActivity, compressing);
                                    }
                                });
                    }

                    return Unit.INSTANCE;
                });
            } else {
                if (mUploadVideoCallBack != null) {
                    com.rendavel.web.bridge.Error error =
                            new com.rendavel.web.bridge.Error(VIDEO, "", 2);
                    mUploadVideoCallBack.fail(error);
                }
            }
        }
    }

    /**
     * Multi-select results come through ClipData, skipping items without a Uri; a ClipData with no
     * Uris gives null. Otherwise the single getData Uri is used, or null when there is none.
     */
    @Nullable
    private Uri[] selectedFileUris(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            List<Uri> uris = new ArrayList<>();
            for (int index = 0; index < clipData.getItemCount(); ++index) {
                Uri uri = clipData.getItemAt(index).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
            if (uris.isEmpty()) {
                return null;
            }
            return uris.toArray(new Uri[0]);
        }
        Uri uri = data.getData();
        return uri == null ? null : new Uri[]{uri};
    }

    /**
     * 回传上传完成的视频
     */
    private void setUploadedVideo(@NonNull String url, @NonNull String uri) {
        if (mUploadVideoCallBack != null) {
            Param param = new Param();
            param.put(URL, url);
            param.put("uri", uri);
            mUploadVideoCallBack.succeed(param);
        }
    }

    /**
     * The running video upload. It is set in onActivityResult and cleared by cancelVideoUpload.
     */
    private UploadTask mVideoUploadTask;
}

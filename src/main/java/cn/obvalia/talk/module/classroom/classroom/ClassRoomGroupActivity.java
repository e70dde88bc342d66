/*
 * Shared base for classroom screens that run in a full-screen web view. onCreate sets the window
 * flags and status bar style, and forces the system web view on device models listed in online
 * config. It then inflates the subclass layout and calls finish() if initData returns false.
 * Otherwise it records the room type, turns on the HTTP interceptor and registers with EventBus,
 * then calls getViews, initViews and registerListeners in that order. onDestroy undoes these
 * registrations and resets the shared classroom state, and subclasses supply the layout, data
 * parsing and room type.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rendavel.classroom.base.bridge.callback.ActionCallback;
import com.rendavel.web.callback.OnNaClickListener;
import com.rendavel.web.callback.OnShareReturnListener;
import cn.weldalor.push.distribute.PushMessageHandler;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import cn.obvalia.talk.module.classroom.bridge.LocalDataRegister;
import com.rendavel.classroom.helper.SharePanelHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.performance.AbnormalityMonitor;

import com.rendavel.classroom.helper.HttpInterceptor;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.account.AccountEventType;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.Event;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.RendaVelWebView;
import com.obvalia.web.callbacks.OnJsShareListener;
import com.obvalia.web.WebViewShareParams;

import de.greenrobot.event.EventBus;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 课堂 Activity 基类
 */
public abstract class ClassRoomGroupActivity extends FragmentActivity implements CustomAdapt, BackgroundObserver.Listener,
        OnNaClickListener, ActionCallback, PushMessageHandler.MessageHandler2,
        OnJsShareListener {

    /**
     * Set in getViews and cleared to null in onDestroy; lifecycle methods copy it to a local and
     * null-check it before use.
     */
    public RendaVelWebView webView;
    /**
     * Connected to the web view's bridge in registerListeners, with this activity as its callback;
     * that callback is cleared in onDestroy.
     */
    protected final ClassRoomActionRegister actionRegister = ClassRoomActionRegister.create();

    @Override
    public void onNavClose() {
        // Logs the close and clears the saved abnormality-monitor info before finishing.
        Param param = new Param();
        param.put("action", "classroom close");
        TKLog.logNamedParam("classroom", param);
        AbnormalityMonitor.Companion.clearSavedInfo();

        finish();
    }

    @Override
    public void onActionMessage(String s) {
        // Opens the route named by the message, then closes the classroom through the same path as
        // the navigation close, so the route takes the place of this screen.
        RouterConstants.INSTANCE.openRoute(this, s, new Param());
        onNavClose();
    }

    @Override
    public void onMessage(int i, JSONObject jsonObject) {

    }

    @Override
    public void onActionEvent(Param param) {

    }

    @Override
    public void onNavBack() {

    }

    @Override
    public void onActionTriggered(long teacherId, long startTime, long endTime, long courseId) {

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // AutoSize scales density to a 375 dp design size, by width only when portrait is
        // requested (see isBaseOnWidth). Activities marked CancelAdapt skip that scaling and
        // instead pin fontScale to 1, so the system font size does not resize their text.
        if (!(this instanceof CancelAdapt)) {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
            AutoSizeCompat.autoConvertDensity(resources, getSizeInDp(), isBaseOnWidth());
        } else {
            if (resources.getConfiguration().fontScale != 1) {//非默认值
                resources.getConfiguration().fontScale = 1; //设置默认值
            }
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
        return resources;
    }

    @CallSuper
    protected void getViews() {
        webView = findViewById(R.id.webview);
        FrameLayout rootView = findViewById(R.id.rootView);
    }

    @Override
    public boolean isBaseOnWidth() {
        // A landscape classroom therefore scales by height and a portrait one by width.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public void onShare(@NonNull WebViewShareParams params, Bitmap thumb, WXMiniProgramObject miniProgramObject, String title, OnShareReturnListener listener, ViewModuleShare.WXMediaType wxMediaType) {
        SharePanelHelper.getInstance().shareRendaVelCard(this, params, miniProgramObject, title, listener, wxMediaType);
    }

    @Override
    public void onShareToWeChat(String imgPath, String wechatMainTitle, String wechatSecondaryTitle, String circleMainTitle, String circleSecondaryTitle, ViewModuleShare.WXMediaType wxMediaType, OnShareReturnListener listener) {
        SharePanelHelper.getInstance().shareImage(this, imgPath, wechatMainTitle, wechatSecondaryTitle, circleMainTitle, circleSecondaryTitle, wxMediaType, listener);
    }

    @Override
    public void onJsShareConfigured() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the shared NewClassRoomHelper.bakground flag for the classroom being created.
        NewClassRoomHelper.bakground = false;

        // Window flags and status bar style are set before super.onCreate and setContentView.
        setFullScreenFlags();

        ImmersionUtil.INSTANCE.setStatusBarStyle(this,
                showBlackStatusBar(), hideStatusBar());

        // The device model is matched as a substring of the online config string. Forcing happens
        // before setContentView inflates the layout that holds the web view, and onDestroy undoes
        // it.
        if (OnlineConfig.getInstance().getString("android_force_system_webview").contains(Build.MODEL)) {
            QbSdk.forceSysWebView();
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // If the subclass cannot build its data, the activity finishes before the interceptor,
        // EventBus or any listener is set up.
        if (!initData()) {
            finish();
            return;
        }

        NewClassRoomHelper.classType = getRoomType();
        HttpInterceptor.getInstance().setEnabled(true);
        EventBus.getDefault().register(this);
        getViews();
        initViews();
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Listeners are detached before destroy so the web view no longer holds this activity as a
        // callback.
        if (webView != null) {
            webView.setOnNavCloseListener(null);
            webView.setOnJsShare(null);
            webView.destroy();
            webView = null;
        }

        BackgroundObserver.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        PushMessageHandler.unregister(this);
        actionRegister.clearActionCallback();

        HttpInterceptor.getInstance().setEnabled(false);
        TKLog.flush();
        // Static classroom state is reset, and the system web view is unforced only if it is
        // currently forced, which undoes the onCreate step.
        NewClassRoomHelper.reset();
        if (QbSdk.getIsSysWebViewForcedByOuter()) {
            QbSdk.unForceSysWebView();
        }
    }

    public abstract int getLayoutResId();

    /**
     * Runs after setContentView and before getViews; returning false finishes the activity at
     * once.
     */
    public abstract boolean initData();

    protected void initViews() {

    }

    /**
     * EventBus delivers this on the main thread; a logout event closes the classroom.
     */
    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        if (AccountEventType.kLoggedOut == event.getType()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        RendaVelWebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the results to both permission helpers; requestCode is not used.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RendaVelWebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        // Keeps the screen on while the classroom is in front; the flag is added again on each
        // resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersionUtil.INSTANCE.hideSystemBars(this);
        }
    }

    @CallSuper
    protected void registerListeners() {
        // Needs webView from getViews. Both registrars attach to the same web bridge, and
        // actionRegister reports back through this activity's ActionCallback methods.
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(this);
        webView.setOnJsShare(this);
        BackgroundObserver.getInstance().addListener(this);
        PushMessageHandler.register(this, this);
        LocalDataRegister.registerBridge(webView.getWebBridge());
        actionRegister.registerBridge(webView.getWebBridge());
        actionRegister.setActionCallback(this);
    }

    @Override
    @CallSuper
    public void onAppTurnBackground() {
        TKLog.logNamedParam("foreground", new Param());
    }

    protected void setFullScreenFlags() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected boolean showBlackStatusBar() {
        return true;
    }

    protected boolean hideStatusBar() {
        return false;
    }

    @Override
    @CallSuper
    public void onAppTurnForeground() {
        TKLog.logNamedParam("background", new Param());
    }

    /**
     * Package-private, so only subclasses in this package can implement it; onCreate stores its
     * value in NewClassRoomHelper.classType.
     */
    abstract int getRoomType();
}

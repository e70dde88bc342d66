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

import cn.cydevex.web.WebBridge;
import cn.weldalor.push.distribute.PushMessageHandler;
import cn.obvalia.talk.module.classroom.bridge.ClassRoomActionRegister;
import cn.obvalia.talk.module.classroom.bridge.LocalDataRegister;
import cn.obvalia.talk.module.classroom.classroom.newclassroom.helper.SharePanelHelper;
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper;
import cn.obvalia.talk.module.classroom.performance.AbnormityMonitor;

import com.rendavel.onlineclass.helper.ActivityProvider;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.ImmersionUtil;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.utils.permission.PermissionUtil;
import com.obvalia.account.AccountEventType;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.Event;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.RendaVelWebView;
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
        WebBridge.OnNaClickListener, ClassRoomActionRegister.ActionCallback, PushMessageHandler.MessageHandler2,
        RendaVelWebView.OnJsShareListener {

    public RendaVelWebView webView;

    @Override
    public void onBackClick() {
        Param param = new Param();
        param.put("action", "classroom close");
        TKLog.log("classroom", param);
        AbnormityMonitor.Companion.stop();

        finish();
    }

    @Override
    public void onNavClose() {

    }

    @Override
    public void openUrl(String s) {
        RouterConstants.INSTANCE.openRoute(this, s, new Param());
        onBackClick();
    }

    @Override
    public void onClassroomEvent(int i, JSONObject jsonObject) {

    }

    @Override
    public void setLeaveClassInfo(Param param) {

    }

    @Override
    public void onBackAction() {

    }

    @Override
    public void openGreatMomentsVideo(long teacherId, long startTime, long endTime, long courseId) {

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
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
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public void onJsShareWebPage(@NonNull WebViewShareParams params, Bitmap thumb, WXMiniProgramObject miniProgramObject, String title, WebBridge.OnShareReturnListener listener, ViewModuleShare.WXMediaType wxMediaType) {
        SharePanelHelper.getInstance().shareWebPage(this, params, miniProgramObject, title, listener, wxMediaType);
    }

    @Override
    public void onJsShareImage(String imgPath, String wechatMainTitle, String wechatSecondaryTitle, String circleMainTitle, String circleSecondaryTitle, ViewModuleShare.WXMediaType wxMediaType, WebBridge.OnShareReturnListener listener) {
        SharePanelHelper.getInstance().shareImage(this, imgPath, wechatMainTitle, wechatSecondaryTitle, circleMainTitle, circleSecondaryTitle, wxMediaType, listener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NewClassRoomHelper.background = false;

        ActivityProvider.getInstance().init(getApplication());
        setFullScreenFlags();

        ImmersionUtil.INSTANCE.setTransparentStatusBar(this,
                showBlackStatusBar(), hideStatusBar());

        if (OnlineConfig.getInstance().getConfigString("android_force_system_webview").contains(Build.MODEL)) {
            QbSdk.forceSysWebView();
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        if (!initData()) {
            finish();
            return;
        }

        NewClassRoomHelper.classType = getRoomType();
        HttpInterceptor.getInstance().setEnabled(true);
        EventBus.getDefault().m(this);
        getViews();
        initViews();
        registerListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.release();
            webView.setOnNavCloseListener(null);
            webView.setOnJsShare(null);
            webView = null;
        }

        BackgroundObserver.getInstance().removeListener(this);
        PushMessageHandler.unregisterHandler(this);
        ClassRoomActionRegister.getInstance().clearActionCallback();

        HttpInterceptor.getInstance().setEnabled(false);
        TKLog.flush();
        NewClassRoomHelper.resetState();
        if (QbSdk.getIsSysWebViewForcedByOuter()) {
            QbSdk.unForceSysWebView();
        }
    }

    public abstract int getLayoutResId();

    public abstract boolean initData();

    protected void initViews() {

    }

    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        if (AccountEventType.kLoggedOut == event.getType()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersionUtil.INSTANCE.enterImmersiveMode(this);
        }
    }

    @CallSuper
    protected void registerListeners() {
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(this);
        webView.setOnJsShare(this);
        BackgroundObserver.getInstance().addListener(this);
        PushMessageHandler.registerHandler(this, this);
        LocalDataRegister.register(webView.getWebBridge());
        ClassRoomActionRegister.getInstance().registerBridge(webView.getWebBridge());
        ClassRoomActionRegister.getInstance().setActionCallback(this);
    }

    @Override
    @CallSuper
    public void onBackground() {
        TKLog.log("foreground", new Param());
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
    public void onForeground() {
        TKLog.log("background", new Param());
    }

    abstract int getRoomType();
}

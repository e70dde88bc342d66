/*
 * Contract for a per-web-view helper. It is bound to an activity and a BaseWebView and can
 * intercept URLs. It reports the current URL, accepts extra serializable data, follows resume and
 * pause, shares content through a listener, and offers release.
 */
package cn.cydevex.webview;

import android.app.Activity;

import com.rendavel.web.callback.OnShareReturnListener;

import com.obvalia.data.SocialConfig;
import com.obvalia.log.Param;

import java.io.Serializable;

public interface IWebViewHelper {
    /**
     * 绑定Activity
     */
    IWebViewHelper attach(Activity activity, BaseWebView baseWebView);

    /**
     * webview是否已经准备好
     */
    boolean isReady();

    /**
     * 释放数据
     */
    void release();

    /**
     * 拦截URL
     */
    boolean interceptUrl(String url);



    /**
     * 获取当前页面URL
     */
    String getUrl();

    /**
     * 设置额外数据
     */
    void setExtra(Serializable extra);

    void onResume();

    void onPause();

    void share(Param param, OnShareReturnListener listener, SocialConfig.SocialType type);

}

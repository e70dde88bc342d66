/*
 * Extends the X5 WebView so that, when the X5 core cannot load, Safe Browsing is turned off on the
 * underlying system WebView on Android O and later; it also tracks whether destroy() has run. The
 * system settings are reached by reflection, first through the WebView field g and, when that
 * yields no view, through the WebSettings field b.
 */
package cn.cydevex.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.obvalia.utils.LogEx;

import java.lang.reflect.Field;

public class RendavelWebView extends WebView {
    public RendavelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSafeBrowsing();
    }

    public RendavelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSafeBrowsing();
    }

    /**
     * Set by destroy() so callers can check isDestroyed() before using the view again.
     */
    private boolean destroyed = false;

    private void initSafeBrowsing() {
        try {
            // When X5 loads, the view runs on the X5 core and no setting is changed here.
            if (!QbSdk.canLoadX5(getContext())) {

                Field field = WebView.class.getDeclaredField("g");
                field.setAccessible(true);
                android.webkit.WebView systemWebView = (android.webkit.WebView) field.get(this);

                if (systemWebView != null) {
                    final android.webkit.WebSettings systemWebSettings = systemWebView.getSettings();
                    // setSafeBrowsingEnabled exists from API 26 (O); below that neither path
                    // changes anything.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        systemWebSettings.setSafeBrowsingEnabled(false);
                        LogEx.info("safetyConfig : Success");
                        return;
                    }
                }
                Field settingField = com.tencent.smtt.sdk.WebSettings.class.getDeclaredField("b");
                settingField.setAccessible(true);
                com.tencent.smtt.sdk.WebSettings appSettings = this.getSettings();
                if (appSettings != null) {
                    android.webkit.WebSettings systemWebSettings = (android.webkit.WebSettings) settingField.get(appSettings);
                    if (systemWebSettings != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            systemWebSettings.setSafeBrowsingEnabled(false);
                            LogEx.info("safetyConfig : Success-2");
                        }
                    }
                }
            } else {
                LogEx.info("Support Tencent X5");
            }
        } catch (NoSuchFieldException e) {
            LogEx.error("safetyConfig : NoSuchFieldException");
        } catch (IllegalAccessException e) {
            LogEx.error("safetyConfig : IllegalAccessException");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}

/*
 * Holds the settings for opening a web page: its url, title, extra data, post parameters and a set
 * of display flags. setUrl stores the url and runs parseUrl, which derives fullscreen, immersive,
 * status bar, orientation, background colour, title style, theme and route values from the url's
 * query string. parseUrl may also rewrite the url with an inpalfish marker. The static urlListener
 * is shared by all instances and is invoked partway through that parse. The object is
 * Serializable, so any extraData it carries must be Serializable too.
 */
package cn.cydevex.webview;

import android.graphics.Color;
import android.net.Uri;

import cn.cydevex.web.PostUrlParam;
import cn.cydevex.util.UrlUtils;
import com.rendavel.web.WebBridge;

import com.obvalia.router.Route;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * 网页加载参数
 */

public class WebViewParam implements Serializable {
    /**
     * Shared by every instance. When it is set, parseUrl calls it with this object and the url
     * once a query string has parsed, and before the inpalfish marker is appended. Its Void result
     * is ignored.
     */
    public static Function2<WebViewParam, String, Void> urlListener = null;

    /**
     * A source-retention marker with no members, so it is discarded at compile time. It can be
     * placed on fields, methods and parameters.
     */
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {
    }

    /**
     * A source-retention marker with no members and no target restriction.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeType {
    }

    private String title = "";
    private Serializable extraData;
    private ArrayList<PostUrlParam> postParams;
    private String extraText = "";
    // 加载链接参数
    private String url = "";
    // 屏幕兼容
    private boolean orientationCompatible = false;
    // route
    private String route;
    /**
     * When true, parseUrl appends inpalfish=1 to any url that WebBridge does not treat as a local
     * file.
     */
    private boolean inRendavel = false;
    private WebViewFragment.RightTopCornerClickData rightTopCornerClickData;
    // 是否全屏, 状态栏是否有覆盖
    private boolean fullscreen = false;
    // 沉浸式风格设置，可在网页中配置该参数
    private boolean immersive = true;
    // 横竖屏兼容的参数
    private boolean orientationFallback = false;
    // 是否禁用标题栏返回
    private boolean disableBackIcon = false;
    // 隐藏状态栏
    private boolean hideStatusBar = false;
    /**
     * Set only from a title-style query value, and true only when that value is exactly white.
     */
    private boolean whiteTitleStyle;
    // 是否横屏
    private boolean landscape = false;
    //是否显示标题栏
    private boolean showTitleBar = true;
    // 背景颜色
    private int backgroundColor = -1;

    // 请求码
    private int requestCode = 1001;
    private boolean disableShare = false;
    /**
     * Stays null until a parsed url carries a theme query parameter. The value is stored
     * untrimmed.
     */
    private String theme;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraData(Serializable data) {
        this.extraData = data;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /**
     * Turning null into "" keeps the contains and substring calls in parseUrl from failing. Flags
     * derived from an earlier url are not reset, so a key missing from the new query keeps its old
     * value.
     */
    public void setUrl(String url) {
        this.url = (url == null ? "" : url);
        parseUrl();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setOrientationFallback(boolean orientationFallback) {
        this.orientationFallback = orientationFallback;
    }

    public void setInRendavel(boolean inRendavel) {
        this.inRendavel = inRendavel;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isDisableShare() {
        return disableShare;
    }

    public WebViewFragment.RightTopCornerClickData getRightTopCornerClickData() {
        return rightTopCornerClickData;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each param is joined as url=body, with & only between entries because the last entry is
     * appended after the loop. For example, params (a,1) and (b,2) give a=1&b=2. A null list
     * yields "".
     */
    public String getPostParamString() {
        if (postParams == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        int i = 0;
        for (; i < postParams.size() - 1; i++) {
            PostUrlParam postUrlParam = postParams.get(i);
            builder.append(postUrlParam.getUrl()).append("=").append(postUrlParam.getBody()).append("&");
        }
        PostUrlParam postUrlParam = postParams.get(i);
        builder.append(postUrlParam.getUrl()).append("=").append(postUrlParam.getBody());
        return builder.toString();
    }

    public String getRoute() {
        return route;
    }

    public Serializable getExtraData() {
        return extraData;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getTheme() {
        return theme;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isOrientationCompatible() {
        return orientationCompatible;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isWhiteTitleStyle() {
        return whiteTitleStyle;
    }

    public boolean isDisableBackIcon() {
        return disableBackIcon;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Derives the display flags from the current url's query and, when inRendavel is set, appends
     * inpalfish=1 to a non-file url. Calling it twice on the same url appends the marker twice, so
     * setInRendavel and setOrientationFallback must be set before setUrl.
     */
    public void parseUrl() {
        // The orientation_compatitable step further down overwrites this value whenever the url
        // has a query. So this value only stands for a url without '?'.
        if (url.contains("punch/detail")) {
            orientationCompatible = WebViewConfigManager.getInstance().getConfig().orientationCompatEnabled;
        }
        if (url.contains("?")) {
            try {
                // The query is everything after the first '?'. If the parse throws
                // UnsupportedEncodingException, every remaining step in this block is skipped and
                // the current values are kept.
                Map<String, String> parameters = UrlUtils.parseQueryString(url.substring(url.indexOf('?') + 1));
                // 兼容route
                if (parameters.size() == 1 && parameters.containsKey("route")) {
                    Uri uri = Uri.parse(url);
                    String route = parameters.get("route");
                    if ("m.app.example".equals(uri.getHost()) && Route.getInstance().isRouteValid(route)) {
                        this.route = route;
                    }
                }
                if (parameters.containsKey("rendavel_fullscreen")) {
                    // Only the trimmed value 1 turns fullscreen on. 0, an empty value or any other
                    // text turns it off.
                    fullscreen = parameters.get("rendavel_fullscreen").trim().equals("1");
                    // disable_back_icon, rendavel_immersive and rendavel_hide_status_bar are read
                    // only when rendavel_fullscreen is present; without it they leave the current
                    // values untouched.
                    if (parameters.containsKey("disable_back_icon")) {
                        disableBackIcon = parameters.get("disable_back_icon").trim().equals("1");
                    }
                    // With fullscreen on, immersive defaults to false unless rendavel_immersive=1
                    // is given. With fullscreen off, immersive keeps its current value.
                    if (fullscreen && parameters.containsKey("rendavel_immersive")) {
                        immersive = parameters.get("rendavel_immersive").trim().equals("1");
                    } else if (fullscreen) {
                        immersive = false;
                    }

                    // Whenever fullscreen is off or the key is absent, this forces hideStatusBar
                    // to false, overriding any earlier setHideStatusBar call.
                    if (fullscreen && parameters.containsKey("rendavel_hide_status_bar")) {
                        hideStatusBar = parameters.get("rendavel_hide_status_bar").trim().equals("1");
                    } else {
                        hideStatusBar = false;
                    }
                }

                // This runs after the fullscreen flags are set but before orientation, colour,
                // title style and theme are parsed, so the listener sees the earlier values of
                // those fields.
                if (urlListener != null) {
                    urlListener.invoke(this, url);
                }
                if (parameters.containsKey("rendavel_orientation")) {
                    // Only the value h selects landscape. Any other value, such as v, selects
                    // portrait.
                    landscape = parameters.get("rendavel_orientation").trim().equals("h");
                }
                if (parameters.containsKey("bg_color")) {
                    // Color.parseColor throws IllegalArgumentException on an unknown colour
                    // string; the current colour is then kept.
                    try {
                        backgroundColor = Color.parseColor(parameters.get("bg_color"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                if (parameters.containsKey("title-style")) {
                    whiteTitleStyle = "white".equals(parameters.get("title-style"));
                }
                if (parameters.containsKey("theme")) {
                    this.theme = parameters.get("theme");
                }

                if (parameters.containsKey("orientation_compatitable")) {
                    // A value of true turns compatibility off. Any other value gives
                    // orientationFallback combined with the config's orientationCompatEnabled; for
                    // example, fallback true with the config enabled yields true.
                    orientationCompatible = !(parameters.get("orientation_compatitable").trim().equals("true")) && orientationFallback && WebViewConfigManager.getInstance().getConfig().orientationCompatEnabled;
                } else {
                    orientationCompatible = orientationFallback && WebViewConfigManager.getInstance().getConfig().orientationCompatEnabled;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // This step also runs for urls that have no query string.
        if (inRendavel && !WebBridge.isLocalFileUrl(url)) {
            // The marker goes before any fragment. a.html?x=1#top becomes
            // a.html?x=1&inpalfish=1#top, and a.html#top becomes a.html?inpalfish=1#top.
            int hash = url.contains("#") ? url.indexOf('#') : url.length();
            if (url.substring(0, hash).contains("?")) {
                url = url.substring(0, hash) + "&inpalfish=1" + url.substring(hash);
            } else {
                url = url.substring(0, hash) + "?inpalfish=1" + url.substring(hash);
            }
        }
    }

    public void setRightTopCornerClickData(WebViewFragment.RightTopCornerClickData rightTopCornerClickData) {
        this.rightTopCornerClickData = rightTopCornerClickData;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }
}

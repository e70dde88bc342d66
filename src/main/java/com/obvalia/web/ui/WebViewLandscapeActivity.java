/*
 * Landscape-first variant of the web activity, reached by its own route; it only changes how the
 * orientation query value is read.
 */
package com.obvalia.web.ui;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Map;

@Route(path = "/webview/web/webview/land")
public class WebViewLandscapeActivity extends WebViewActivity {

    @Override
    protected void checkOrientation(Map<String, String> map) {
        if (map != null && map.containsKey(RENDAVEL_ORIENTATION)) {
            // Any value other than "v", including a null one, selects landscape.
            if (!"v".equals(map.get(RENDAVEL_ORIENTATION))) {
                screenOrientation = ScreenOrientation.HORIZONTAL;
            }else {
                screenOrientation = ScreenOrientation.VERTICAL;
            }
        }
    }

}

/*
 * Registers the "webview" group: a provider at "/webview/service/open/web/page", one fragment and
 * three activities. Two of the activities declare typed extras for the router to convert when a
 * URI opens them.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.web.component.WebPageService;
import com.obvalia.web.privacy.PrivacyWebActivity;
import com.obvalia.web.ui.RendaVelWebViewFragment;
import com.obvalia.web.ui.WebViewActivity;
import com.obvalia.web.ui.WebViewLandscapeActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$webview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/webview/service/open/web/page", RouteMeta.build(RouteType.PROVIDER, WebPageService.class, "/webview/service/open/web/page", "webview", null, -1, Integer.MIN_VALUE));
    // The path ends in "palfishwebview" while the class is RendaVelWebViewFragment; lookups match
    // the path string only.
    atlas.put("/webview/web/fragment/palfishwebview", RouteMeta.build(RouteType.FRAGMENT, RendaVelWebViewFragment.class, "/webview/web/fragment/palfishwebview", "webview", null, -1, Integer.MIN_VALUE));
    atlas.put("/webview/web/privacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyWebActivity.class, "/webview/web/privacy", "webview", new HashMap<String, Integer>() {{put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
    // Nine extras are declared, all with code 8 except "right_data_res" with 3. A URI carrying
    // "url", "title" and "right_data_res" therefore yields two values of one kind and one of
    // another.
    atlas.put("/webview/web/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/webview/web/webview", "webview", new HashMap<String, Integer>() {{put("share_content", 8); put("share_title", 8); put("right_data_url", 8); put("right_data_res", 3); put("share_url", 8); put("share_image", 8); put("share_message", 8); put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/webview/web/webview/land", RouteMeta.build(RouteType.ACTIVITY, WebViewLandscapeActivity.class, "/webview/web/webview/land", "webview", null, -1, Integer.MIN_VALUE));
  }
}

/*
 * Registers the "search" group: three search screens and one service provider at
 * "/search/service". Only the live-cast screen declares a typed extra, so "filter" is the only
 * query value in this group that the router converts when a URI opens a route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.search.SearchCombineActivity;
import com.obvalia.search.SearchGroupActivity;
import com.obvalia.search.SearchLiveCastActivity;
import com.obvalia.search.service.SearchServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$search implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/search/combine", RouteMeta.build(RouteType.ACTIVITY, SearchCombineActivity.class, "/search/combine", "search", null, -1, Integer.MIN_VALUE));
    atlas.put("/search/group", RouteMeta.build(RouteType.ACTIVITY, SearchGroupActivity.class, "/search/group", "search", null, -1, Integer.MIN_VALUE));
    // Code 8 for "filter" is the same code the webview routes give to text fields such as "url"
    // and "title", so these values are converted alike.
    atlas.put("/search/livecast", RouteMeta.build(RouteType.ACTIVITY, SearchLiveCastActivity.class, "/search/livecast", "search", new HashMap<String, Integer>() {{put("filter", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/search/service", RouteMeta.build(RouteType.PROVIDER, SearchServiceImpl.class, "/search/service", "search", null, -1, Integer.MIN_VALUE));
  }
}

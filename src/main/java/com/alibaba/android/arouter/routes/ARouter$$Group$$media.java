/*
 * Registers the "media" group's video player routes: an activity that declares seven typed extras
 * and a fragment route with none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.baselogic.media.VideoPlayActivity;
import com.obvalia.baselogic.media.VideoPlayFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$media implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Five of the extra keys, including "video_path", carry code 8, and "isFromAlbum" and
    // "landscape" carry code 0. Callers must pass values under these exact key strings.
    atlas.put("/media/video/play", RouteMeta.build(RouteType.ACTIVITY, VideoPlayActivity.class, "/media/video/play", "media", new HashMap<String, Integer>() {{put("action_observe_tag", 8); put("time_process_tag", 8); put("video_path", 8); put("time_process_key", 8); put("isFromAlbum", 0); put("time_complete_tag", 8); put("landscape", 0); }}, -1, -2147483648));
    atlas.put("/media/video/play/fragment", RouteMeta.build(RouteType.FRAGMENT, VideoPlayFragment.class, "/media/video/play/fragment", "media", null, -1, -2147483648));
  }
}

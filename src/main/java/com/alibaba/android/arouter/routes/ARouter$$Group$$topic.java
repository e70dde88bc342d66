/*
 * Fills ARouter's route map with the four routes of the "topic" group: one provider and three
 * activities. Each key is the path looked up when navigating, and its RouteMeta holds the route
 * type, the target class and the group.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity;
import cn.obvalia.topic.view.topic_detail.TopicDetailActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.topic.TopicService;
import com.obvalia.topic.view.topic_list.TopicListActivity;

import java.util.Map;

/**
 * Registers the "topic" group: the topic list, a topic's page, its teachers and the topic service,
 * as their @Route annotations give them.
 */
public class ARouter$$Group$$topic implements IRouteGroup {
  /**
   * The map is keyed by path, so a later put with the same path replaces the earlier entry.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // PROVIDER type: looking this path up gives a service object instead of starting a screen.
    atlas.put("/topic/service/data", RouteMeta.build(RouteType.PROVIDER, TopicService.class, "/topic/service/data", "topic", null, -1, -2147483648));
    // Activity routes: navigating to the path starts the class; each path argument repeats its
    // key, and "topic" is the first segment of every path.
    atlas.put("/topic/topic/detail", RouteMeta.build(RouteType.ACTIVITY, TopicDetailActivity.class, "/topic/topic/detail", "topic", null, -1, -2147483648));
    atlas.put("/topic/topic/list", RouteMeta.build(RouteType.ACTIVITY, TopicListActivity.class, "/topic/topic/list", "topic", null, -1, -2147483648));
    atlas.put("/topic/topic/teacherlist", RouteMeta.build(RouteType.ACTIVITY, TopicTeacherListActivity.class, "/topic/topic/teacherlist", "topic", null, -1, -2147483648));
  }
}

/*
 * Fills ARouter's route table for the "moments" group with fifteen entries. There are seven
 * activities for the moments, podcast, topic and profile screens, seven fragments for the list
 * tabs and detail panels, and one provider route for the moment service. ARouter passes in the map
 * the first time a "/moments/..." path is requested and afterwards finds each route by its exact
 * key string. Every route uses priority -1 and extra Integer.MIN_VALUE, and only two routes
 * declare extras.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.moments.component.MomentServiceImpl;
import cn.obvalia.moments.compose.MomentsComposeFragment;
import cn.obvalia.moments.create.MomentCreateActivity;
import cn.obvalia.moments.create.PodcastEditActivity;
import cn.obvalia.moments.detail.PodcastDetailActivity;
import cn.obvalia.moments.detail.PodcastDetailFragment;
import cn.obvalia.moments.list.AllMomentsFragment;
import cn.obvalia.moments.list.FollowedMomentsFragment;
import cn.obvalia.moments.list.GrowUpMementsFragment;
import cn.obvalia.moments.list.MyPodcastActivity;
import cn.obvalia.moments.main.MomentsActivity;
import cn.obvalia.moments.main.MomentsFragment;
import cn.obvalia.moments.profile.CustomerInfoFragment;
import cn.obvalia.moments.profile.CustomerProfileActivity;
import cn.obvalia.moments.topic.TopicMomentsActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$moments implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This fragment and the two list fragments below differ only in path and class. Each returns a
    // fragment instance when navigated to, and none takes extras.
    atlas.put("/moments/allmoments/fragment", RouteMeta.build(RouteType.FRAGMENT, AllMomentsFragment.class, "/moments/allmoments/fragment", "moments", null, -1, -2147483648));
    atlas.put("/moments/followed/fragment", RouteMeta.build(RouteType.FRAGMENT, FollowedMomentsFragment.class, "/moments/followed/fragment", "moments", null, -1, -2147483648));
    atlas.put("/moments/growup/fragment", RouteMeta.build(RouteType.FRAGMENT, GrowUpMementsFragment.class, "/moments/growup/fragment", "moments", null, -1, -2147483648));
    // The profile activity takes one extra, "memberInfo", with type code 9, a code no other route
    // in this group uses. The matching profile fragment on the next line declares no extras.
    atlas.put("/moments/junior/student/profile", RouteMeta.build(RouteType.ACTIVITY, CustomerProfileActivity.class, "/moments/junior/student/profile", "moments", new HashMap<String, Integer>() {{put("memberInfo", 9); }}, -1, -2147483648));
    atlas.put("/moments/junior/student/profile/fragment", RouteMeta.build(RouteType.FRAGMENT, CustomerInfoFragment.class, "/moments/junior/student/profile/fragment", "moments", null, -1, -2147483648));
    atlas.put("/moments/main", RouteMeta.build(RouteType.ACTIVITY, MomentsActivity.class, "/moments/main", "moments", null, -1, -2147483648));
    atlas.put("/moments/main/fragment", RouteMeta.build(RouteType.FRAGMENT, MomentsFragment.class, "/moments/main/fragment", "moments", null, -1, -2147483648));
    atlas.put("/moments/main/fragmentnew", RouteMeta.build(RouteType.FRAGMENT, MomentsComposeFragment.class, "/moments/main/fragmentnew", "moments", null, -1, -2147483648));
    atlas.put("/moments/moments/create", RouteMeta.build(RouteType.ACTIVITY, MomentCreateActivity.class, "/moments/moments/create", "moments", null, -1, -2147483648));
    atlas.put("/moments/podcast/detail", RouteMeta.build(RouteType.ACTIVITY, PodcastDetailActivity.class, "/moments/podcast/detail", "moments", null, -1, -2147483648));
    atlas.put("/moments/podcast/detail_fragment", RouteMeta.build(RouteType.FRAGMENT, PodcastDetailFragment.class, "/moments/podcast/detail_fragment", "moments", null, -1, -2147483648));
    atlas.put("/moments/podcast/edit", RouteMeta.build(RouteType.ACTIVITY, PodcastEditActivity.class, "/moments/podcast/edit", "moments", null, -1, -2147483648));
    // The only PROVIDER route in this group: navigating to this path yields a MomentServiceImpl
    // service object instead of a screen.
    atlas.put("/moments/service/moment", RouteMeta.build(RouteType.PROVIDER, MomentServiceImpl.class, "/moments/service/moment", "moments", null, -1, -2147483648));
    // Declares a single "count" extra with code 3, the same code that "level" uses in the learning
    // group.
    atlas.put("/moments/teacher/pod/activity", RouteMeta.build(RouteType.ACTIVITY, MyPodcastActivity.class, "/moments/teacher/pod/activity", "moments", new HashMap<String, Integer>() {{put("count", 3); }}, -1, -2147483648));
    atlas.put("/moments/topicList", RouteMeta.build(RouteType.ACTIVITY, TopicMomentsActivity.class, "/moments/topiclist", "moments", null, -1, -2147483648));
  }
}

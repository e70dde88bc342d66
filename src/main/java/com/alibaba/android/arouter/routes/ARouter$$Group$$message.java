package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.chat.compoment.ChatServiceImpl;
import com.rendavel.chat.group.CreatedGroupActivity;
import com.rendavel.chat.group.GroupApplyActivity;
import com.rendavel.chat.group.GroupApplyMessageActivity;
import com.rendavel.chat.group.MyGroupsActivity;
import com.rendavel.chat.groupannouncement.GroupAnnouncementCreateActivity;
import com.rendavel.chat.groupannouncement.GroupAnnouncementCreateFragment;
import com.rendavel.chat.groupannouncement.GroupAnnouncementDetailActivity;
import com.rendavel.chat.groupannouncement.GroupAnnouncementDetailFragment;
import com.rendavel.chat.groupannouncement.GroupAnnouncementListActivity;
import com.rendavel.chat.groupannouncement.GroupAnnouncementListFragment;
// /message/activity/chat stays out: its screen is blocked by rule (hidden layout o) and crashes at start (README, part msgtable)
// import com.rendavel.chat.message.ChatActivity;
import com.rendavel.chat.message.incallmessage.ClassRoomChatActivity;
import com.rendavel.chat.message.incallmessage.ClassRoomChatFragment;
// /message/activity/list stays out: it only hosts the blocked messages tab (a null page crashes it; README, part msgtable)
// import com.rendavel.chat.message.message.MessageActivity;
import com.rendavel.chat.message.message.MessageComposeFragment;
// the messages tab stays out (blocked by rule: its hidden layout D; README, part msgtable)
// import com.rendavel.chat.message.message.MessageFragment;
import com.rendavel.chat.notice.NoticeMessageComposeActivity;
import com.rendavel.chat.utils.RendaVelShareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the "message" group. It holds chat and group screens, their fragment counterparts, and
 * one provider.
 */
public class ARouter$$Group$$message implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // /message/activity/chat stays out: its screen is blocked by rule (hidden layout o) and crashes at start (README, part msgtable)
    // atlas.put("/message/activity/chat", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/message/activity/chat", "message", null, -1, -2147483648));
    atlas.put("/message/activity/classroom/chat", RouteMeta.build(RouteType.ACTIVITY, ClassRoomChatActivity.class, "/message/activity/classroom/chat", "message", null, -1, -2147483648));
    atlas.put("/message/activity/create/group", RouteMeta.build(RouteType.ACTIVITY, CreatedGroupActivity.class, "/message/activity/create/group", "message", null, -1, -2147483648));
    // "draftContent" is a String (code 8) and "dialogId" is a long (code 4). Passing an int for
    // "dialogId" would not match the declared long type.
    atlas.put("/message/activity/group/announcement/create", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementCreateActivity.class, "/message/activity/group/announcement/create", "message", new HashMap<String, Integer>() {{put("draftContent", 8); put("dialogId", 4); }}, -1, -2147483648));
    // Type code 9 marks a serializable object. "user" and "announcement" must be passed with
    // withSerializable and arrive as deserialized copies.
    atlas.put("/message/activity/group/announcement/detail", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementDetailActivity.class, "/message/activity/group/announcement/detail", "message", new HashMap<String, Integer>() {{put("user", 9); put("announcement", 9); }}, -1, -2147483648));
    // This route uses the same long "dialogId" parameter as the create route, so callers can
    // forward one value to either screen.
    atlas.put("/message/activity/group/announcement/list", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementListActivity.class, "/message/activity/group/announcement/list", "message", new HashMap<String, Integer>() {{put("dialogId", 4); }}, -1, -2147483648));
    atlas.put("/message/activity/group/apply", RouteMeta.build(RouteType.ACTIVITY, GroupApplyActivity.class, "/message/activity/group/apply", "message", null, -1, -2147483648));
    atlas.put("/message/activity/group/apply/message", RouteMeta.build(RouteType.ACTIVITY, GroupApplyMessageActivity.class, "/message/activity/group/apply/message", "message", null, -1, -2147483648));
    atlas.put("/message/activity/groups/my", RouteMeta.build(RouteType.ACTIVITY, MyGroupsActivity.class, "/message/activity/groups/my", "message", null, -1, -2147483648));
    // /message/activity/list stays out: it only hosts the blocked messages tab (a null page crashes it; README, part msgtable)
    // atlas.put("/message/activity/list", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/message/activity/list", "message", null, -1, -2147483648));
    atlas.put("/message/activity/notice", RouteMeta.build(RouteType.ACTIVITY, NoticeMessageComposeActivity.class, "/message/activity/notice", "message", null, -1, -2147483648));
    // "transmit" is a boolean (code 0) and "object" is a serializable value (code 9).
    atlas.put("/message/activity/rendavel/share", RouteMeta.build(RouteType.ACTIVITY, RendaVelShareActivity.class, "/message/activity/rendavel/share", "message", new HashMap<String, Integer>() {{put("transmit", 0); put("object", 9); }}, -1, -2147483648));
    // The fragment routes from here to "newlist" mirror several activity routes above. Each pair
    // is registered under distinct "fragment" and "activity" paths.
    atlas.put("/message/fragment/classroom/chat", RouteMeta.build(RouteType.FRAGMENT, ClassRoomChatFragment.class, "/message/fragment/classroom/chat", "message", null, -1, -2147483648));
    atlas.put("/message/fragment/group/announcement/create", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementCreateFragment.class, "/message/fragment/group/announcement/create", "message", null, -1, -2147483648));
    atlas.put("/message/fragment/group/announcement/detail", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementDetailFragment.class, "/message/fragment/group/announcement/detail", "message", null, -1, -2147483648));
    atlas.put("/message/fragment/group/announcement/list", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementListFragment.class, "/message/fragment/group/announcement/list", "message", null, -1, -2147483648));
    // the messages tab stays out (blocked by rule: its hidden layout D; README, part msgtable)
    // atlas.put("/message/fragment/list", RouteMeta.build(RouteType.FRAGMENT, MessageFragment.class, "/message/fragment/list", "message", null, -1, -2147483648));
    atlas.put("/message/fragment/newlist", RouteMeta.build(RouteType.FRAGMENT, MessageComposeFragment.class, "/message/fragment/newlist", "message", null, -1, -2147483648));
    // Provider route for the chat service. ARouter instantiates ChatServiceImpl once and returns
    // the cached instance on later lookups.
    atlas.put("/message/service/chat", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/message/service/chat", "message", null, -1, -2147483648));
  }
}

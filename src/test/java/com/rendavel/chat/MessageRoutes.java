package com.rendavel.chat;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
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
import com.rendavel.chat.message.message.MessageActivity;
import com.rendavel.chat.message.message.MessageComposeFragment;
import com.rendavel.chat.notice.NoticeMessageComposeActivity;
import com.rendavel.chat.utils.RendaVelShareActivity;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the route table of group "message" (ARouter$$Group$$message) does for the screens of it
 * that the build holds, until the table comes in (it also names message.message.MessageFragment, which
 * stays out, and incallmessage.ClassRoomChatActivity/Fragment, part incall's): its lines for them,
 * as they stand there.
 */
public final class MessageRoutes {
    private MessageRoutes() {
    }

    public static void join() throws Exception {
        Map<String, RouteMeta> atlas = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        Map<String, Integer> create = new HashMap<>();
        create.put("draftContent", 8);
        create.put("dialogId", 4);
        atlas.put("/message/activity/group/announcement/create", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementCreateActivity.class, "/message/activity/group/announcement/create", "message", create, -1, -2147483648));
        Map<String, Integer> detail = new HashMap<>();
        detail.put("user", 9);
        detail.put("announcement", 9);
        atlas.put("/message/activity/group/announcement/detail", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementDetailActivity.class, "/message/activity/group/announcement/detail", "message", detail, -1, -2147483648));
        Map<String, Integer> list = new HashMap<>();
        list.put("dialogId", 4);
        atlas.put("/message/activity/group/announcement/list", RouteMeta.build(RouteType.ACTIVITY, GroupAnnouncementListActivity.class, "/message/activity/group/announcement/list", "message", list, -1, -2147483648));
        atlas.put("/message/activity/group/apply", RouteMeta.build(RouteType.ACTIVITY, GroupApplyActivity.class, "/message/activity/group/apply", "message", null, -1, -2147483648));
        atlas.put("/message/activity/notice", RouteMeta.build(RouteType.ACTIVITY, NoticeMessageComposeActivity.class, "/message/activity/notice", "message", null, -1, -2147483648));
        atlas.put("/message/fragment/group/announcement/create", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementCreateFragment.class, "/message/fragment/group/announcement/create", "message", null, -1, -2147483648));
        atlas.put("/message/fragment/group/announcement/detail", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementDetailFragment.class, "/message/fragment/group/announcement/detail", "message", null, -1, -2147483648));
        atlas.put("/message/fragment/group/announcement/list", RouteMeta.build(RouteType.FRAGMENT, GroupAnnouncementListFragment.class, "/message/fragment/group/announcement/list", "message", null, -1, -2147483648));
        atlas.put("/message/activity/create/group", RouteMeta.build(RouteType.ACTIVITY, CreatedGroupActivity.class, "/message/activity/create/group", "message", null, -1, -2147483648));
        atlas.put("/message/activity/group/apply/message", RouteMeta.build(RouteType.ACTIVITY, GroupApplyMessageActivity.class, "/message/activity/group/apply/message", "message", null, -1, -2147483648));
        atlas.put("/message/activity/groups/my", RouteMeta.build(RouteType.ACTIVITY, MyGroupsActivity.class, "/message/activity/groups/my", "message", null, -1, -2147483648));
        atlas.put("/message/activity/list", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/message/activity/list", "message", null, -1, -2147483648));
        Map<String, Integer> share = new HashMap<>();
        share.put("transmit", 0);
        share.put("object", 9);
        atlas.put("/message/activity/rendavel/share", RouteMeta.build(RouteType.ACTIVITY, RendaVelShareActivity.class, "/message/activity/rendavel/share", "message", share, -1, -2147483648));
        atlas.put("/message/fragment/newlist", RouteMeta.build(RouteType.FRAGMENT, MessageComposeFragment.class, "/message/fragment/newlist", "message", null, -1, -2147483648));
        atlas.put("/message/service/chat", RouteMeta.build(RouteType.PROVIDER, ChatServiceImpl.class, "/message/service/chat", "message", null, -1, -2147483648));
    }
}

/*
 * Router-exposed service that opens the chat screen for either a single member or a group. The
 * router calls parseData, which stores the member and the group from the parameters in fields. It
 * then calls startService, which reads those fields to choose which chat to open, so the two calls
 * must come in that order.
 */
package com.rendavel.chat.compoment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RendaVelProvider;

import org.json.JSONObject;

@Route(path = "/message/service/chat", name = "聊天Module对外提供的接口")
public class ChatServiceImpl extends RendaVelProvider {

    private MemberInfo memberInfo;
    private Group group;

    /**
     * Opens the chat route for a group with no confirmation and no shared content.
     */
    private void openGroupChat(Context context, Group group){
        Param openParam = new Param();
        openParam.put("chat_info", ChatManager.getInstance().getChatInfoForGroup(group));
        openParam.put("confirm", false);
        openParam.put("share_content", null);
        openParam.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only an Activity context is passed on; any other context becomes null.
        RouterConstants.INSTANCE.openRoute((context instanceof Activity ? (Activity) context : null),
                "/message/activity/chat", openParam);
    }

    private void openMemberChat(Context context, MemberInfo memberInfo){
        Param openParam = new Param();
        openParam.put("chat_info", ChatManager.getInstance().getChatInfoForMember(memberInfo));
        // Unlike the group route, the member route asks for history to be shown.
        openParam.put("show_history", true);
        openParam.put("confirm", false);
        openParam.put("ability", null);
        openParam.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        RouterConstants.INSTANCE.openRoute((context instanceof Activity ? (Activity) context : null),
                "/message/activity/chat", openParam);
    }

    @Override
    public void parseData(Param param) {
        memberInfo = (MemberInfo)param.get("chat_info");
        group = (Group)param.get("chat_group");
    }

    @Override
    public RouteResult startService(Activity activity) {
        // A member takes priority; the group field is used only when no member was parsed.
        if (null != memberInfo) {
            openMemberChat(activity, memberInfo);
        }
        else {
            openGroupChat(activity, group);
        }
        // Always reports success with an empty JSON object, whichever branch ran.
        return new RouteResult(true, new JSONObject());
    }

}

/*
 * Chat-list entry for a group that reads its title, subtitle and gov type from the cached group
 * and requests the group profile when it has not been loaded yet.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

public class GroupChatInfo extends ChatInfo {


    public GroupChatInfo(Context context, ChatMessage msg) {
        super(context, msg);
    }

    public GroupChatInfo(JSONObject savedChatInfo) {
        super(ChatType.kGroupChat, savedChatInfo);
    }

    public GroupChatInfo(Group group) {
        super(group);
    }


    /**
     * A dialog id of 0 marks an unloaded group: a profile request is fired and 0 is returned for
     * now. Otherwise the value comes from the member info for the group's uid, or is 0 when that
     * info is not cached.
     */
    @Override
    public int getGovType() {
        Group group = GroupManager.getInstance().getGroup(id);
        if (group.getDialogId() == 0) {
            GroupManager.getInstance().requestGroupProfile(id, false);
            return 0;
        }
        MemberInfo memberInfo = MemberInfoManager.getInstance().getMemberInfo(group.getUid());
        if (memberInfo != null) {
            return memberInfo.getGovType();
        }
        return 0;
    }

    /**
     * Returns the cached avatar even while the profile is being requested.
     */
    @Override
    public String getSubtitle() {
        Group group = GroupManager.getInstance().getGroup(id);
        if (group.getDialogId() == 0) {
            GroupManager.getInstance().requestGroupProfile(id, false);
        }
        return group.getAvatar();
    }

    @Override
    public String getTitle(Context context) {
        Group group = GroupManager.getInstance().getGroup(id);
        if (group.getDialogId() == 0) {
            GroupManager.getInstance().requestGroupProfile(id, false);
        }
        return group.getName();
    }
}

/*
 * Describes a one-to-one chat whose government type, title and subtitle are looked up from
 * MemberInfoManager by the chat id on each call rather than stored.
 */
package cn.weldalor.im.chat.single;

import android.content.Context;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

public class SingleChatInfo extends ChatInfo {
    public SingleChatInfo(JSONObject chatInfo) {
        super(ChatType.kSingleChat, chatInfo);
    }

    public SingleChatInfo(Context context, ChatMessage chatMessage) {
        super(context, chatMessage);
    }

    public SingleChatInfo(MemberInfo memberInfo) {
        super(memberInfo);
    }

    @Override
    public int getGovType() {
        // For an uncached id, getMemberInfo returns a placeholder and starts a fetch, so early
        // calls can give default values that change once the fetch lands.
        return MemberInfoManager.getInstance().getMemberInfo(id).getGovType();
    }

    @Override
    public String getTitle(Context context) {
        return MemberInfoManager.getInstance().getMemberInfo(id).getDisplayName();
    }

    @Override
    public String getSubtitle() {
        // The subtitle is the member's avatar value.
        return MemberInfoManager.getInstance().getMemberInfo(id).getAvatar();
    }
}

/*
 * Supplies the display data for a one-to-one chat. Name, avatar and gov type are read from
 * MemberInfoManager by chatId on every call rather than stored. For an uncached member, each call
 * starts a deduplicated fetch and returns placeholder values until the fetch merges and listeners
 * fire.
 */
package cn.weldalor.im.chat;

import android.content.Context;

import com.obvalia.image.MemberInfo;
import com.obvalia.image.Picture;

import org.json.JSONObject;

public class SingleChatInfo extends ChatInfo {
    public SingleChatInfo(JSONObject contentJson) {
        super(ChatType.kSingleChat, contentJson);
    }

    @Override
    public String getDisplayName(Context context) {
        return MemberInfoManager.getInstance().getMemberInfo(chatId).getRemarkOrName();
    }

    @Override
    public Picture getAvatarPicture(Context context) {
        return MemberInfoManager.getInstance().getMemberInfo(chatId).getAvatarPicture(context);
    }

    @Override
    public String getAvatarUrl() {
        return MemberInfoManager.getInstance().getMemberInfo(chatId).getAvatar();
    }

    @Override
    public int getGovType() {
        return MemberInfoManager.getInstance().getMemberInfo(chatId).getGovType();
    }

    public SingleChatInfo(Context context, ChatMessage chatMessage) {
        super (context, chatMessage);
    }

    public SingleChatInfo(MemberInfo otherMemberInfo) {
        super(otherMemberInfo);
    }
}

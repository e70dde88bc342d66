/*
 * Presents the pending group join requests as one pinned chat-list entry, built from a single
 * request message.
 */
package cn.weldalor.im.chat.group;

import android.content.Context;

import cn.weldalor.im.R;
import cn.weldalor.im.chat.ChatInfo;

public class GroupApplyInfo extends ChatInfo {

    private final GroupApplyMessage applyMessage;

    public GroupApplyInfo(GroupApplyMessage msg) {
        super(msg);
        applyMessage = msg;
        top = true;
    }


    @Override
    public void resetUnread() {
        // The unread badge counts all requests the manager currently holds, not the messages in
        // this entry.
        unreadCount = GroupApplyMessageManager.getInstance().getSortedMessages().size();
    }

    @Override
    public String getSubtitle() {
        return applyMessage.getGroup().getAvatar();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.r);
    }
}

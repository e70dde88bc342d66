/*
 * Builds and fills one row of the chat list and handles taps on it. The constructor inflates the
 * row, tags the view with its holder and wires click and long-click; bind(ChatInfo) stores the
 * entry and sets time, avatar, title, subtitle, mute icon, badge, extra logo and background from
 * it. Click handlers read the stored entry, so bind must run before the row can be tapped. A tap
 * routes by chat type to the apply, notice or chat screen and clears the badge; a long press opens
 * an action sheet whose choice comes back as a code to onMenuAction.
 */
package com.rendavel.chat.message.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.comment.NoticeChatInfo;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.chat.group.GroupManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;

import java.util.ArrayList;

public class ChatInfoItemHolder {

    private final Context context;
    private final View itemView;
    private RelativeLayout itemLayout;
    private ImageView avatarView;
    private ImageView extraImage;
    private RedPointNumberView unreadBadge;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private ImageView muteIcon;
    /**
     * Entry from the last bind; every click and menu handler acts on it.
     */
    private ChatInfo chatInfo;


    public ChatInfoItemHolder(Context context) {
        this.context = context;

        // Inflated with no parent; the tag lets code holding only the view get back to this
        // holder.
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.view_item_chat_info, null);
        this.itemView.setTag(this);
        bindViews();
        setupClickListeners();
    }

    private void bindViews() {
        avatarView = (ImageView) itemView.findViewById(R.id.avatarView);
        extraImage = (ImageView) itemView.findViewById(R.id.extraImage);
        unreadBadge = (RedPointNumberView) itemView.findViewById(R.id.unreadBadge);
        titleView = (TextView) itemView.findViewById(R.id.titleView);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitleView);
        timeView = (TextView) itemView.findViewById(R.id.timeView);
        muteIcon = (ImageView) itemView.findViewById(R.id.muteIcon);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
        // On the regular channel the badge gets its text size and equal padding on all sides from
        // dimension resources.
        if (BaseApp.isRegularChannel()) {
            unreadBadge.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.unread_text_size));
            int padding = (int) ResourcesUtils.getDimension(context, R.dimen.unread_padding);
            unreadBadge.setPadding(padding, padding, padding, padding);
        }

    }

    /**
     * Needs both angle brackets and one of three closing tags; for example "<b>hi</b>" is false
     * because none of those tags appears, while "<font>hi</font>" is true.
     */
    private boolean isHtml(String str) {
        return (str.contains("<") && str.contains(">") &&
                (
                        str.contains("</html>") ||
                                str.contains("</body>") ||
                                str.contains("</font>")));
    }

    private void onItemClick(View v) {
        UMAnalyticsHelper.reportBuriedEvent(context, false, 2, Util.toJsonString(),
                "1.2_A512447_page.2_Default_area.2_A512450_ele");
        // Group-apply opens the apply list; notices open the moments screen for followed-podcast
        // messages or the notice screen for types ChatManager reports as notice types, and any
        // other notice opens nothing; every other chat opens the chat screen.
        if (chatInfo.getType() == ChatType.kGroupApply) {
            ARouter.getInstance().build("/message/activity/group/apply/message").navigation();
        } else if (chatInfo.getType() == ChatType.kNotice) {
            if (chatInfo.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
                ARouter.getInstance().build("/moments/main").navigation();
            } else if (ChatManager.getInstance().isNoticeType(chatInfo.getMessageType())) {
                UMAnalyticsHelper.onEvent(context, "message_tab", "点击【播客评论】");
                Param param = new Param();
                param.put("chat_info", chatInfo);
                RouterConstants.INSTANCE.openRoute((Activity)context, "/message/activity/notice", param);
            }
        } else {
            Param param = new Param();
            param.put("chat_info", chatInfo);
            param.put("confirm", false);
            param.put("share_content", null);
            param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity argument is null when the context is not an Activity; the NEW_TASK flag
            // is passed along in the parameters.
            RouterConstants.INSTANCE.openRoute((context instanceof Activity)? (Activity) context: null, "/message/activity/chat", param);
        }
        // The badge is cleared locally after any tap, whatever screen opened.
        unreadBadge.setData(0);
    }

    // 1: delete the chat, 2: toggle pinning it on top
    private void onMenuAction(int action) {
        // Codes match the sheet items built in onItemLongClick.
        if (1 == action) {
            ChatManager.getInstance().deleteChat(chatInfo);

        } else if (2 == action) {
            // The choice follows the current isTop state, and a toast confirms the result.
            if (chatInfo.isTop()) {
                ChatManager.getInstance().unsetChatTop(chatInfo);
                RendavelToastUtils.INSTANCE.showLongToast(context.getString(R.string.chat_top_cancelled));

            } else {
                ChatManager.getInstance().setChatTop(chatInfo);
                RendavelToastUtils.INSTANCE.showLongToast(context.getString(R.string.chat_top_set));
            }
        }
    }

    private boolean onItemLongClick(View v) {
        // Group-apply, notice and the two listed ids get no sheet; returning false leaves the long
        // press unconsumed.
        if (chatInfo.getType() != ChatType.kGroupApply &&
                chatInfo.getType() != ChatType.kNotice &&
                3059704775L != chatInfo.getId() &&
                4 != chatInfo.getId()) {

            ArrayList<XCEditSheet.Item> items = new ArrayList<>();

            // Pinning is offered only for chats that are not special; delete is always offered,
            // after the pin item.
            if (!ChatManager.getInstance().isSpecialChat(chatInfo.getId())) {
                String topActionTitle;
                if (chatInfo.isTop()) {
                    topActionTitle = context.getString(R.string.cancel_chat_top);
                } else {
                    topActionTitle = context.getString(R.string.set_chat_top);
                }
                items.add(new XCEditSheet.Item(2, topActionTitle));
            }

            String deleteTitle = context.getString(R.string.delete_chat);
            items.add(new XCEditSheet.Item(1, deleteTitle));

            XCEditSheet.show((Activity) context, null, items, this::onMenuAction);
            return true;
        }
        return false;
    }

    /**
     * Joins the prefix, a space and the message, then colors only the prefix; with a 4-character
     * prefix the span covers 0 to 4, and INCLUSIVE_EXCLUSIVE lets text inserted at its start take
     * the color.
     */
    private void setPrefixedText(TextView view, String message) {

        Resources resources = view.getResources();
        String prefixedText = resources.getString(R.string.draft_prefix);

        SpannableString spannableString = new SpannableString(prefixedText + " " + message);
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.text_highlight)),
                0, prefixedText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
    }

    private void setupClickListeners() {
        itemView.setOnClickListener(this::onItemClick);
        setupLongClickListener();
    }

    private void setupLongClickListener() {
        this.itemView.setOnLongClickListener(this::onItemLongClick);
    }

    public View getView() {
        return itemView;
    }

    public void bind(ChatInfo info) {
        this.chatInfo = info;

        // With a draft the row shows the later of draft time and last message time, for example
        // draftTime 1000 and lastTime 900 give 1000; with no draft and an unknown message type the
        // time is blank.
        if (chatInfo.hasDraft()) {
            long updateTime = Math.max(chatInfo.getDraftTime(), chatInfo.getLastTime());
            timeView.setText(TimeUtil.formatChatTime(updateTime));
        } else if (chatInfo.getMessageType() != ChatMessageType.kUnknown) {
            timeView.setText(TimeUtil.formatChatTime(chatInfo.getLastTime()));
        } else {
            timeView.setText("");
        }

        if(chatInfo.getType() == ChatType.kGroupApply) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(ResourcesUtils.getDrawableUri(R.mipmap.icon_group_apply), avatarView, R.drawable.default_avatar);

        } else if (chatInfo.getType() == ChatType.kNotice) {

            // Casts to NoticeChatInfo, so every kNotice entry is expected to be of that class.
            ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(ResourcesUtils.getDrawableUri(((NoticeChatInfo)chatInfo).getIconRes()), avatarView, R.drawable.default_avatar);
            // A notice whose content equals the default notice text shows the current time,
            // replacing the time set above.
            if (context.getString(R.string.notice_default_content).equals(chatInfo.getDisplayContent(context))) {
                timeView.setText(TimeUtil.formatChatTime(System.currentTimeMillis()));
            }

        } else {
            // Id 3 on the regular channel gets a fixed icon; other chats load the avatar from
            // getSubtitle().
            if (BaseApp.isRegularChannel() && 3 == chatInfo.getId()) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(ResourcesUtils.getDrawableUri(R.drawable.icon_course_notice), avatarView, R.drawable.default_avatar);
            } else {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(chatInfo.getSubtitle(), avatarView, R.drawable.default_avatar);
            }
        }

        unreadBadge.setData(chatInfo.getUnreadCount());

        // Same id 3 on the regular channel with a Chinese locale gets a fixed title instead of the
        // entry's own.
        if (BaseApp.isRegularChannel() && 3 == chatInfo.getId() &&
                AndroidPlatformUtil.isChineseLanguage()) {
            titleView.setText("课程通知");
        } else {
            titleView.setText(chatInfo.getTitle(this.context));
        }

        // Every branch sets the title's drawables, so a repeated bind on this holder leaves no
        // icon behind from the previous entry.
        if (chatInfo.getType() == ChatType.kGroupChat) {
            if (GroupManager.getInstance().getGroup(chatInfo.getId()).getChatType() ==
                    ChatType.kMutexGroup.getValue() && !BaseApp.isRegularChannel()) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mutex_group, 0, 0, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group, 0, 0, 0);

            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A draft wins over the last message; group chats that mention the user get the colored
        // at-prefix before the prefixed text, and other text is parsed as HTML only when isHtml
        // passes.
        if (chatInfo.hasDraft()) {
            setPrefixedText(subtitleView, chatInfo.getDraft());
        } else {
            if (chatInfo.getType() == ChatType.kGroupChat) {
                if (chatInfo.isAtMe()) {
                    String atText = context.getString(R.string.at_me_prefix);
                    // The color covers index 0 up to the length of the at-prefix, not the message
                    // after it.
                    subtitleView.setText(SpanUtils.applyColor(0, atText.length(), atText + chatInfo.getPrefixedText(context), context.getResources().getColor(R.color.text_highlight)));
                } else {
                    if (isHtml(chatInfo.getPrefixedText(context))) {
                        subtitleView.setText(Html.fromHtml(chatInfo.getPrefixedText(context)));
                    } else {
                        subtitleView.setText(chatInfo.getPrefixedText(context));
                    }
                }
            } else {
                if (isHtml(chatInfo.getPrefixedText(context))) {
                    subtitleView.setText(Html.fromHtml(chatInfo.getDisplayContent(context)));
                } else {
                    subtitleView.setText(chatInfo.getDisplayContent(context));
                }

            }
        }

        // The mute icon shows only for group chats whose group is marked quiet.
        if (chatInfo.getType() == ChatType.kGroupChat &&
                GroupManager.getInstance().getGroup(chatInfo.getId()).isQuiet()) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }
        // Gov types 0 and 3 clear the extra image; any other value loads the logo URL for that
        // index.
        if (chatInfo.getGovType() != 0 && chatInfo.getGovType() != 3) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(
                    OnlineConfig.getInstance().getGovLogoUrlByIndex(chatInfo.getGovType()), extraImage);
        } else {
            extraImage.setImageDrawable(null);
        }

        // Pinned and special chats both get the pinned background.
        if (chatInfo.isTop() || ChatManager.getInstance().isSpecialChat(chatInfo.getId())) {
            itemLayout.setBackgroundResource(R.drawable.bg_chat_item_top);
        } else {
            itemLayout.setBackgroundResource(R.drawable.bg_chat_item);
        }
        
    }
}

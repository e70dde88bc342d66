package com.rendavel.chat.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.ChatType;
import cn.weldalor.im.chat.comment.NoticeChatInfo;
import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.RedPointNumberView;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Builds one chat-list row and keeps it in the view's tag, so a recycled view can be turned back
 * into its holder. Fields are set once in findViews; chatInfo changes with each bindData call.
 */
public class ChatInfoItemHolder {

    private final View itemView;
    private final Context context;
    private ImageView avatar;
    private ImageView roleIcon;
    private TextView nameView;
    private TextView contentView;
    private RedPointNumberView unreadCountView;
    private TextView timeView;
    private ImageView muteIcon;

    private RelativeLayout itemContainer;
    private ChatInfo chatInfo;
    private ChatInfoAdapter.ChatItemClickListener clickListener;

    @SuppressLint("InflateParams")
    public ChatInfoItemHolder(Context context) {
        this.context = context;
        // Inflated with a null parent, so the row's root layout params are not applied here. The
        // caller sets them when the view is attached.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_item_chat_info, null);
        itemView.setTag(this);

        findViews();
        setClickListeners();
    }

    private void findViews() {
        avatar = itemView.findViewById(R.id.img_cover);
        roleIcon = itemView.findViewById(R.id.img_role);
        unreadCountView = itemView.findViewById(R.id.vUnreadCount);
        nameView = itemView.findViewById(R.id.text_name);
        contentView = itemView.findViewById(R.id.tvContent);
        timeView = itemView.findViewById(R.id.tvTime);
        muteIcon = itemView.findViewById(R.id.imvMute);
        itemContainer = itemView.findViewById(R.id.rl_item_container);

        // In compact style the unread badge gets smaller text and 1px padding. This is set once
        // here, not in bindData.
        if (BaseApp.isCompactStyle()) {
            unreadCountView.getPaint().setTextSize(ResourcesUtils.getDimension(BaseApp.getAppContext(), R.dimen.text_size_08));
            int padding = (int) ResourcesUtils.getDimension(context, R.dimen.space_1px);
            unreadCountView.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Action codes match the sheet items built in onItemLongClick: 1 deletes the chat, 2 toggles
     * its pinned state. Other codes do nothing.
     */
    private void handleSheetAction(int action) {
        if (1 == action) {
            ChatManager.getInstance().deleteChat(chatInfo);
        } else if (2 == action) {
            // The toast reads the state before the toggle, so a pinned chat reports "cancel
            // topped".
            if (chatInfo.isTop()) {
                ChatManager.getInstance().cancelTop(chatInfo);
                RendavelToastUtils.INSTANCE.showShortToast(context.getString(R.string.cancel_topped_successfully));
            } else {
                ChatManager.getInstance().setTop(chatInfo);
                RendavelToastUtils.INSTANCE.showShortToast(context.getString(R.string.topped_successfully));
            }
        }
    }

    @SensorsDataInstrumented
    private void onItemClick(View itemView) {
        if (null != clickListener) {
            UMAnalyticsHelper.reportElementEvent(context, false, 2, Util.getPageInfo(), "1.2_A512447_page.2_Default_area.2_A512450_ele");
            clickListener.onItemClick(chatInfo);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(itemView);
    }

    /**
     * Group-apply and notice chats, and the two fixed ids, return false. Android then treats the
     * long press as unhandled and no sheet opens.
     */
    private boolean onItemLongClick(View itemView) {
        if (chatInfo.getChatType() == ChatType.kGroupApply
                || chatInfo.getChatType() == ChatType.kNotice
                || chatInfo.getId() == 4 || chatInfo.getId() == 3059704775L) {
            // These chats have no action sheet
            return false;
        }

        ArrayList<XCEditSheet.Item> itemList = new ArrayList<>();

        // Chats that ChatManager pins permanently get no pin/unpin item, only delete.
        if (!ChatManager.getInstance().isFixedTop(chatInfo.getId())) {
            String cancelTopText = chatInfo.isTop() ? context.getString(R.string.cancel_top) : context.getString(R.string.top);
            itemList.add(new XCEditSheet.Item(2, cancelTopText));
        }

        String deleteText = context.getString(R.string.delete);
        itemList.add(new XCEditSheet.Item(1, deleteText));
        // This cast needs the holder to be built with an Activity context. Any other Context
        // throws ClassCastException on long press.
        XCEditSheet.show((android.app.Activity) context, null, itemList, this::handleSheetAction);

        return true;
    }

    private void setDraftText(TextView contentView, String draftText) {
        Resources resources = contentView.getResources();
        String tip = resources.getString(R.string.draft);
        // The draft label is followed by one space and the draft. Only the label, from 0 to
        // tip.length(), is colored red.
        SpannableString spannableString = new SpannableString(tip + " " + draftText);
        spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.main_red)),
                0, tip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }

    private void setClickListeners() {
        itemView.setOnClickListener(ChatInfoItemHolder.this::onItemClick);
        setLongClickListeners();
    }

    private void setLongClickListeners() {
        itemView.setOnLongClickListener(ChatInfoItemHolder.this::onItemLongClick);
    }

    public View getItemView() {
        return this.itemView;
    }

    /**
     * Every view is reset on each call, because a recycled row still holds the previous chat's
     * state.
     */
    public void bindData(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;

        // The avatar is cleared to the default first, so an image still loading for the previous
        // chat cannot stay on this row. Group-apply and notice chats then replace it with a fixed
        // resource.
        ImageLoaderImpl.getInstance().displayCircleImage("", this.avatar, R.drawable.default_avatar);

        if (chatInfo.hasDraft()) {
            // With a draft, the newer of the draft time and the last message time is shown. With
            // no draft and no known message, the time is blank.
            long timestamp = Math.max(chatInfo.getDraftTime(), chatInfo.getLastMessageTime());
            timeView.setText(TimeUtil.formatTime(timestamp));
        } else if (chatInfo.getLastMessageType() != ChatMessageType.kUnknown) {
            timeView.setText(TimeUtil.formatTime(chatInfo.getLastMessageTime()));
        } else {
            timeView.setText("");
        }

        if (this.chatInfo.getChatType() == ChatType.kGroupApply) {
            this.avatar.setImageResource(R.mipmap.group_apply_info);
        } else if (this.chatInfo.getChatType() == ChatType.kNotice) {
            this.avatar.setImageResource(((NoticeChatInfo) this.chatInfo).getIconResId());
            // For a notice chat still showing the default moments text, the time is set to now
            // rather than to a message time.
            if (context.getString(R.string.moments_message_default_content).equals(this.chatInfo.getLastMessageContent(context))) {
                timeView.setText(TimeUtil.formatTime(System.currentTimeMillis()));
            }
        } else {
            ImageLoaderImpl.getInstance().displayCircleImage(
                    chatInfo.getAvatar(), this.avatar, R.drawable.default_avatar);
        }

        unreadCountView.setData(chatInfo.getUnreadCount());
        nameView.setText(chatInfo.getTitle(context));

        if (chatInfo.getChatType() == ChatType.kGroupChat) {
            // This expects GroupManager to have the group for every group chat. getType() is
            // called on the result without a null check.
            if (GroupManager.getInstance().getGroup(chatInfo.getId()).getType() == ChatType.kMutexGroup.getCode()
                    && !BaseApp.isCompactStyle()) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_in_group, 0, 0, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_icon, 0, 0, 0);
            }
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (chatInfo.hasDraft()) {
            setDraftText(contentView, chatInfo.getDraft());
        } else if (chatInfo.getChatType() == ChatType.kGroupChat) {
            if (chatInfo.isMentioned()) {
                String text = context.getString(R.string.you_are_mentioned);
                // The mention prefix is prepended to the group content, and only the prefix length
                // is colored red.
                contentView.setText(SpanUtils.setForegroundColor(0, text.length(), text
                                + chatInfo.getGroupMessageContent(context),
                        context.getResources().getColor(R.color.main_red)));
            } else {
                contentView.setText(chatInfo.getGroupMessageContent(context));
            }
        } else {
            contentView.setText(chatInfo.getLastMessageContent(context));
        }

        if (chatInfo.getChatType() == ChatType.kGroupChat && GroupManager.getInstance().getGroup(chatInfo.getId()).isMute()) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }

        // Identity types 0 and 3 show no role badge. Other types load the logo that OnlineConfig
        // gives for that type.
        if (this.chatInfo.getIdentityType() == 0 || this.chatInfo.getIdentityType() == 3) {
            this.roleIcon.setImageDrawable(null);
        } else {
            ImageLoaderImpl.getInstance().displayImage(
                    OnlineConfig.getInstance().getGovLogo(this.chatInfo.getIdentityType()), this.roleIcon);
        }

        // Pinned chats and permanently pinned chats both use the blue selector background.
        if (this.chatInfo.isTop() || ChatManager.getInstance().isFixedTop(this.chatInfo.getId())) {
            this.itemContainer.setBackgroundResource(R.drawable.item_click_selector_blue);
        } else {
            this.itemContainer.setBackgroundResource(R.drawable.item_click_selector);
        }
    }

    public void setClickListener(ChatInfoAdapter.ChatItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

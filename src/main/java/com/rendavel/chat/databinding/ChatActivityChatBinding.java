/*
 * Holds the eleven views of layout chat_activity_chat as public final fields, filled once through
 * the protected constructor by the concrete binding, which finds each view by id and casts it.
 * Each field has its view's own type, from a custom list and voice recorder view down to a plain
 * View, so callers use them without their own lookups or casts.
 */
package com.rendavel.chat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Written (the data-binding compiler makes it, and the tree lacks it): the binding of layout
 * {@code chat_activity_chat}, with the views that its screen (ChatActivity) reads.
 */
public abstract class ChatActivityChatBinding extends ViewDataBinding {
    @NonNull
    public final cn.cydevex.ui.widget.queryview.QueryListView2 messageListView;
    @NonNull
    public final android.widget.LinearLayout extraItemsGroup;
    @NonNull
    public final android.widget.LinearLayout inputBar;
    @NonNull
    public final com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView voiceRecordView;
    @NonNull
    public final android.widget.ImageView dialogPromotionTip;
    @NonNull
    public final android.widget.FrameLayout announcementContainer;
    @NonNull
    public final android.widget.TextView voiceItem;
    @NonNull
    public final android.widget.TextView videoItem;
    @NonNull
    public final android.widget.TextView cameraItem;
    @NonNull
    public final android.widget.TextView albumItem;
    /**
     * Typed as a plain View, so callers get only View methods unless they cast.
     */
    @NonNull
    public final android.view.View interStudentHiddenView;

    protected ChatActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView2 messageListView, android.widget.LinearLayout extraItemsGroup, android.widget.LinearLayout inputBar, com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView voiceRecordView, android.widget.ImageView dialogPromotionTip, android.widget.FrameLayout announcementContainer, android.widget.TextView voiceItem, android.widget.TextView videoItem, android.widget.TextView cameraItem, android.widget.TextView albumItem, android.view.View interStudentHiddenView) {
        // The local field count sizes the superclass's table of observed fields, and the concrete
        // binding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.messageListView = messageListView;
        this.extraItemsGroup = extraItemsGroup;
        this.inputBar = inputBar;
        this.voiceRecordView = voiceRecordView;
        this.dialogPromotionTip = dialogPromotionTip;
        this.announcementContainer = announcementContainer;
        this.voiceItem = voiceItem;
        this.videoItem = videoItem;
        this.cameraItem = cameraItem;
        this.albumItem = albumItem;
        this.interStudentHiddenView = interStudentHiddenView;
    }
}

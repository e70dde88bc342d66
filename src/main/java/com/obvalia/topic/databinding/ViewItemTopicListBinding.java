/*
 * Abstract base for a topic-list item binding that holds the item's views as public final fields
 * and the bindable Topic. A subclass builds it from the views it locates and implements
 * setTopic(). getTopic() returns whatever setTopic() last stored.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.topic.model.Topic;

public abstract class ViewItemTopicListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imvPreface;

    @NonNull
    public final View view;

    @NonNull
    public final LinearLayout vgRoot;

    @NonNull
    public final TextView tvJoined;

    @NonNull
    public final TextView tvTopicMembers;

    @NonNull
    public final TextView tvTopicName;

    /**
     * Stored by the subclass's setTopic() and returned unchanged by getTopic(); it may be null.
     */
    @Bindable
    protected Topic topic;

    /**
     * The root view is passed separately from the item's views, and localFieldCount goes straight
     * to ViewDataBinding.
     */
    protected ViewItemTopicListBinding(Object obj, View root, int localFieldCount, ImageView imvPreface, LinearLayout vgRoot, TextView tvJoined, TextView tvTopicMembers, TextView tvTopicName, RelativeLayout vgTopicInfo, View view) {
        super(obj, root, localFieldCount);
        this.imvPreface = imvPreface;
        this.vgRoot = vgRoot;
        this.tvJoined = tvJoined;
        this.tvTopicMembers = tvTopicMembers;
        this.tvTopicName = tvTopicName;
        this.view = view;
    }

    @Nullable
    public Topic getTopic() {
        return this.topic;
    }

    public abstract void setTopic(@Nullable Topic topic);
}

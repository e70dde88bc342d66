/*
 * Base binding for the topic list screen, exposing its list view and root layout plus a bindable
 * TopicListAdapter variable. The concrete subclass implements setTopicListAdapter, which stores
 * the adapter so the next binding pass can put it on topicList.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.topic.view.topic_list.TopicListAdapter;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityTopicListBinding extends ViewDataBinding {
    /**
     * Adapter last given to setTopicListAdapter, and null until then; getTopicListAdapter returns
     * it.
     */
    @Bindable
    protected TopicListAdapter topicListAdapter;

    @NonNull
    public final QueryListView topicList;

    @NonNull
    public final RelativeLayout rootView;

    public abstract void setTopicListAdapter(@Nullable TopicListAdapter topicListAdapter);

    @Nullable
    public TopicListAdapter getTopicListAdapter() {
        return topicListAdapter;
    }

    protected ActivityTopicListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       NavigationBar navBar, QueryListView topicList, RelativeLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topicList = topicList;
        this.rootView = rootView;
    }
}

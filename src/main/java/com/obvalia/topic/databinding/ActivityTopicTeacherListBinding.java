/*
 * Base binding for the teacher list screen, exposing a QueryGridView and a bindable
 * TopicTeacherAdapter. Subclasses implement setTeacherAdapter to store the adapter for the grid.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.obvalia.topic.view.teacher_list.TopicTeacherAdapter;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityTopicTeacherListBinding extends ViewDataBinding {
    @Bindable
    protected TopicTeacherAdapter teacherAdapter;

    @NonNull
    public final QueryGridView teacherList;

    public abstract void setTeacherAdapter(@Nullable TopicTeacherAdapter teacherAdapter);

    @Nullable
    public TopicTeacherAdapter getTeacherAdapter() {
        return teacherAdapter;
    }

    protected ActivityTopicTeacherListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              NavigationBar navBar, QueryGridView teacherList, RelativeLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.teacherList = teacherList;
    }
}

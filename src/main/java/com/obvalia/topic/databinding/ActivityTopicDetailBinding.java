/*
 * Base binding for the topic detail screen, holding final references to its comment view,
 * navigation bar, comment list, root layout and call views. It declares no binding variables, and
 * ActivityTopicDetailBindingImpl passes the views in through the constructor.
 */
package com.obvalia.topic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityTopicDetailBinding extends ViewDataBinding {
  @NonNull
  public final CommentView commentView;

  @NonNull
  public final NavigationBar navBar;

  @NonNull
  public final QueryListView commentList;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView callText;

  @NonNull
  public final FrameLayout callLayout;

  /**
   * Views arrive already found and cast by the subclass, and _localFieldCount is passed on to
   * ViewDataBinding unchanged.
   */
  protected ActivityTopicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommentView commentView, NavigationBar navBar, QueryListView commentList,
      RelativeLayout rootView, TextView callText, TextView topCallStatus,
      FrameLayout callLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentView = commentView;
    this.navBar = navBar;
    this.commentList = commentList;
    this.rootView = rootView;
    this.callText = callText;
    this.callLayout = callLayout;
  }
}

package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the podcast detail page's layout that PodcastDetailFragment reads: the comment box, the error line, the navigation bar and the comment list (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentCommentForHeaderBinding extends ViewDataBinding {
  public final com.obvalia.baselogic.comment.CommentView commentView;

  public final android.widget.TextView headerText;

  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  public final cn.cydevex.ui.widget.queryview.QueryListView queryListView;

  protected MomentsFragmentCommentForHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.baselogic.comment.CommentView commentView, android.widget.TextView headerText, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentView = commentView;
    this.headerText = headerText;
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
  }
}

package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the topic moments list's layout (the views its Impl binds, in its slot order) (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsFragmentTopicMonmentsBinding extends ViewDataBinding {
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  public final cn.cydevex.ui.widget.queryview.QueryListView queryListView;

  public final android.view.View contentView;

  protected MomentsFragmentTopicMonmentsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar, cn.cydevex.ui.widget.queryview.QueryListView queryListView, android.view.View contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.contentView = contentView;
  }
}

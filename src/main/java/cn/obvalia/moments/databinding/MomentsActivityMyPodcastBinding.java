package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the my-podcasts screen's layout that MyPodcastActivity reads: the list, the empty message and the navigation bar (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityMyPodcastBinding extends ViewDataBinding {
  public final cn.cydevex.ui.widget.queryview.QueryListView listView;

  public final android.view.View messageView;

  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar;

  protected MomentsActivityMyPodcastBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.cydevex.ui.widget.queryview.QueryListView listView, android.view.View messageView, com.obvalia.talk.baseui.widgets.NavigationBarNew navigationBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.messageView = messageView;
    this.navigationBar = navigationBar;
  }
}

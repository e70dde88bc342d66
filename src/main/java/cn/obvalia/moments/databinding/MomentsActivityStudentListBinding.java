package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the likers screen's layout that PodcastLikersActivity reads: the navigation bar and the list (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityStudentListBinding extends ViewDataBinding {
  public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;

  public final cn.cydevex.ui.widget.queryview.QueryListView2 queryListView;

  protected MomentsActivityStudentListBinding(Object _bindingComponent, View _root, int _localFieldCount, com.obvalia.talk.baseui.widgets.NavigationBarNew navBar, cn.cydevex.ui.widget.queryview.QueryListView2 queryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.queryListView = queryListView;
  }
}

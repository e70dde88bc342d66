/*
 * Abstract holder for the podcast list screen that exposes a LinearLayout, a NavigationBarNew, a
 * QueryListView and a TextView as final public fields. Subclasses fill them once in the
 * constructor, and the base class receives the binding component, the root view and a count of
 * observed fields, which the subclass passes as zero.
 */
package cn.obvalia.moments.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

public abstract class MomentsViewPodcastFragmentBinding extends ViewDataBinding {
  public final LinearLayout linearLayout;

  public final NavigationBarNew navigationBar;

  public final QueryListView queryListView;

  public final TextView textView;

  protected MomentsViewPodcastFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearLayout, NavigationBarNew navigationBar,
      QueryListView queryListView, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.navigationBar = navigationBar;
    this.queryListView = queryListView;
    this.textView = textView;
  }
}

/*
 * Base type for a view binding that exposes four views of its layout as public final fields: a
 * NavigationBar, a QueryListView, the RelativeLayout root and a TextView. The protected
 * constructor passes the binding component, root and local field count to ViewDataBinding, then
 * stores the views a subclass has mapped.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class FragmentFollwersBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navBar;
  @NonNull
  public final QueryListView memberList;
  @NonNull
  public final RelativeLayout rootLayout;
  @NonNull
  public final TextView emptyPrompt;

  protected FragmentFollwersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navBar, QueryListView qvMemberInfo, RelativeLayout rootLayout,
      TextView tvEmptyPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.memberList = qvMemberInfo;
    this.rootLayout = rootLayout;
    this.emptyPrompt = tvEmptyPrompt;
  }
}

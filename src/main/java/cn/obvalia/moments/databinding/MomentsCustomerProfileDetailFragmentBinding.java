package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the student profile's moments tab that CustomerProfileDetailFragment reads: the list, its refresh layout and the empty view (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsCustomerProfileDetailFragmentBinding extends ViewDataBinding {
  public final android.view.View emptyView;

  public final android.widget.ListView listView;

  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  protected MomentsCustomerProfileDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View emptyView, android.widget.ListView listView, com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
  }
}

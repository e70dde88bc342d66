package cn.obvalia.badge.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.list.ListViewInScrollView;

import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * Written (the data-binding compiler makes it; the tree lacks it): the base of
 * activity_check_in_red_paper_detail's binding, with the views CheckInRedPaperDetailActivity reads:
 * the red packet's title, total, how many took a share, its text and the list of who took one.
 */
public abstract class ActivityCheckInRedPaperDetailBinding extends ViewDataBinding {
  public final ListViewInScrollView listView;
  public final NavigationBarNew navBar;
  public final RelativeLayout rootLayout;
  public final TextView tvDescription;
  public final TextView tvReceiveInfo;
  public final TextView tvTotalAmount;
  public final TextView tvTitle;
  public final RelativeLayout vgHeader;

  protected ActivityCheckInRedPaperDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListViewInScrollView listView, NavigationBarNew navBar, RelativeLayout rootLayout,
      TextView tvDescription, TextView tvReceiveInfo, TextView tvTotalAmount, TextView tvTitle,
      RelativeLayout vgHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navBar = navBar;
    this.rootLayout = rootLayout;
    this.tvDescription = tvDescription;
    this.tvReceiveInfo = tvReceiveInfo;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTitle = tvTitle;
    this.vgHeader = vgHeader;
  }
}

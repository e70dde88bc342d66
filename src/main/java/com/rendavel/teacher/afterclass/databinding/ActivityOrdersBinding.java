/*
 * Holds view references of the orders layout: a navigation bar, a query list and a voice play
 * controller. Only rootLayout is kept as a public field, and the other constructor views are not
 * stored.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class ActivityOrdersBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected ActivityOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navBar, QueryListView qvOrders, RelativeLayout rootLayout,
      VoicePlayViewController vpcRecordPlayController) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}

/*
 * Base binding for the servicer-order fragment layout. Its constructor passes the binding
 * component, root and field count to ViewDataBinding and stores neither the order list nor the
 * voice play controller.
 */
package com.rendavel.teacher.afterclass.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;

public abstract class ViewServicerOrderFragmentBinding extends ViewDataBinding {
  protected ViewServicerOrderFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QueryListView orders,
      VoicePlayViewController vpcRecordPlayController) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

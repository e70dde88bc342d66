/*
 * Abstract binding for the modify-tags layout that keeps three views: the two flow-layout tag
 * containers and the prompt text. The constructor receives every view the layout exposes, forwards
 * the root and field count to ViewDataBinding, and stores only those three.
 */
package com.obvalia.junior.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.FlowLayout;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class JuniorSettingActivityModifyCustomerTagsBinding extends ViewDataBinding {

  @NonNull
  public final FlowLayout myLabelContainer;

  @NonNull
  public final FlowLayout recommendLabelContainer;

  @NonNull
  public final TextView prompt;

  /**
   * Views arrive by position from the subclass. Both containers are FlowLayout, so passing them in
   * swapped order would compile and silently swap the two fields.
   */
  protected JuniorSettingActivityModifyCustomerTagsBinding(Object bindingComponent, View root,
      int localFieldCount, NavigationBar navBar, TextView tvDone, TextView tvMyLabelTitle,
      TextView tvPrompt, TextView tvRecommendTitle, FrameLayout vgLabels,
      FlowLayout vgMyLabelContainer, FlowLayout vgRecommendLabelContainer) {
    super(bindingComponent, root, localFieldCount);
    this.myLabelContainer = vgMyLabelContainer;
    this.recommendLabelContainer = vgRecommendLabelContainer;
    this.prompt = tvPrompt;
  }
}

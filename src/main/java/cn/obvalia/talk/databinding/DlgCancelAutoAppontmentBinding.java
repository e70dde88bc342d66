/*
 * Base type for a view binding whose protected constructor receives eleven mapped views of the
 * layout and passes the binding component, root and local field count to ViewDataBinding; it
 * declares no public view fields.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class DlgCancelAutoAppontmentBinding extends ViewDataBinding {

  protected DlgCancelAutoAppontmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clDialog, Group groupSelecter2,
      RadioButton ivSelecter1, RadioButton ivSelecter2, TextView tvContent,
      TextView tvDialogueButtonCancel, TextView tvDialogueButtonNormal, TextView tvRenind,
      TextView tvSelector1, TextView tvSelector2, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}

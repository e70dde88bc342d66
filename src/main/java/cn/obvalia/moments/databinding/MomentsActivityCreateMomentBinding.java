package cn.obvalia.moments.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The views of the create-moment screen's layout that MomentCreateActivity reads: the text (a), the photo grid (b) and the line shown while pictures upload (c) (written: the data
 * binding generator makes this class, and the tree lacks it).
 */
public abstract class MomentsActivityCreateMomentBinding extends ViewDataBinding {
  public final android.widget.EditText a;

  public final android.widget.GridView b;

  public final android.view.View c;

  protected MomentsActivityCreateMomentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText a, android.widget.GridView b, android.view.View c) {
    super(_bindingComponent, _root, _localFieldCount);
    this.a = a;
    this.b = b;
    this.c = c;
  }
}

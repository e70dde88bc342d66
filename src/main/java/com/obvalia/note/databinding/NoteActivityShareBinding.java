/*
 * Abstract binding for the share screen layout. It keeps the root, the tvPrompt view as
 * tvCreateSuccess and the tvSubTitle view as tvShareHint; the image, navigation bar and prompt
 * container are passed in but not kept as fields.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class NoteActivityShareBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView tvCreateSuccess;

  @NonNull
  public final TextView tvShareHint;

  /**
   * Six views are expected, typed to match the casts the subclass makes.
   */
  protected NoteActivityShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     ImageView imvPicture, NavigationBar navBar, RelativeLayout rootLayout,
                                     TextView tvPrompt, TextView tvSubTitle, RelativeLayout vgPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tvCreateSuccess = tvPrompt;
    this.tvShareHint = tvSubTitle;
  }
}

/*
 * Abstract binding for a layout whose root is a RelativeLayout. The subclass finds five views and
 * passes them to the constructor, which hands the component, root and local field count to
 * ViewDataBinding and keeps only rootLayout as a public field.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.baselogic.comment.CommentView;
import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class NoteActivityCommentForHeaderBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  protected NoteActivityCommentForHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommentView cvComment, NavigationBar navBar, QueryListView qlComments,
      RelativeLayout rootLayout, TextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}

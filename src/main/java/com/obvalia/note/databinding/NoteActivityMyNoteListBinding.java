/*
 * Abstract binding for the note list layout that exposes the list, the root container and the
 * prompt text as fields. The qvNotes view is stored as queryListView and tvPrompt as emptyView.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public abstract class NoteActivityMyNoteListBinding extends ViewDataBinding {
  @NonNull
  public final QueryListView queryListView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView emptyView;

  /**
   * Views arrive in the order the subclass casts them: navBar, qvNotes, root, tvPrompt.
   */
  protected NoteActivityMyNoteListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NavigationBar navBar, QueryListView qvNotes,
      RelativeLayout rootLayout, TextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queryListView = qvNotes;
    this.rootLayout = rootLayout;
    this.emptyView = tvPrompt;
  }
}

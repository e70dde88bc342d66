package com.obvalia.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.note.view.PodCastListView;

/**
 * Fragment binding whose root is not passed to the constructor; the subclass keeps it privately.
 */
public abstract class NoteCustomerProfileNoteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PodCastListView noteListView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView promptText;

  /**
   * qvNoteList is typed as PodCastListView, so the layout view with that id must be of that type
   * or the cast fails.
   */
  protected NoteCustomerProfileNoteFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PodCastListView qvNoteList, SmartRefreshLayout refreshLayout,
      TextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteListView = qvNoteList;
    this.refreshLayout = refreshLayout;
    this.promptText = tvPrompt;
  }
}

/*
 * Abstract binding for the profile note fragment, exposing a PodCastListView as noteList, a
 * SmartRefreshLayout, and the tvPrompt view as emptyPrompt. Unlike the activity bindings, it has
 * no field for the root.
 */
package com.obvalia.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.rendavel.profile.widgets.PodCastListView;

public abstract class NoteCustomerProfileNoteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final PodCastListView noteList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyPrompt;

  /**
   * Arguments arrive in list, refresh, prompt order, matching the casts from slots 2, 1 and 3 in
   * the subclass.
   */
  protected NoteCustomerProfileNoteFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PodCastListView qvNoteList, SmartRefreshLayout refreshLayout,
      TextView tvPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteList = qvNoteList;
    this.refreshLayout = refreshLayout;
    this.emptyPrompt = tvPrompt;
  }
}

/*
 * Declares the one RecyclerView of fragment_my_jingang as a final public field, set by the
 * constructor that a subclass calls.
 */
package com.obvalia.padmain.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentMyJingangBinding extends ViewDataBinding {
  public final androidx.recyclerview.widget.RecyclerView jingangList;
  protected FragmentMyJingangBinding(Object _bindingComponent, View _root, int _localFieldCount
      , androidx.recyclerview.widget.RecyclerView jingangList
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.jingangList = jingangList;
  }
}

package com.obvalia.talk.baseui;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * written (part rating): the baseui module's data-binding mapper, generated code in no file of the
 * tree, which com.obvalia.note's mapper lists among its dependencies. Its binding classes are copies left out of the build
 * (includes/base2.txt) whose layouts com.obvalia.talk.baselogic's mapper binds, so it binds no layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }
}

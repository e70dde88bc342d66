/*
 * Data-binding mapper for this module that declares no layouts of its own. With an empty tag
 * table, both getDataBinder overloads return null, and with an empty layout-id map, getLayoutId
 * returns 0 for any tag. convertBrIdToString uses a three-entry name table. collectDependencies
 * returns four other mappers.
 */
package com.rendavel.thirdpush;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty and never filled, so every get returns the default 0.
   */
  private static final SparseIntArray layoutsNeedingTag;
  static {
    layoutsNeedingTag = new SparseIntArray(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames;
    static {
      // Name table for convertBrIdToString; keys are only 0, 1 and 2.
      brNames = new SparseArray<String>(3);
      brNames.put(0, "_all");
      brNames.put(1, "info");
      brNames.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;
    static {
      // Stays empty, so getLayoutId always falls back to 0.
      layoutIds = new HashMap<String, Integer>(0);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // 0 for every id here, so the view's tag is never checked and null is returned.
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = (view.getTag());
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Stops before views[0] is read when the array is null or empty.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      if((views[0].getTag()) == null) throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity equals the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unknown ids give null, e.g. 0 gives "_all" and 3 gives null.
    return (String) InnerBrLookup.brNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag bypasses the map. A null result is mapped to 0 below instead of being unboxed.
    Integer tmpVal = tag == null ? null : (Integer) InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
}

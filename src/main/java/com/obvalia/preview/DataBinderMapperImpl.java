/*
 * Maps layout resource ids to binding classes for the single layout preview_activity_play, and
 * links this mapper to four dependency mappers. getDataBinder turns a layout id into the local
 * code 1 through layoutCodes. It then checks the root view's tag against the expected string and
 * builds PreviewActivityPlayBindingImpl; an unknown id gives code 0 and a null result. getLayoutId
 * goes the other way, from tag string to layout id, and convertBrIdToString turns a variable id
 * into its name. Both lookup tables sit in nested holder classes, which the JVM initializes only
 * on first access.
 */
package com.obvalia.preview;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.preview.databinding.PreviewActivityPlayBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray layoutCodes = new SparseIntArray(1);

  static {
    layoutCodes.put(R.layout.preview_activity_play, 1);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutCode) {
    // SparseIntArray.get returns 0 for a layout id not in layoutCodes, so any other layout skips
    // both switches and gets null.
    final int out = layoutCodes.get(layoutCode);
    switch (out) {
      case 1:
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        switch (out) {
          case 1:
            // Equality is exact; a root whose tag names another layout throws
            // IllegalArgumentException naming the received tag.
            if (!"layout/preview_activity_play_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for preview_activity_play is invalid. Received: " + tag);
            }
            return new PreviewActivityPlayBindingImpl(component, view);
        }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutCode) {
    if(views == null || views.length == 0) {
        return null;
    }
    // check if layoutCode has a valid descendant
    if(layoutCodes.get(layoutCode) <= 0) {
      return null;
    }
    // Code 1 only triggers the null-tag check on views[0]; every path then reaches return null.
    switch (layoutCodes.get(layoutCode)) {
      case 1:
        Object tag = views[0].getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(4);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new com.rendavel.profile.DataBinderMapperImpl());
        dependencies.add(new com.obvalia.compose.DataBinderMapperImpl());
        dependencies.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return dependencies;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in brNames, such as 3.
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same answer as a null tag.
    Integer layoutId = InnerLayoutIdLookup.layoutIdsByTag.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(1);

    static {
      layoutIdsByTag.put("layout/preview_activity_play_0", R.layout.preview_activity_play);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(3);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "info");
      brNames.put(2, "presenter");
    }
  }
}

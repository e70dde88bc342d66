/*
 * Maps the one cabin layout resource to a binding class, choosing among three variants by the tag
 * on the inflated root view: landscape, width 600dp and default. Layout ids absent from layoutIds
 * yield null here, leaving them to the mappers returned by collectDependencies. getLayoutId and
 * convertBrIdToString answer the reverse lookups from the two static tables at the end.
 */
package com.obvalia.cabin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.cabin.databinding.JuniorCabinActivityMyCabinBindingImpl;
import com.obvalia.cabin.databinding.JuniorCabinActivityMyCabinBindingLandImpl;
import com.obvalia.cabin.databinding.JuniorCabinActivityMyCabinBindingW600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_JUNIORCABINACTIVITYMYCABIN = 1;

  /**
   * SparseIntArray.get returns 0 for absent keys, so the local constants start at 1 and a result
   * of 0 means the layout is not this module's.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.a, LAYOUT_JUNIORCABINACTIVITYMYCABIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource-qualified variant that was inflated, which the layout id alone
      // cannot tell apart.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_JUNIORCABINACTIVITYMYCABIN: {
          if ("layout-land/junior_cabin_activity_my_cabin_0".equals(tag)) {
            return new JuniorCabinActivityMyCabinBindingLandImpl(component, view);
          }
          if ("layout-w600dp/junior_cabin_activity_my_cabin_0".equals(tag)) {
            return new JuniorCabinActivityMyCabinBindingW600dpImpl(component, view);
          }
          if ("layout/junior_cabin_activity_my_cabin_0".equals(tag)) {
            return new JuniorCabinActivityMyCabinBindingImpl(component, view);
          }
          // A known layout with an unrecognised tag throws rather than returning null.
          throw new IllegalArgumentException("The tag for junior_cabin_activity_my_cabin is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root layouts: none are registered, so the switch has no cases and a known layout still
    // returns null once its first view is found to have a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  // convertBrIdToString and getLayoutId, in no file, written over the generator's own lookups below
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown one give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Variable names by id; convertBrIdToString returns null for ids outside 0 to 2.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * All three tags map to the same layout id, so getLayoutId cannot distinguish variants; only
     * getDataBinder does.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-land/junior_cabin_activity_my_cabin_0", R.layout.a);
      sKeys.put("layout-w600dp/junior_cabin_activity_my_cabin_0", R.layout.a);
      sKeys.put("layout/junior_cabin_activity_my_cabin_0", R.layout.a);
    }
  }
}

/*
 * getDataBinder turns a layout id into a local index through INTERNAL_LAYOUT_ID_LOOKUP and checks
 * the root view's tag before it builds ActivityJuniorSplashBindingImpl. getLayoutId works the
 * other way, from tag to layout id. Any other layout, a view array or a BR id gets null or 0, and
 * the mapper lists no dependencies.
 */
package com.rendavel.main;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.main.databinding.ActivityJuniorSplashBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the com.rendavel.main layouts that the tree's mappers leave out: the
 * junior splash.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYJUNIORSPLASH = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_junior_splash, LAYOUT_ACTIVITYJUNIORSPLASH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an id it lacks, which is why local indices start at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYJUNIORSPLASH: {
          // Only this exact tag is accepted; a known layout with any other tag throws below
          // instead of returning null.
          if ("layout/activity_junior_splash_0".equals(tag)) {
            return new ActivityJuniorSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_junior_splash is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag yields 0 rather than null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  /**
   * A holder class, so the tag map is filled on the first getLayoutId call rather than when the
   * mapper loads.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_junior_splash_0", R.layout.activity_junior_splash);
    }
  }
}

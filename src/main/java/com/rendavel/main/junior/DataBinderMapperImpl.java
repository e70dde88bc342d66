/*
 * Maps five layouts to their bindings. getDataBinder turns the layout id into an index from 1 to 5
 * through INTERNAL_LAYOUT_ID_LOOKUP and requires the root's tag to read "layout/<name>_0" before
 * it constructs the binding. getLayoutId maps such a tag back to its layout id through
 * InnerLayoutIdLookup, and the two tables list the same five layouts and tags. Anything unmatched
 * gives null or 0, and no dependent mappers are listed.
 */
package com.rendavel.main.junior;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.main.junior.databinding.ActivityJuniorMain2BindingImpl;
import com.rendavel.main.junior.databinding.FragmentCourseBindingImpl;
import com.rendavel.main.junior.databinding.FragmentJuniorMainBindingImpl;
import com.rendavel.main.junior.databinding.FragmentRecCourseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the main-screen module (the app's mapper lists it): the main activity's
 * layout, the main fragment's, the course tabs' and the recommended-course page's.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_B = 1;

  private static final int LAYOUT_FRAGMENTJUNIORMAIN = 2;

  private static final int LAYOUT_C = 3;

  private static final int LAYOUT_FRAGMENTCOURSE = 4;

  private static final int LAYOUT_FRAGMENTRECCOURSE = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.b, LAYOUT_B);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_junior_main, LAYOUT_FRAGMENTJUNIORMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c, LAYOUT_C);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course, LAYOUT_FRAGMENTCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rec_course, LAYOUT_FRAGMENTRECCOURSE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // 0 means the layout is not one of the five. For example, fragment_rec_course gives 5, and a
    // root tagged "layout/fragment_rec_course_0" then yields FragmentRecCourseBindingImpl.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag on a known layout is an error, not a miss.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_B: {
          if ("layout/b_0".equals(tag)) {
            return new ActivityJuniorMain2BindingImpl(component, view);
          }
          // A known layout with a wrong tag throws instead of returning null, so a mismatched root
          // fails at once.
          throw new IllegalArgumentException("The tag for b is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJUNIORMAIN: {
          if ("layout/fragment_junior_main_0".equals(tag)) {
            return new FragmentJuniorMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_junior_main is invalid. Received: " + tag);
        }
        case  LAYOUT_C: {
          if ("layout/c_0".equals(tag)) {
            // Layout c builds the same binding class as fragment_course below, so a change to
            // FragmentCourseBindingImpl affects both layouts.
            return new FragmentCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSE: {
          if ("layout/fragment_course_0".equals(tag)) {
            return new FragmentCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECCOURSE: {
          if ("layout/fragment_rec_course_0".equals(tag)) {
            return new FragmentRecCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rec_course is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Bindings over several root views are not handled here: both branches return null.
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No BR ids are named, so every id returns null.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list: this mapper pulls in no other module's mapper.
    return new ArrayList<DataBinderMapper>(0);
  }

  private static class InnerLayoutIdLookup {
    /**
     * Sized for the five tags below. A tag added here also needs its layout in
     * INTERNAL_LAYOUT_ID_LOOKUP and a case in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/b_0", R.layout.b);
      sKeys.put("layout/fragment_junior_main_0", R.layout.fragment_junior_main);
      sKeys.put("layout/c_0", R.layout.c);
      sKeys.put("layout/fragment_course_0", R.layout.fragment_course);
      sKeys.put("layout/fragment_rec_course_0", R.layout.fragment_rec_course);
    }
  }
}

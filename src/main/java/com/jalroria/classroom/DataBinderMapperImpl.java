/*
 * Maps this module's data-binding layouts to their generated binding classes, and data-binding
 * property ids to names. getDataBinder turns a layout resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the matching binding.
 * getLayoutId goes the other way, from tag string to resource id, through InnerLayoutIdLookup.
 * collectDependencies returns the mappers of other modules so the data-binding runtime can consult
 * them too.
 */
package com.jalroria.classroom;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalroria.classroom.databinding.ActivityOfficialCourseLevelSelectBindingImpl;
import com.jalroria.classroom.databinding.FragmentSelectCoursePhotosBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT = 1;

  private static final int LAYOUT_FRAGMENTSELECTCOURSEPHOTOS = 2;

  /**
   * Keyed by R.layout id; the capacity of 2 matches the two entries added in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jalroria.classroom.R.layout.activity_official_course_level_select, LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jalroria.classroom.R.layout.fragment_select_course_photos, LAYOUT_FRAGMENTSELECTCOURSEPHOTOS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table gives 0, skips the switch and returns null, leaving the layout
    // to another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT: {
          // A known layout id whose root tag is anything other than this exact "_0" string throws
          // rather than returning null.
          if ("layout/activity_official_course_level_select_0".equals(tag)) {
            return new ActivityOfficialCourseLevelSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_level_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTCOURSEPHOTOS: {
          if ("layout/fragment_select_course_photos_0".equals(tag)) {
            return new FragmentSelectCoursePhotosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_course_photos is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: the tag is read from the first view only. The switch has no cases, so a
    // known id with a tagged first view still returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives the same 0 result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than the 0 and 1 entries in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 11 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id 0 is the catch-all "_all" entry; id 1 maps to "fragment".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
    }
  }

  /**
   * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag; these strings must match the tags checked
   * in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_official_course_level_select_0", com.jalroria.classroom.R.layout.activity_official_course_level_select);
      sKeys.put("layout/fragment_select_course_photos_0", com.jalroria.classroom.R.layout.fragment_select_course_photos);
    }
  }
}

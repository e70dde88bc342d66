/*
 * Maps this module's five data-binding layouts to their binding classes, and converts between
 * layout ids, tag strings and binding-variable names. A resource layout id is first translated
 * through INTERNAL_LAYOUT_ID_LOOKUP into a local number from 1 to 5. That number selects the
 * switch case that checks the root view's tag and builds the matching binding. InnerLayoutIdLookup
 * goes the other way, from a tag string to a resource id, and InnerBrLookup turns variable ids 0
 * to 2 into names. collectDependencies returns the mappers of four other modules.
 */
package com.obvalia.intensive_reading;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookExperienceBindingImpl;
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookHomepageNewBindingImpl;
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookProgressBindingImpl;
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookReadStrategyBindingImpl;
import com.obvalia.intensive_reading.databinding.IntensiveReadingActivityInteractivePictureBookScheduleListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left
   * to mean the layout is not one of these five.
   */
  private static final int LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKEXPERIENCE = 1;

  private static final int LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKHOMEPAGENEW = 2;

  private static final int LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKPROGRESS = 3;

  private static final int LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKREADSTRATEGY = 4;

  private static final int LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKSCHEDULELIST = 5;

  /**
   * Filled once in the static block below, with one entry for each of the five layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intensive_reading_activity_interactive_picture_book_experience, LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKEXPERIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intensive_reading_activity_interactive_picture_book_homepage_new, LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKHOMEPAGENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intensive_reading_activity_interactive_picture_book_progress, LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intensive_reading_activity_interactive_picture_book_read_strategy, LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKREADSTRATEGY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intensive_reading_activity_interactive_picture_book_schedule_list, LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKSCHEDULELIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table yields 0, which skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag records which layout was inflated; a view without one cannot be
      // matched to a binding, so this fails hard instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKEXPERIENCE: {
          // The tag must equal this exact string; a known layout id paired with any other tag
          // throws instead of building a mismatched binding, and the same rule holds in every case
          // below.
          if ("layout/intensive_reading_activity_interactive_picture_book_experience_0".equals(tag)) {
            return new IntensiveReadingActivityInteractivePictureBookExperienceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intensive_reading_activity_interactive_picture_book_experience is invalid. Received: " + tag);
        }
        case  LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKHOMEPAGENEW: {
          if ("layout/intensive_reading_activity_interactive_picture_book_homepage_new_0".equals(tag)) {
            return new IntensiveReadingActivityInteractivePictureBookHomepageNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intensive_reading_activity_interactive_picture_book_homepage_new is invalid. Received: " + tag);
        }
        case  LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKPROGRESS: {
          if ("layout/intensive_reading_activity_interactive_picture_book_progress_0".equals(tag)) {
            return new IntensiveReadingActivityInteractivePictureBookProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intensive_reading_activity_interactive_picture_book_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKREADSTRATEGY: {
          if ("layout/intensive_reading_activity_interactive_picture_book_read_strategy_0".equals(tag)) {
            return new IntensiveReadingActivityInteractivePictureBookReadStrategyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intensive_reading_activity_interactive_picture_book_read_strategy is invalid. Received: " + tag);
        }
        case  LAYOUT_INTENSIVEREADINGACTIVITYINTERACTIVEPICTUREBOOKSCHEDULELIST: {
          if ("layout/intensive_reading_activity_interactive_picture_book_schedule_list_0".equals(tag)) {
            return new IntensiveReadingActivityInteractivePictureBookScheduleListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intensive_reading_activity_interactive_picture_book_schedule_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id not in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty root array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed here, so for every layout in the table this overload returns null once
      // the tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 both for a null tag and for any string that is not one of the five layout tags.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 2, so an unknown variable id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below; every call creates new instances of
    // each.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the tables in nested holder classes means each is built only when its class is first
   * used, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is the tag string on a layout's root, and
   * each value is that layout's resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/intensive_reading_activity_interactive_picture_book_experience_0", com.obvalia.intensive_reading.R.layout.intensive_reading_activity_interactive_picture_book_experience);
      sKeys.put("layout/intensive_reading_activity_interactive_picture_book_homepage_new_0", com.obvalia.intensive_reading.R.layout.intensive_reading_activity_interactive_picture_book_homepage_new);
      sKeys.put("layout/intensive_reading_activity_interactive_picture_book_progress_0", com.obvalia.intensive_reading.R.layout.intensive_reading_activity_interactive_picture_book_progress);
      sKeys.put("layout/intensive_reading_activity_interactive_picture_book_read_strategy_0", com.obvalia.intensive_reading.R.layout.intensive_reading_activity_interactive_picture_book_read_strategy);
      sKeys.put("layout/intensive_reading_activity_interactive_picture_book_schedule_list_0", com.obvalia.intensive_reading.R.layout.intensive_reading_activity_interactive_picture_book_schedule_list);
    }
  }
}

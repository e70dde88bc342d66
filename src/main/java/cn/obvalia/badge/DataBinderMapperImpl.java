/*
 * Maps this module's two binding layouts to their binding classes, and converts between layout
 * tags and layout ids. The single-view getDataBinder finds the module-local code for a layout id,
 * checks the root view's tag against the expected tag string, and constructs the matching binding.
 * Layouts not in the table give null. getLayoutId does the reverse lookup from tag to layout id,
 * convertBrIdToString maps ids 0 to 2 to names, and collectDependencies returns four mappers from
 * other modules.
 */
package cn.obvalia.badge;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.badge.databinding.ActivityBadgeListOtherBindingImpl;
import cn.obvalia.badge.databinding.ActivityCheckInRedPaperDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not from this module.
   */
  private static final int LAYOUT_ACTIVITYBADGELISTOTHER = 1;

  private static final int LAYOUT_ACTIVITYCHECKINREDPAPERDETAIL = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_badge_list_other, LAYOUT_ACTIVITYBADGELISTOTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_in_red_paper_detail, LAYOUT_ACTIVITYCHECKINREDPAPERDETAIL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag throws rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBADGELISTOTHER: {
          // A known layout with a different tag throws IllegalArgumentException that quotes the
          // received tag.
          if ("layout/activity_badge_list_other_0".equals(tag)) {
            return new ActivityBadgeListOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_badge_list_other is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHECKINREDPAPERDETAIL: {
          if ("layout/activity_check_in_red_paper_detail_0".equals(tag)) {
            return new ActivityCheckInRedPaperDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_check_in_red_paper_detail is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null. For a known layout the first view's tag is still
    // checked, but no branch builds a binding, so a tagged array also gets null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 2.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0.
    Integer layoutId = tag == null ? null : InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Name table for the numeric ids that convertBrIdToString receives.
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
   * Inverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: maps each expected root tag to its layout
   * resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_badge_list_other_0", R.layout.activity_badge_list_other);
      sKeys.put("layout/activity_check_in_red_paper_detail_0", R.layout.activity_check_in_red_paper_detail);
    }
  }
}

/*
 * Maps layout resource ids and view tags to data-binding objects for two layouts, and lists the
 * other mappers this one relies on. getDataBinder turns a layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the matching binding.
 * getLayoutId goes the other way, from a tag string to a layout id, and convertBrIdToString maps
 * binding-variable ids to names. All lookup tables are static and filled once, when the class
 * loads.
 */
package com.alvevel.reading;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alvevel.reading.databinding.ActivityLockedPicturebookProductBindingImpl;
import com.alvevel.reading.databinding.ActivityPictureBookExplainBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYLOCKEDPICTUREBOOKPRODUCT = 1;

  private static final int LAYOUT_ACTIVITYPICTUREBOOKEXPLAIN = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_locked_picturebook_product, LAYOUT_ACTIVITYLOCKEDPICTUREBOOKPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_picture_book_explain, LAYOUT_ACTIVITYPICTUREBOOKEXPLAIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view without a tag throws instead of returning null, so a root inflated outside data
      // binding fails loudly.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOCKEDPICTUREBOOKPRODUCT: {
          // Only this exact tag is accepted; any other tag on a known layout throws
          // IllegalArgumentException rather than falling through to null.
          if ("layout/activity_locked_picturebook_product_0".equals(tag)) {
            return new ActivityLockedPicturebookProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_locked_picturebook_product is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICTUREBOOKEXPLAIN: {
          if ("layout/activity_picture_book_explain_0".equals(tag)) {
            return new ActivityPictureBookExplainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_picture_book_explain is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids missing from the lookup table, for which the result is null.
    return null;
  }

  /**
   * Multi-root variant: it only checks that the first view has a tag, and for every input that
   * does not throw it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/activity_picture_book_explain_0" gives
    // R.layout.activity_picture_book_explain, while an unknown tag is missing from the map and
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0, 1 and 2 are not in the table and yield null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding-variable id to name: 0 is "_all", 1 is "info", 2 is "presenter".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_locked_picturebook_product_0", R.layout.activity_locked_picturebook_product);
      sKeys.put("layout/activity_picture_book_explain_0", R.layout.activity_picture_book_explain);
    }
  }
}

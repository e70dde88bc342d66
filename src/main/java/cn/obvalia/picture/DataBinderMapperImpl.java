/*
 * Resolves data-binding classes for five picture layouts. A layout resource id maps to a local
 * index, the root view's tag must match that layout's exact tag string, and the matching binding
 * class is then built. Tags also map back to layout ids and binding variable ids to names.
 * collectDependencies lists three other mappers.
 */
package cn.obvalia.picture;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.picture.databinding.ActivityPhotosSortBindingImpl;
import cn.obvalia.picture.databinding.ActivitySelectPicturesBindingImpl;
import cn.obvalia.picture.databinding.ActivityShowBigPictureBindingImpl;
import cn.obvalia.picture.databinding.FragmentSelectPicturesBindingImpl;
import cn.obvalia.picture.databinding.FragmentShowBigPictureBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource to a local index from 1 to 5. Lookups of any other id return 0,
   * which the checks below treat as unknown.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(5);

  static {
    layoutIdMap.put(R.layout.a, 1);

    layoutIdMap.put(R.layout.b, 2);

    layoutIdMap.put(R.layout.c, 3);

    layoutIdMap.put(R.layout.d, 4);

    layoutIdMap.put(R.layout.e, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Layouts not in the table give null rather than an error.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be matched, so this throws.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must be this exact string; any other value throws with the received tag in the
          // message.
          if ("layout/activity_photos_sort_0".equals(tag)) {
            return new ActivityPhotosSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photos_sort is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_select_pictures_0".equals(tag)) {
            return new ActivitySelectPicturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_pictures is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_show_big_picture_0".equals(tag)) {
            return new ActivityShowBigPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_big_picture is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_select_pictures_0".equals(tag)) {
            return new FragmentSelectPicturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_pictures is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_show_big_picture_0".equals(tag)) {
            return new FragmentShowBigPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_big_picture is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array. After requiring a tag on the first view, it also
    // returns null for every known layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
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
    // A null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 and 1 have names; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each table sits in a nested class, so its static initializer fills it only on first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of the resource-to-index table, keyed by the same tag strings that the binder
     * checks.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(5);

    static {
      layoutIds.put("layout/activity_photos_sort_0", R.layout.a);
      layoutIds.put("layout/activity_select_pictures_0", R.layout.b);
      layoutIds.put("layout/activity_show_big_picture_0", R.layout.c);
      layoutIds.put("layout/fragment_select_pictures_0", R.layout.d);
      layoutIds.put("layout/fragment_show_big_picture_0", R.layout.e);
    }
  }
}

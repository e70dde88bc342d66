/*
 * Maps layout resource ids and view tags to data-binding classes for three bindable layouts.
 * getDataBinder first looks the layout id up in layoutIdMap. It then picks the binding class from
 * the root view's tag, so one layout can have a landscape and a default variant.
 * collectDependencies lists the mappers of other modules. getLayoutId and convertBrIdToString run
 * the reverse lookups: tag to layout id, and binding id to property name.
 */
package cn.obvalia.common.advertise;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.common.advertise.databinding.AdvertiseDlgClassGiftLessonProgressViewBindingImpl;
import cn.obvalia.common.advertise.databinding.FinishClassProgressViewBindingImpl;
import cn.obvalia.common.advertise.databinding.FinishClassProgressViewBindingLandImpl;
import cn.obvalia.common.advertise.databinding.FinishClassProgressViewWebBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local constant. SparseIntArray.get returns 0 for unknown keys,
   * which is why the constants start at 1 and callers test for > 0.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(3);

  private static final int LAYOUT_ADVERTISEDLGCLASSGIFTLESSONPROGRESSVIEW = 1;

  private static final int LAYOUT_FINISHCLASSPROGRESSVIEW = 2;

  private static final int LAYOUT_FINISHCLASSPROGRESSVIEWWEB = 3;

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, so the method skips to return null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADVERTISEDLGCLASSGIFTLESSONPROGRESSVIEW: {
          if ("layout/advertise_dlg_class_gift_lesson_progress_view_0".equals(tag)) {
            return new AdvertiseDlgClassGiftLessonProgressViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for advertise_dlg_class_gift_lesson_progress_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FINISHCLASSPROGRESSVIEW: {
          // The landscape tag is tested first. Both tags belong to the same layout id, and the tag
          // on the inflated root picks which binding class is created.
          if ("layout-land/finish_class_progress_view_0".equals(tag)) {
            return new FinishClassProgressViewBindingLandImpl(component, view);
          }
          if ("layout/finish_class_progress_view_0".equals(tag)) {
            return new FinishClassProgressViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for finish_class_progress_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FINISHCLASSPROGRESSVIEWWEB: {
          if ("layout/finish_class_progress_view_web_0".equals(tag)) {
            return new FinishClassProgressViewWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for finish_class_progress_view_web is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(layoutIdMap.get(layoutId) > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0, 1 or 2.
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unregistered tag returns 0.
    Integer layoutId = tag == null ? null : InnerLayoutIdLookup.tagToLayoutId.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  static {
    // Filled once at class load. These three resource ids are the only keys getDataBinder accepts.
    layoutIdMap.put(R.layout.d, LAYOUT_ADVERTISEDLGCLASSGIFTLESSONPROGRESSVIEW);
    layoutIdMap.put(R.layout.h, LAYOUT_FINISHCLASSPROGRESSVIEW);
    layoutIdMap.put(R.layout.i, LAYOUT_FINISHCLASSPROGRESSVIEWWEB);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(3);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "info");
      brNames.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Four tags map to three layouts: finish_class_progress_view has both a layout-land tag and a
     * default tag, each resolving to the same resource id.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(4);
    static {
      tagToLayoutId.put("layout/advertise_dlg_class_gift_lesson_progress_view_0", R.layout.d);
      tagToLayoutId.put("layout-land/finish_class_progress_view_0", R.layout.h);
      tagToLayoutId.put("layout/finish_class_progress_view_0", R.layout.h);
      tagToLayoutId.put("layout/finish_class_progress_view_web_0", R.layout.i);
    }
  }
}

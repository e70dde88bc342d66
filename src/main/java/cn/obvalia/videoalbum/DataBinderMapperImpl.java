/*
 * Maps this module's data-binding layouts to their generated binding classes. A layout resource id
 * is first translated to a local constant through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag must
 * then equal that layout's expected tag string before the matching binding is built, and unknown
 * layouts give null. collectDependencies lists the mappers of the libraries this module builds on,
 * and the two inner lookups turn binding ids into names and tag strings back into layout ids.
 */
package cn.obvalia.videoalbum;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.videoalbum.databinding.VideoAlbumActivityMainBindingImpl;
import cn.obvalia.videoalbum.databinding.VideoRecommendItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and the > 0
   * checks treat 0 as unknown.
   */
  private static final int LAYOUT_VIDEOALBUMACTIVITYMAIN = 1;

  private static final int LAYOUT_VIDEORECOMMENDITEM = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_album_activity_main, LAYOUT_VIDEOALBUMACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_recommend_item, LAYOUT_VIDEORECOMMENDITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.video_recommend_item maps to 2, while any unmapped id gives 0 and
    // falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout requires a tag, because the tag string is what selects and validates the
        // binding.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIDEOALBUMACTIVITYMAIN: {
          // The tag must match exactly; a known layout with any other tag is rejected with
          // IllegalArgumentException rather than returning null.
          if ("layout/video_album_activity_main_0".equals(tag)) {
            return new VideoAlbumActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_album_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEORECOMMENDITEM: {
          if ("layout/video_recommend_item_0".equals(tag)) {
            return new VideoRecommendItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_recommend_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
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
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    return result;
  }

  // written: the two lookups below are the generator's, and the members that read them were in no file
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, named "_all"; any other id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/video_album_activity_main_0", R.layout.video_album_activity_main);
      sKeys.put("layout/video_recommend_item_0", R.layout.video_recommend_item);
    }
  }
}

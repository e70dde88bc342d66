/*
 * Picks the concrete binding class for a layout resource id and the tag on the inflated root view.
 * The layout id is first turned into a local case number 1–7 through layoutIdMap. The root's tag
 * string then chooses the landscape or default variant, and any other tag throws. The array
 * overload handles only the two view layouts whose default variant takes several root views.
 * getLayoutId maps a tag back to its layout id, convertBrIdToString maps a variable id to its
 * name, and collectDependencies lists the mappers of other modules this one depends on.
 */
package com.obvalia.junior.starcoin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinBindingImpl;
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinBindingLandImpl;
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinPadBindingImpl;
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinPadBindingLandImpl;
import com.obvalia.junior.starcoin.databinding.DialogStarCoinBindingImpl;
import com.obvalia.junior.starcoin.databinding.DialogStarCoinBindingLandImpl;
import com.obvalia.junior.starcoin.databinding.DialogStarCoinPadBindingImpl;
import com.obvalia.junior.starcoin.databinding.DialogStarCoinPadBindingLandImpl;
import com.obvalia.junior.starcoin.databinding.JuniorStartcoinDialogPrizeBindingImpl;
import com.obvalia.junior.starcoin.databinding.ViewStarCoinBindingImpl;
import com.obvalia.junior.starcoin.databinding.ViewStarCoinBindingLandImpl;
import com.obvalia.junior.starcoin.databinding.ViewStarCoinPadBindingImpl;
import com.obvalia.junior.starcoin.databinding.ViewStarCoinPadBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for an id it lacks, so 0 serves as "not a layout of this module"
   * in both getDataBinder overloads.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(7);

  static {
    layoutIdMap.put(R.layout.activity_my_star_coin, 1);
    layoutIdMap.put(R.layout.activity_my_star_coin_pad, 2);
    layoutIdMap.put(R.layout.dialog_star_coin, 3);
    layoutIdMap.put(R.layout.dialog_star_coin_pad, 4);
    layoutIdMap.put(R.layout.junior_startcoin_dialog_prize, 5);
    layoutIdMap.put(R.layout.view_star_coin, 6);
    layoutIdMap.put(R.layout.view_star_coin_pad, 7);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the map yields 0, which skips the switch and ends in the null return.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag alone tells which variant a root belongs to, so a mapped layout whose root has no
      // tag fails at once rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag against fixed strings; a tag of a known layout that matches
      // none of them throws instead of falling back to a default class.
      switch(localizedLayoutId) {
        case  1: {
          // A root tagged "layout-land/activity_my_star_coin_0" gets the Land class and
          // "layout/activity_my_star_coin_0" gets the default one; the two strings are distinct,
          // so the order of the checks does not change the result.
          if ("layout-land/activity_my_star_coin_0".equals(tag)) {
            return new ActivityMyStarCoinBindingLandImpl(component, view);
          }
          if ("layout/activity_my_star_coin_0".equals(tag)) {
            return new ActivityMyStarCoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_star_coin is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout-land/activity_my_star_coin_pad_0".equals(tag)) {
            return new ActivityMyStarCoinPadBindingLandImpl(component, view);
          }
          if ("layout/activity_my_star_coin_pad_0".equals(tag)) {
            return new ActivityMyStarCoinPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_star_coin_pad is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout-land/dialog_star_coin_0".equals(tag)) {
            return new DialogStarCoinBindingLandImpl(component, view);
          }
          if ("layout/dialog_star_coin_0".equals(tag)) {
            return new DialogStarCoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_star_coin is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout-land/dialog_star_coin_pad_0".equals(tag)) {
            return new DialogStarCoinPadBindingLandImpl(component, view);
          }
          if ("layout/dialog_star_coin_pad_0".equals(tag)) {
            return new DialogStarCoinPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_star_coin_pad is invalid. Received: " + tag);
        }
        // This layout has only a default variant, so a landscape-style tag reaches the throw.
        case  5: {
          if ("layout/junior_startcoin_dialog_prize_0".equals(tag)) {
            return new JuniorStartcoinDialogPrizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_startcoin_dialog_prize is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout-land/view_star_coin_0".equals(tag)) {
            return new ViewStarCoinBindingLandImpl(component, view);
          }
          if ("layout/view_star_coin_0".equals(tag)) {
            // The default view_star_coin binding is built from a one-element array, while its
            // landscape class takes the single view directly.
            return new ViewStarCoinBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_star_coin is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout-land/view_star_coin_pad_0".equals(tag)) {
            return new ViewStarCoinPadBindingLandImpl(component, view);
          }
          if ("layout/view_star_coin_pad_0".equals(tag)) {
            return new ViewStarCoinPadBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_star_coin_pad is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIdMap.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of the other roots play no part in the choice.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only cases 6 and 7 are handled here, so mapped layouts 1–5 fall out of the switch and
      // return null, and a landscape tag for 6 or 7 throws because this path has no Land class.
      switch(localizedLayoutId) {
        case  6: {
          if ("layout/view_star_coin_0".equals(tag)) {
            return new ViewStarCoinBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_star_coin is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/view_star_coin_pad_0".equals(tag)) {
            return new ViewStarCoinPadBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_star_coin_pad is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, such as 5 or -1.
    return InnerBrLookup.keyNameMap.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag skips the map, and an unknown tag makes the lookup give null; both cases end as
    // 0, meaning no layout.
    Integer layoutId = tag == null ? null : InnerLayoutIdLookup.layoutTagMap.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Ids 0–4 map to variable names in order, with 0 as "_all".
     */
    static final SparseArray<String> keyNameMap = new SparseArray<String>(5);

    static {
      keyNameMap.put(0, "_all");
      keyNameMap.put(1, "info");
      keyNameMap.put(2, "presenter");
      keyNameMap.put(3, "shopmall");
      keyNameMap.put(4, "view");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 13 tags: two for each of the six layouts with a landscape variant and one for the
     * prize dialog. Both tags of a layout map to the same id, so the variant is lost when going
     * from tag to layout id.
     */
    static final HashMap<String, Integer> layoutTagMap = new HashMap<String, Integer>(13);

    static {
      layoutTagMap.put("layout-land/activity_my_star_coin_0", com.obvalia.junior.starcoin.R.layout.activity_my_star_coin);
      layoutTagMap.put("layout/activity_my_star_coin_0", com.obvalia.junior.starcoin.R.layout.activity_my_star_coin);
      layoutTagMap.put("layout-land/activity_my_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.activity_my_star_coin_pad);
      layoutTagMap.put("layout/activity_my_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.activity_my_star_coin_pad);
      layoutTagMap.put("layout-land/dialog_star_coin_0", com.obvalia.junior.starcoin.R.layout.dialog_star_coin);
      layoutTagMap.put("layout/dialog_star_coin_0", com.obvalia.junior.starcoin.R.layout.dialog_star_coin);
      layoutTagMap.put("layout-land/dialog_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.dialog_star_coin_pad);
      layoutTagMap.put("layout/dialog_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.dialog_star_coin_pad);
      layoutTagMap.put("layout/junior_startcoin_dialog_prize_0", com.obvalia.junior.starcoin.R.layout.junior_startcoin_dialog_prize);
      layoutTagMap.put("layout-land/view_star_coin_0", com.obvalia.junior.starcoin.R.layout.view_star_coin);
      layoutTagMap.put("layout/view_star_coin_0", com.obvalia.junior.starcoin.R.layout.view_star_coin);
      layoutTagMap.put("layout-land/view_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.view_star_coin_pad);
      layoutTagMap.put("layout/view_star_coin_pad_0", com.obvalia.junior.starcoin.R.layout.view_star_coin_pad);
    }
  }
}

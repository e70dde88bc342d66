/*
 * Resolves a layout resource id and a root view's tag to a binding object from this package, and
 * offers the reverse lookups from tag to layout id and from variable id to name. getDataBinder
 * first narrows the resource id to a small local number through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks that the view's tag names the same layout before constructing the binding. A layout id
 * not in the table gives null rather than an exception. collectDependencies lists further mappers,
 * and the two nested holders are static tables filled once and only read afterwards.
 */
package com.rendavel.my;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.my.databinding.FragmentMyNewBindingImpl;
import com.rendavel.my.databinding.ItemMyMineBindingImpl;
import com.rendavel.my.databinding.ItemMyMineNormalBindingImpl;
import com.rendavel.my.databinding.ItemMyMineNormalSingaporeBindingImpl;
import com.rendavel.my.databinding.ItemMyMineSingaporeBindingImpl;
import com.rendavel.my.databinding.ViewMyInviteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMMYMINE = 1;

  private static final int LAYOUT_ITEMMYMINENORMAL = 2;

  private static final int LAYOUT_ITEMMYMINENORMALSINGAPORE = 3;

  private static final int LAYOUT_ITEMMYMINESINGAPORE = 4;

  private static final int LAYOUT_VIEWMYINVITE = 5;

  private static final int LAYOUT_FRAGMENTMYNEW = 6;

  /**
   * Maps each layout resource id to one of the six LAYOUT_ constants above. SparseIntArray.get
   * answers 0 for an absent key, which is why the constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.item_my_mine, LAYOUT_ITEMMYMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.item_my_mine_normal, LAYOUT_ITEMMYMINENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.item_my_mine_normal_singapore, LAYOUT_ITEMMYMINENORMALSINGAPORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.item_my_mine_singapore, LAYOUT_ITEMMYMINESINGAPORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.view_my_invite, LAYOUT_VIEWMYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.my.R.layout.fragment_my_new, LAYOUT_FRAGMENTMYNEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout id is not listed here, so control falls through to the final
    // return null.
    if(localizedLayoutId > 0) {
      // The tag must be exactly "layout/<name>_0" for the layout that matched by id. For example,
      // a view tagged "layout/item_my_mine_0" passed with the item_my_mine_normal id throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMMYMINE: {
          if ("layout/item_my_mine_0".equals(tag)) {
            return new ItemMyMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYMINENORMAL: {
          if ("layout/item_my_mine_normal_0".equals(tag)) {
            return new ItemMyMineNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_mine_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYMINENORMALSINGAPORE: {
          if ("layout/item_my_mine_normal_singapore_0".equals(tag)) {
            return new ItemMyMineNormalSingaporeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_mine_normal_singapore is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYMINESINGAPORE: {
          if ("layout/item_my_mine_singapore_0".equals(tag)) {
            return new ItemMyMineSingaporeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_mine_singapore is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMYINVITE: {
          if ("layout/view_my_invite_0".equals(tag)) {
            // This binding's constructor takes an array of root views, so the single view is
            // wrapped in a one-element array.
            return new ViewMyInviteBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYNEW: {
          if ("layout/fragment_my_new_0".equals(tag)) {
            return new FragmentMyNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_new is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. view_my_invite is the only layout this overload
      // builds; any other listed layout leaves the switch and returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWMYINVITE: {
          if ("layout/view_my_invite_0".equals(tag)) {
            return new ViewMyInviteBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the tag check in getDataBinder: a tag string maps back to its layout resource id,
    // and a null or unlisted tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id missing from InnerBrLookup, which lists only ids 0
    // through 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds four mappers: the androidx base-adapter mapper and one from each of three
    // other packages.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * The id-to-name table sits in a nested class, so Java initialises it only when
   * convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "item");
      sKeys.put(3, "mine");
      sKeys.put(4, "presenter");
    }
  }

  /**
   * Like InnerBrLookup, this tag-to-layout-id table is built on first use. Its six keys are
   * exactly the tags that getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/item_my_mine_0", com.rendavel.my.R.layout.item_my_mine);
      sKeys.put("layout/item_my_mine_normal_0", com.rendavel.my.R.layout.item_my_mine_normal);
      sKeys.put("layout/item_my_mine_normal_singapore_0", com.rendavel.my.R.layout.item_my_mine_normal_singapore);
      sKeys.put("layout/item_my_mine_singapore_0", com.rendavel.my.R.layout.item_my_mine_singapore);
      sKeys.put("layout/view_my_invite_0", com.rendavel.my.R.layout.view_my_invite);
      sKeys.put("layout/fragment_my_new_0", com.rendavel.my.R.layout.fragment_my_new);
    }
  }
}

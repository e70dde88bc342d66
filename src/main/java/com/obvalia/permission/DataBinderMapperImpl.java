/*
 * Maps this module's two data-binding layouts to their generated binding classes, choosing the
 * landscape or default class from the view's tag. It also turns tags into layout ids and
 * binding-property ids into names, and lists four other mappers as dependencies.
 */
package com.obvalia.permission;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.permission.databinding.DialogPermissionTipBindingImpl;
import com.obvalia.permission.databinding.DialogPermissionTipBindingLandImpl;
import com.obvalia.permission.databinding.PermissionItemPermissioninfoBindingImpl;
import com.obvalia.permission.databinding.PermissionItemPermissioninfoBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps an R.layout id to a local case number; SparseIntArray returns 0 for an unknown id, which
   * both getDataBinder methods treat as not one of these layouts.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(R.layout.dialog_permission_tip, 1);
    layoutIdMap.put(R.layout.permission_item_permissioninfo, 2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag is what tells the orientation variants apart, so an untagged view cannot be
        // bound.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The landscape tag is tried first; a tag like "layout/dialog_permission_tip_0" picks
          // the default class, and any other tag throws.
          if("layout-land/dialog_permission_tip_0".equals(tag)) {
            return new DialogPermissionTipBindingLandImpl(bindingComponent, view);
          }
          if("layout/dialog_permission_tip_0".equals(tag)) {
            return new DialogPermissionTipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_tip is invalid. Received: " + tag);
        }
        case  2: {
          if("layout-land/permission_item_permissioninfo_0".equals(tag)) {
            return new PermissionItemPermissioninfoBindingLandImpl(bindingComponent, view);
          }
          if("layout/permission_item_permissioninfo_0".equals(tag)) {
            return new PermissionItemPermissioninfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for permission_item_permissioninfo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Multi-view binding yields nothing for these layouts: a known layout id only has its first
    // view's tag checked, and every path ends in null or an exception.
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
  public List collectDependencies() {
    // Dependency mappers handed back to the data-binding framework.
    List deps = new ArrayList(4);
    deps.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    deps.add(new com.rendavel.profile.DataBinderMapperImpl());
    deps.add(new com.obvalia.compose.DataBinderMapperImpl());
    deps.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return deps;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 2 map to names; any other id gives null.
    return (String) InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0.
    Integer tmpVal = tag == null ? null : (Integer) InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each layout is reachable from both its default and its layout-land tag.
     */
    static final HashMap sKeys = new HashMap(4);

    static {
      sKeys.put("layout-land/dialog_permission_tip_0", R.layout.dialog_permission_tip);
      sKeys.put("layout/dialog_permission_tip_0", R.layout.dialog_permission_tip);
      sKeys.put("layout-land/permission_item_permissioninfo_0", R.layout.permission_item_permissioninfo);
      sKeys.put("layout/permission_item_permissioninfo_0", R.layout.permission_item_permissioninfo);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray sKeys = new SparseArray(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }
}

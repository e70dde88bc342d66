/*
 * Resolves a data binding object for an inflated layout view by checking the view's tag against an
 * expected string. getDataBinder turns a resource layout id into a local ordinal through
 * layoutIdMap. The switch on that ordinal then checks the tag and builds the matching binding.
 * getLayoutId works the other way, from tag string to resource id, and convertBrIdToString turns a
 * numeric property id into its name. collectDependencies hands back mappers from other modules,
 * and two nested holder classes keep their lookup tables until first use.
 */
package com.obvalia.settings;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.settings.databinding.ActivityCancelAccountBindingImpl;
import com.obvalia.settings.databinding.ActivityMediaPlayerSelectBindingImpl;
import com.obvalia.settings.databinding.ActivitySettingBindingImpl;
import com.obvalia.settings.databinding.ActivityTranslationLanguageBindingImpl;
import com.obvalia.settings.databinding.ActivityUniversalBindingImpl;
import com.obvalia.settings.databinding.ActivtiyChangeLanguageBindingImpl;
import com.obvalia.settings.databinding.FragmentChangeLanguageBindingImpl;
import com.obvalia.settings.databinding.FragmentSettingBindingImpl;
import com.obvalia.settings.databinding.FragmentTranslationLanguageBindingImpl;
import com.obvalia.settings.databinding.FragmentUniversalBindingImpl;
import com.obvalia.settings.databinding.ItemLanguageBindingImpl;
import com.obvalia.settings.databinding.LayoutSettingPermissionJuniorBindingImpl;
import com.obvalia.settings.databinding.LayoutSettingPermissionServiceBindingImpl;
import com.obvalia.settings.databinding.ViewItemTranslationLanguageSettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each resource layout id to an ordinal from 1 to 14 that selects a case in getDataBinder;
   * an id not put here reads back as 0.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(14);

  static {
    // Each ordinal must match the switch case that checks the tag for the same layout, and the
    // same resource id must appear in InnerLayoutIdLookup, so both directions agree.
    layoutIdMap.put(R.layout.a, 1);
    layoutIdMap.put(R.layout.b, 2);
    layoutIdMap.put(R.layout.c, 3);
    layoutIdMap.put(R.layout.d, 4);
    layoutIdMap.put(R.layout.e, 5);
    layoutIdMap.put(R.layout.f, 6);
    layoutIdMap.put(R.layout.h, 7);
    layoutIdMap.put(R.layout.i, 8);
    layoutIdMap.put(R.layout.j, 9);
    layoutIdMap.put(R.layout.k, 10);
    layoutIdMap.put(R.layout.l, 11);
    layoutIdMap.put(R.layout.m, 12);
    layoutIdMap.put(R.layout.n, 13);
    layoutIdMap.put(R.layout.p, 14);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an id absent from the table, so a layout not listed here
    // skips the checks and returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a view without a tag is treated as an error rather than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout; any other tag throws
      // IllegalArgumentException naming the layout and the tag received. For example, R.layout.i
      // gives ordinal 8, so a view tagged layout/fragment_setting_0 yields a
      // FragmentSettingBindingImpl.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_cancel_account_0".equals(tag)) {
            return new ActivityCancelAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cancel_account is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_media_player_select_0".equals(tag)) {
            return new ActivityMediaPlayerSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media_player_select is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_translation_language_0".equals(tag)) {
            return new ActivityTranslationLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_translation_language is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_universal_0".equals(tag)) {
            return new ActivityUniversalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_universal is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activtiy_change_language_0".equals(tag)) {
            return new ActivtiyChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activtiy_change_language is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/fragment_change_language_0".equals(tag)) {
            return new FragmentChangeLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_language is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/fragment_translation_language_0".equals(tag)) {
            return new FragmentTranslationLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_translation_language is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/fragment_universal_0".equals(tag)) {
            return new FragmentUniversalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_universal is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/item_language_0".equals(tag)) {
            return new ItemLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/layout_setting_permission_junior_0".equals(tag)) {
            return new LayoutSettingPermissionJuniorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_setting_permission_junior is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/layout_setting_permission_service_0".equals(tag)) {
            return new LayoutSettingPermissionServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_setting_permission_service is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/view_item_translation_language_setting_0".equals(tag)) {
            return new ViewItemTranslationLanguageSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_translation_language_setting is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids with no entry in layoutIdMap; every known ordinal either returns
    // or throws inside the switch.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views; only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int layoutId) {
    // A null or empty array returns null before the table is consulted, so view[0] is never read
    // out of range.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // As in the single-view variant, a tag is required only when the layout id is known here.
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a tag string into its resource layout id, giving 0 for a null or unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/item_language_0 gives R.layout.l, which layoutIdMap then turns into ordinal
    // 11. The null check guards the unboxing, since a missing key returns null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a property name by numeric id; SparseArray.get gives null for an id not in
   * InnerBrLookup, so 3 gives presenter and 4 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Lists the mappers of other modules so bindings for their layouts can be resolved alongside the
   * ones here; a new list of four entries is built on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its static block fills the table on first access to sKeys, not when the outer
   * mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Ids 0 to 3 are the only keys, matching the initial capacity of 4.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Holder for the tag-to-layout table read by getLayoutId, built lazily the same way.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // Tag strings here must equal those tested in getDataBinder, since a tag found here but
      // spelled otherwise in the switch would throw there.
      sKeys.put("layout/activity_cancel_account_0", R.layout.a);
      sKeys.put("layout/activity_media_player_select_0", R.layout.b);
      sKeys.put("layout/activity_setting_0", R.layout.c);
      sKeys.put("layout/activity_translation_language_0", R.layout.d);
      sKeys.put("layout/activity_universal_0", R.layout.e);
      sKeys.put("layout/activtiy_change_language_0", R.layout.f);
      sKeys.put("layout/fragment_change_language_0", R.layout.h);
      sKeys.put("layout/fragment_setting_0", R.layout.i);
      sKeys.put("layout/fragment_translation_language_0", R.layout.j);
      sKeys.put("layout/fragment_universal_0", R.layout.k);
      sKeys.put("layout/item_language_0", R.layout.l);
      sKeys.put("layout/layout_setting_permission_junior_0", R.layout.m);
      sKeys.put("layout/layout_setting_permission_service_0", R.layout.n);
      sKeys.put("layout/view_item_translation_language_setting_0", R.layout.p);
    }
  }
}

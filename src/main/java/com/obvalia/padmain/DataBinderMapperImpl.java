/*
 * Connects this module's layout resources to their generated binding classes. getDataBinder turns
 * an R.layout id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the
 * root view's tag equals the expected "layout/<name>_0" string before building the matching
 * binding. getLayoutId goes the other way, from tag string to R.layout id through
 * InnerLayoutIdLookup, and convertBrIdToString turns variable ids into names. collectDependencies
 * lists the mappers of other modules that stand beside this one. Every table is filled once in a
 * static initializer and only read after that.
 */
package com.obvalia.padmain;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.padmain.databinding.ActivityPadMainBindingImpl;
import com.obvalia.padmain.databinding.FragmentJuniorHomePagePadBindingImpl;
import com.obvalia.padmain.databinding.FragmentJuniorMyPadBindingImpl;
import com.obvalia.padmain.databinding.FragmentMainPadBindingImpl;
import com.obvalia.padmain.databinding.FragmentMyJingangBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardAdBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardCourseBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardCourseMakeBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardOrderBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardTryBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeCardTryGetBindingImpl;
import com.obvalia.padmain.databinding.ItemHomeTopBindingImpl;
import com.obvalia.padmain.databinding.ItemItemCourseBindingImpl;
import com.obvalia.padmain.databinding.ItemMyJingangBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 14 with no gaps. 0 is left out because SparseIntArray.get
   * returns 0 for a missing key, so 0 has to mean "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYPADMAIN = 1;

  private static final int LAYOUT_FRAGMENTJUNIORHOMEPAGEPAD = 2;

  private static final int LAYOUT_FRAGMENTJUNIORMYPAD = 3;

  private static final int LAYOUT_FRAGMENTMAINPAD = 4;

  private static final int LAYOUT_FRAGMENTMYJINGANG = 5;

  private static final int LAYOUT_ITEMHOMECARDAD = 6;

  private static final int LAYOUT_ITEMHOMECARDCOURSE = 7;

  private static final int LAYOUT_ITEMHOMECARDCOURSEMAKE = 8;

  private static final int LAYOUT_ITEMHOMECARDORDER = 9;

  private static final int LAYOUT_ITEMHOMECARDTRY = 10;

  private static final int LAYOUT_ITEMHOMECARDTRYGET = 11;

  private static final int LAYOUT_ITEMHOMETOP = 12;

  private static final int LAYOUT_ITEMITEMCOURSE = 13;

  private static final int LAYOUT_ITEMMYJINGANG = 14;

  /**
   * There is one entry per layout, so the initial capacity of 14 equals the number of put calls
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pad_main, LAYOUT_ACTIVITYPADMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_junior_home_page_pad, LAYOUT_FRAGMENTJUNIORHOMEPAGEPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_junior_my_pad, LAYOUT_FRAGMENTJUNIORMYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_pad, LAYOUT_FRAGMENTMAINPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_jingang, LAYOUT_FRAGMENTMYJINGANG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_ad, LAYOUT_ITEMHOMECARDAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_course, LAYOUT_ITEMHOMECARDCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_course_make, LAYOUT_ITEMHOMECARDCOURSEMAKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_order, LAYOUT_ITEMHOMECARDORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_try, LAYOUT_ITEMHOMECARDTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_card_try_get, LAYOUT_ITEMHOMECARDTRYGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_top, LAYOUT_ITEMHOMETOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_item_course, LAYOUT_ITEMITEMCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_jingang, LAYOUT_ITEMMYJINGANG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: an R.layout id from another module is not a key here, so get returns 0, the check
    // below fails and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must be read before the switch because every case checks it. A root view with no
      // tag throws a RuntimeException for all 14 layouts alike.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case returns its binding only on an exact tag match. A mismatch throws an
      // IllegalArgumentException that names the tag it received, and no case falls through to the
      // next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPADMAIN: {
          // Example: a view inflated from activity_pad_main whose tag is
          // "layout/activity_pad_main_0" gets a new ActivityPadMainBindingImpl.
          if ("layout/activity_pad_main_0".equals(tag)) {
            return new ActivityPadMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pad_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJUNIORHOMEPAGEPAD: {
          if ("layout/fragment_junior_home_page_pad_0".equals(tag)) {
            return new FragmentJuniorHomePagePadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_junior_home_page_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJUNIORMYPAD: {
          if ("layout/fragment_junior_my_pad_0".equals(tag)) {
            return new FragmentJuniorMyPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_junior_my_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINPAD: {
          if ("layout/fragment_main_pad_0".equals(tag)) {
            return new FragmentMainPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYJINGANG: {
          if ("layout/fragment_my_jingang_0".equals(tag)) {
            return new FragmentMyJingangBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_jingang is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDAD: {
          if ("layout/item_home_card_ad_0".equals(tag)) {
            return new ItemHomeCardAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDCOURSE: {
          if ("layout/item_home_card_course_0".equals(tag)) {
            return new ItemHomeCardCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_course is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDCOURSEMAKE: {
          if ("layout/item_home_card_course_make_0".equals(tag)) {
            return new ItemHomeCardCourseMakeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_course_make is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDORDER: {
          if ("layout/item_home_card_order_0".equals(tag)) {
            return new ItemHomeCardOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDTRY: {
          if ("layout/item_home_card_try_0".equals(tag)) {
            return new ItemHomeCardTryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_try is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECARDTRYGET: {
          if ("layout/item_home_card_try_get_0".equals(tag)) {
            return new ItemHomeCardTryGetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_card_try_get is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMETOP: {
          if ("layout/item_home_top_0".equals(tag)) {
            return new ItemHomeTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_top is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMITEMCOURSE: {
          if ("layout/item_item_course_0".equals(tag)) {
            return new ItemItemCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_item_course is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYJINGANG: {
          if ("layout/item_my_jingang_0".equals(tag)) {
            return new ItemMyJingangBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_jingang is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP; a known layout either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null at once, before views[0] is read, so no index error can
    // occur.
    if(views == null || views.length == 0) {
      return null;
    }
    // None of this module's layouts has a case in this overload. After the tag check, a known
    // layout id still ends in null, and a view with no tag still throws.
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
    // A null tag gives 0 without touching the map, the same result as a tag the map does not hold.
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here is what first runs its static initializer, so its map is
    // built on the first call.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary avoids unboxing a null Integer. Example: "layout/item_home_top_0" gives
    // R.layout.item_home_top, while an unknown string gives 0.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 to 3 gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 equals the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // The base adapters mapper comes first in the list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // home, profile and compose are named, not referenced, so that each joins once it is built
    result.add(new androidx.databinding.MergedDataBinderMapper() {{ addMapper("com.rendavel.home"); }});
    result.add(new com.rendavel.main.DataBinderMapperImpl());
    result.add(new androidx.databinding.MergedDataBinderMapper() {{ addMapper("com.rendavel.profile"); }});
    result.add(new androidx.databinding.MergedDataBinderMapper() {{ addMapper("com.obvalia.compose"); }});
    // Like the mapper two lines above, this one is built directly, so its class has to be present
    // when this module compiles.
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id 0 is named "_all" and ids 1 to 3 name the variables "homecourseData", "info" and
   * "presenter". Being a nested class, its table is built only when convertBrIdToString first uses
   * it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "homecourseData");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Each key here must be the same literal that getDataBinder compares against. If one side
   * changes alone, getLayoutId returns a layout whose binding then fails the tag check.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_pad_main_0", com.obvalia.padmain.R.layout.activity_pad_main);
      sKeys.put("layout/fragment_junior_home_page_pad_0", com.obvalia.padmain.R.layout.fragment_junior_home_page_pad);
      sKeys.put("layout/fragment_junior_my_pad_0", com.obvalia.padmain.R.layout.fragment_junior_my_pad);
      sKeys.put("layout/fragment_main_pad_0", com.obvalia.padmain.R.layout.fragment_main_pad);
      sKeys.put("layout/fragment_my_jingang_0", com.obvalia.padmain.R.layout.fragment_my_jingang);
      sKeys.put("layout/item_home_card_ad_0", com.obvalia.padmain.R.layout.item_home_card_ad);
      sKeys.put("layout/item_home_card_course_0", com.obvalia.padmain.R.layout.item_home_card_course);
      sKeys.put("layout/item_home_card_course_make_0", com.obvalia.padmain.R.layout.item_home_card_course_make);
      sKeys.put("layout/item_home_card_order_0", com.obvalia.padmain.R.layout.item_home_card_order);
      sKeys.put("layout/item_home_card_try_0", com.obvalia.padmain.R.layout.item_home_card_try);
      sKeys.put("layout/item_home_card_try_get_0", com.obvalia.padmain.R.layout.item_home_card_try_get);
      sKeys.put("layout/item_home_top_0", com.obvalia.padmain.R.layout.item_home_top);
      sKeys.put("layout/item_item_course_0", com.obvalia.padmain.R.layout.item_item_course);
      sKeys.put("layout/item_my_jingang_0", com.obvalia.padmain.R.layout.item_my_jingang);
    }
  }
}

/*
 * Routes data-binding requests for this module's layouts to their binding classes. getDataBinder
 * turns an R.layout id into a case number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against the one string that layout must carry, and constructs the matching Impl.
 * getLayoutId runs the other way, from tag string to R.layout id, through InnerLayoutIdLookup.
 * convertBrIdToString names variable ids from InnerBrLookup, and collectDependencies lists the
 * mappers of other modules. The two lookup tables and the switch must list the same twenty
 * layouts, or a layout resolves in one direction but not the other.
 */
package com.rendavel.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.home.databinding.ActivityJuniorAllCourseBindingImpl;
import com.rendavel.home.databinding.FragmentJuniorAllCourseBindingImpl;
import com.rendavel.home.databinding.HomepageViewCourseBindingImpl;
import com.rendavel.home.databinding.HomepagerViewCourseAdBindingImpl;
import com.rendavel.home.databinding.ItemJuniorHomepageCourseAdBindingImpl;
import com.rendavel.home.databinding.ItemJuniorHomepageCourseBindingImpl;
import com.rendavel.home.databinding.ItemJuniorHomepageVideoCourseBindingImpl;
import com.rendavel.home.databinding.JuniorGlobalHomeFragmentMainBindingImpl;
import com.rendavel.home.databinding.JuniorHomeItemServiceBindingImpl;
import com.rendavel.home.databinding.JuniorHomeItemTabBannerBindingImpl;
import com.rendavel.home.databinding.JuniorHomeItemTabBannerGlobalBindingImpl;
import com.rendavel.home.databinding.JuniorSingaporeSscontainerBindingImpl;
import com.rendavel.home.databinding.MathHomeTaskTipCardBindingImpl;
import com.rendavel.home.databinding.SingaporeMathHomeFragmentBindingImpl;
import com.rendavel.home.databinding.ViewAppointmentBigCardMathBindingImpl;
import com.rendavel.home.databinding.ViewAppointmentCardSingaporeBindingImpl;
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecCourseBindingImpl;
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecommendTeacherBindingImpl;
import com.rendavel.home.databinding.ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl;
import com.rendavel.home.databinding.ViewTrialCardCardflowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each R.layout id handled here to a local case number from 1 to 20, which selects a branch
   * of the switch in getDataBinder; the constructor argument is only an initial capacity, and the
   * array grows to hold all twenty entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);
  
  static  {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.j, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.k, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.l, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.m, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.n, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.q, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.s, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.u, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.w, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.y, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.A, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.B, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.D, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_global_home_fragment_main, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepager_view_course_ad, 20);
  }
  
  /**
   * Builds the binding for a single-root layout, returning null when the layout id is not one of
   * this module's twenty, so a merged mapper can try the other mappers from collectDependencies.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and no entry maps to 0, so the > 0 test is
    // what separates foreign layouts from known ones.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The root tag identifies which layout was inflated; a known layout whose root has no tag
      // throws rather than falling through to null.
      Object tag = view.getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      // Every value from 1 to 20 has a case. Example: layoutId R.layout.i gives 3, so the tag must
      // equal "layout/homepage_view_course_0"; any other tag throws IllegalArgumentException
      // naming the tag received, and a match returns a new HomepageViewCourseBindingImpl.
      switch (localizedLayoutId) {
        case 1:
          if (!"layout/activity_junior_all_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for activity_junior_all_course is invalid. Received: " + tag); 
          // The tag is checked before the Impl is constructed, so a view from another layout is
          // rejected before mapBindings walks its tree.
          return new ActivityJuniorAllCourseBindingImpl(component, view);
        case 2:
          if (!"layout/fragment_junior_all_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for fragment_junior_all_course is invalid. Received: " + tag); 
          return new FragmentJuniorAllCourseBindingImpl(component, view);
        case 3:
          if (!"layout/homepage_view_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for homepage_view_course is invalid. Received: " + tag); 
          return new HomepageViewCourseBindingImpl(component, view);
        case 4:
          if (!"layout/item_junior_homepage_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for item_junior_homepage_course is invalid. Received: " + tag); 
          return new ItemJuniorHomepageCourseBindingImpl(component, view);
        case 5:
          if (!"layout/item_junior_homepage_course_ad_0".equals(tag))
            throw new IllegalArgumentException("The tag for item_junior_homepage_course_ad is invalid. Received: " + tag); 
          return new ItemJuniorHomepageCourseAdBindingImpl(component, view);
        case 6:
          if (!"layout/item_junior_homepage_video_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for item_junior_homepage_video_course is invalid. Received: " + tag); 
          return new ItemJuniorHomepageVideoCourseBindingImpl(component, view);
        case 7:
          if (!"layout/junior_home_item_service_0".equals(tag))
            throw new IllegalArgumentException("The tag for junior_home_item_service is invalid. Received: " + tag); 
          return new JuniorHomeItemServiceBindingImpl(component, view);
        case 8:
          if (!"layout/junior_home_item_tab_banner_0".equals(tag))
            throw new IllegalArgumentException("The tag for junior_home_item_tab_banner is invalid. Received: " + tag); 
          return new JuniorHomeItemTabBannerBindingImpl(component, view);
        case 9:
          if (!"layout/junior_home_item_tab_banner_global_0".equals(tag))
            throw new IllegalArgumentException("The tag for junior_home_item_tab_banner_global is invalid. Received: " + tag); 
          return new JuniorHomeItemTabBannerGlobalBindingImpl(component, view);
        case 10:
          if (!"layout/junior_singapore_sscontainer_0".equals(tag))
            throw new IllegalArgumentException("The tag for junior_singapore_sscontainer is invalid. Received: " + tag); 
          return new JuniorSingaporeSscontainerBindingImpl(component, view);
        case 11:
          if (!"layout/math_home_task_tip_card_0".equals(tag))
            throw new IllegalArgumentException("The tag for math_home_task_tip_card is invalid. Received: " + tag); 
          return new MathHomeTaskTipCardBindingImpl(component, view);
        case 12:
          if (!"layout/singapore_math_home_fragment_0".equals(tag))
            throw new IllegalArgumentException("The tag for singapore_math_home_fragment is invalid. Received: " + tag); 
          return new SingaporeMathHomeFragmentBindingImpl(component, view);
        case 13:
          if (!"layout/view_appointment_big_card_math_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_appointment_big_card_math is invalid. Received: " + tag); 
          return new ViewAppointmentBigCardMathBindingImpl(component, view);
        case 14:
          if (!"layout/view_appointment_card_singapore_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_appointment_card_singapore is invalid. Received: " + tag); 
          return new ViewAppointmentCardSingaporeBindingImpl(component, view);
        case 15:
          if (!"layout/view_item_junior_homepage_rec_course_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_item_junior_homepage_rec_course is invalid. Received: " + tag); 
          return new ViewItemJuniorHomepageRecCourseBindingImpl(component, view);
        case 16:
          if (!"layout/view_item_junior_homepage_recommend_teacher_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_item_junior_homepage_recommend_teacher is invalid. Received: " + tag); 
          return new ViewItemJuniorHomepageRecommendTeacherBindingImpl(component, view);
        case 17:
          if (!"layout/view_item_junior_homepage_recommend_teacher_global_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_item_junior_homepage_recommend_teacher_global is invalid. Received: " + tag); 
          return new ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(component, view);
        case 18:
          if (!"layout/view_trial_card_cardflow_0".equals(tag))
            throw new IllegalArgumentException("The tag for view_trial_card_cardflow is invalid. Received: " + tag); 
          return new ViewTrialCardCardflowBindingImpl(component, view);
        // Cases 19 and 20 are keyed by named layout ids, unlike the rest; a layout added here also
        // needs an entry in INTERNAL_LAYOUT_ID_LOOKUP and in InnerLayoutIdLookup.
        case 19:
          if (!"layout/junior_global_home_fragment_main_0".equals(tag))
            throw new IllegalArgumentException("The tag for junior_global_home_fragment_main is invalid. Received: " + tag); 
          return new JuniorGlobalHomeFragmentMainBindingImpl(component, view);
        case 20:
          if (!"layout/homepager_view_course_ad_0".equals(tag))
            throw new IllegalArgumentException("The tag for homepager_view_course_ad is invalid. Received: " + tag); 
          return new HomepagerViewCourseAdBindingImpl(component, view);
      } 
    } 
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, since every case number
    // it holds returns or throws above.
    return null;
  }
  
  /**
   * Multi-root overload: a null or empty array gives null, and for a known layout a first view
   * without a tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0)
      return null; 
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
    } 
    return null;
  }
  
  /**
   * Reverse lookup from a root tag string to its R.layout id, giving 0 for a null or unknown tag.
   * Example: "layout/view_trial_card_cardflow_0" gives R.layout.D, which INTERNAL_LAYOUT_ID_LOOKUP
   * in turn maps to case 18.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer id = InnerLayoutIdLookup.sKeys.get(tag);
    return id == null ? 0 : id;
  }

  /**
   * Returns the name stored in InnerBrLookup; SparseArray.get gives null for any id outside 0 to
   * 3.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns one mapper per dependent module, six in all, matching the list's initial capacity, so
   * that layouts unknown to getDataBinder here can be resolved by those mappers.
   */
  @Override
  public List collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // named, so that it joins once it is built
    result.add(new androidx.databinding.MergedDataBinderMapper() {{ addMapper("cn.obvalia.common.advertise"); }});
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }
  
  /**
   * Nested holder class: its table is filled only when the class is first used, which is the first
   * call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray(4);
    
    static  {
      sKeys.put(0, "_all");
      sKeys.put(1, "homecourseData");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }
  
  /**
   * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same twenty tag strings that the switch in
   * getDataBinder compares, so a changed tag must be changed in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);
    
    static  {
      sKeys.put("layout/activity_junior_all_course_0", Integer.valueOf(R.layout.a));
      sKeys.put("layout/fragment_junior_all_course_0", Integer.valueOf(R.layout.g));
      sKeys.put("layout/homepage_view_course_0", Integer.valueOf(R.layout.i));
      sKeys.put("layout/item_junior_homepage_course_0", Integer.valueOf(R.layout.j));
      sKeys.put("layout/item_junior_homepage_course_ad_0", Integer.valueOf(R.layout.k));
      sKeys.put("layout/item_junior_homepage_video_course_0", Integer.valueOf(R.layout.l));
      sKeys.put("layout/junior_home_item_service_0", Integer.valueOf(R.layout.m));
      sKeys.put("layout/junior_home_item_tab_banner_0", Integer.valueOf(R.layout.n));
      sKeys.put("layout/junior_home_item_tab_banner_global_0", Integer.valueOf(R.layout.o));
      sKeys.put("layout/junior_singapore_sscontainer_0", Integer.valueOf(R.layout.q));
      sKeys.put("layout/math_home_task_tip_card_0", Integer.valueOf(R.layout.s));
      sKeys.put("layout/singapore_math_home_fragment_0", Integer.valueOf(R.layout.u));
      sKeys.put("layout/view_appointment_big_card_math_0", Integer.valueOf(R.layout.v));
      sKeys.put("layout/view_appointment_card_singapore_0", Integer.valueOf(R.layout.w));
      sKeys.put("layout/view_item_junior_homepage_rec_course_0", Integer.valueOf(R.layout.y));
      sKeys.put("layout/view_item_junior_homepage_recommend_teacher_0", Integer.valueOf(R.layout.A));
      sKeys.put("layout/view_item_junior_homepage_recommend_teacher_global_0", Integer.valueOf(R.layout.B));
      sKeys.put("layout/view_trial_card_cardflow_0", Integer.valueOf(R.layout.D));
      sKeys.put("layout/junior_global_home_fragment_main_0", Integer.valueOf(R.layout.junior_global_home_fragment_main));
      sKeys.put("layout/homepager_view_course_ad_0", Integer.valueOf(R.layout.homepager_view_course_ad));
    }
  }
}

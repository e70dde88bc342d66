/*
 * Resolves data-binding objects for this module's layouts. b turns a layout resource id into a
 * local code through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag string, and builds the
 * matching binding class; an unknown layout yields null. c is the multi-view form, and a returns
 * mapper instances from other modules. The two inner tables map binding ids to names and tag
 * strings back to layout ids. All static tables are filled once when the class loads and are only
 * read afterwards.
 */
package com.rendavel.junior.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.databinding.DlgGlobalAppointGuideBindingImpl;
import com.rendavel.junior.home.databinding.FragmentGlobalAllCourseBindingImpl;
import com.rendavel.junior.home.databinding.HomepageViewCourseBindingImpl;
import com.rendavel.junior.home.databinding.HomepageViewCourseGlobalBindingImpl;
import com.rendavel.junior.home.databinding.HomepageViewThreeGroupBindingImpl;
import com.rendavel.junior.home.databinding.HomepageViewTrialCardBindingImpl;
import com.rendavel.junior.home.databinding.HomepageViewTrialCardGlobalBindingImpl;
import com.rendavel.junior.home.databinding.HomepagerViewCourseAdBindingImpl;
import com.rendavel.junior.home.databinding.HomepagerViewRecTeacherBindingImpl;
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseAdBindingImpl;
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseBindingImpl;
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseGlobalBindingImpl;
import com.rendavel.junior.home.databinding.JuniorGlobalHomeFragmentMainBindingImpl;
import com.rendavel.junior.home.databinding.JuniorHomeFragmentMainBindingImpl;
import com.rendavel.junior.home.databinding.JuniorHomeItemTabBannerBindingImpl;
import com.rendavel.junior.home.databinding.JuniorHomeItemTabBannerGlobalBindingImpl;
import com.rendavel.junior.home.databinding.JuniorHomeViewRefundBindingImpl;
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardBindingImpl;
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardGlobalBindingImpl;
import com.rendavel.junior.home.databinding.ViewItemJuniorHomepageRecommendTeacherBindingImpl;
import com.rendavel.junior.home.databinding.ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes run from 1 to 21 with no gaps. None is 0, because SparseIntArray.get returns 0
   * for a missing key and b treats 0 as "not one of this module's layouts".
   */
  private static final int LAYOUT_DLGGLOBALAPPOINTGUIDE = 1;

  private static final int LAYOUT_FRAGMENTGLOBALALLCOURSE = 2;

  private static final int LAYOUT_HOMEPAGEVIEWCOURSE = 3;

  private static final int LAYOUT_HOMEPAGEVIEWCOURSEGLOBAL = 4;

  private static final int LAYOUT_HOMEPAGEVIEWTHREEGROUP = 5;

  private static final int LAYOUT_HOMEPAGEVIEWTRIALCARD = 6;

  private static final int LAYOUT_HOMEPAGEVIEWTRIALCARDGLOBAL = 7;

  private static final int LAYOUT_HOMEPAGERVIEWCOURSEAD = 8;

  private static final int LAYOUT_HOMEPAGERVIEWRECTEACHER = 9;

  private static final int LAYOUT_ITEMJUNIORHOMEPAGECOURSE = 10;

  private static final int LAYOUT_ITEMJUNIORHOMEPAGECOURSEAD = 11;

  private static final int LAYOUT_ITEMJUNIORHOMEPAGECOURSEGLOBAL = 12;

  private static final int LAYOUT_JUNIORGLOBALHOMEFRAGMENTMAIN = 13;

  private static final int LAYOUT_JUNIORHOMEFRAGMENTMAIN = 14;

  private static final int LAYOUT_JUNIORHOMEITEMTABBANNER = 15;

  private static final int LAYOUT_JUNIORHOMEITEMTABBANNERGLOBAL = 16;

  private static final int LAYOUT_JUNIORHOMEVIEWREFUND = 17;

  private static final int LAYOUT_VIEWAPPOINTMENTBIGCARD = 18;

  private static final int LAYOUT_VIEWAPPOINTMENTBIGCARDGLOBAL = 19;

  private static final int LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHER = 20;

  private static final int LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHERGLOBAL = 21;

  /**
   * The capacity of 21 matches the layouts registered below. Keys are generated R.layout ids and
   * values are the local codes above, so b can switch on small constants instead of resource ids.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each entry pairs one layout with its code. Adding a layout needs a constant, an entry here,
    // a case in b and a tag entry in InnerLayoutIdLookup; a layout missing from this table makes b
    // return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_global_appoint_guide, LAYOUT_DLGGLOBALAPPOINTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_global_all_course, LAYOUT_FRAGMENTGLOBALALLCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_course, LAYOUT_HOMEPAGEVIEWCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_course_global, LAYOUT_HOMEPAGEVIEWCOURSEGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_three_group, LAYOUT_HOMEPAGEVIEWTHREEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_trial_card, LAYOUT_HOMEPAGEVIEWTRIALCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_trial_card_global, LAYOUT_HOMEPAGEVIEWTRIALCARDGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepager_view_course_ad, LAYOUT_HOMEPAGERVIEWCOURSEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepager_view_rec_teacher, LAYOUT_HOMEPAGERVIEWRECTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_junior_homepage_course, LAYOUT_ITEMJUNIORHOMEPAGECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_junior_homepage_course_ad, LAYOUT_ITEMJUNIORHOMEPAGECOURSEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_junior_homepage_course_global, LAYOUT_ITEMJUNIORHOMEPAGECOURSEGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_global_home_fragment_main, LAYOUT_JUNIORGLOBALHOMEFRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_home_fragment_main, LAYOUT_JUNIORHOMEFRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_home_item_tab_banner, LAYOUT_JUNIORHOMEITEMTABBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_home_item_tab_banner_global, LAYOUT_JUNIORHOMEITEMTABBANNERGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_home_view_refund, LAYOUT_JUNIORHOMEVIEWREFUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_appointment_big_card, LAYOUT_VIEWAPPOINTMENTBIGCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_appointment_big_card_global, LAYOUT_VIEWAPPOINTMENTBIGCARDGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_junior_homepage_recommend_teacher, LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_junior_homepage_recommend_teacher_global, LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHERGLOBAL);
  }

  /**
   * Example: for R.layout.homepage_view_course the lookup gives 3, the view's tag must be exactly
   * "layout/homepage_view_course_0", and a HomepageViewCourseBindingImpl is built. An id not
   * registered here gives 0, and the method falls through to null.
   */
  @Override
  public ViewDataBinding b(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids found in the table get past this test. For those ids a missing tag is a hard
    // failure, not a null result.
    if(localizedLayoutId > 0) {
      // The tag is compared with equals against a fixed string, so it must be that exact String.
      // Any other object, or a near variant such as the _global tag, throws below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts one tag: the layout name plus the suffix _0. Any other tag raises an
        // IllegalArgumentException that names the layout and echoes the tag received.
        case  LAYOUT_DLGGLOBALAPPOINTGUIDE: {
          if ("layout/dlg_global_appoint_guide_0".equals(tag)) {
            return new DlgGlobalAppointGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dlg_global_appoint_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGLOBALALLCOURSE: {
          if ("layout/fragment_global_all_course_0".equals(tag)) {
            return new FragmentGlobalAllCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_global_all_course is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWCOURSE: {
          if ("layout/homepage_view_course_0".equals(tag)) {
            return new HomepageViewCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_course is invalid. Received: " + tag);
        }
        // The _global layouts have their own codes and binding classes. Passing
        // R.layout.homepage_view_course_global with the tag "layout/homepage_view_course_0" lands
        // here and throws, because the strings differ.
        case  LAYOUT_HOMEPAGEVIEWCOURSEGLOBAL: {
          if ("layout/homepage_view_course_global_0".equals(tag)) {
            return new HomepageViewCourseGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_course_global is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWTHREEGROUP: {
          if ("layout/homepage_view_three_group_0".equals(tag)) {
            return new HomepageViewThreeGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_three_group is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWTRIALCARD: {
          if ("layout/homepage_view_trial_card_0".equals(tag)) {
            return new HomepageViewTrialCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_trial_card is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWTRIALCARDGLOBAL: {
          if ("layout/homepage_view_trial_card_global_0".equals(tag)) {
            return new HomepageViewTrialCardGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_trial_card_global is invalid. Received: " + tag);
        }
        // This name is spelled homepager_ in the layout, the tag and the class alike. The tag test
        // is exact, so the spelling must stay the same across all three.
        case  LAYOUT_HOMEPAGERVIEWCOURSEAD: {
          if ("layout/homepager_view_course_ad_0".equals(tag)) {
            return new HomepagerViewCourseAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepager_view_course_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGERVIEWRECTEACHER: {
          if ("layout/homepager_view_rec_teacher_0".equals(tag)) {
            return new HomepagerViewRecTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for homepager_view_rec_teacher is invalid. Received: " + tag);
        }
        // item_junior_homepage_course and item_junior_homepage_course_ad are separate layouts with
        // separate codes. Because the tag test is exact, neither one's tag can satisfy the other's
        // case.
        case  LAYOUT_ITEMJUNIORHOMEPAGECOURSE: {
          if ("layout/item_junior_homepage_course_0".equals(tag)) {
            return new ItemJuniorHomepageCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_junior_homepage_course is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJUNIORHOMEPAGECOURSEAD: {
          if ("layout/item_junior_homepage_course_ad_0".equals(tag)) {
            return new ItemJuniorHomepageCourseAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_junior_homepage_course_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJUNIORHOMEPAGECOURSEGLOBAL: {
          if ("layout/item_junior_homepage_course_global_0".equals(tag)) {
            return new ItemJuniorHomepageCourseGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_junior_homepage_course_global is invalid. Received: " + tag);
        }
        case  LAYOUT_JUNIORGLOBALHOMEFRAGMENTMAIN: {
          if ("layout/junior_global_home_fragment_main_0".equals(tag)) {
            return new JuniorGlobalHomeFragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_global_home_fragment_main is invalid. Received: " + tag);
        }
        // Example of the failure path: the tag "layout/junior_home_fragment_main_1" with this
        // layout's id throws "The tag for junior_home_fragment_main is invalid. Received:
        // layout/junior_home_fragment_main_1".
        case  LAYOUT_JUNIORHOMEFRAGMENTMAIN: {
          if ("layout/junior_home_fragment_main_0".equals(tag)) {
            return new JuniorHomeFragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_home_fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_JUNIORHOMEITEMTABBANNER: {
          if ("layout/junior_home_item_tab_banner_0".equals(tag)) {
            return new JuniorHomeItemTabBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_home_item_tab_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_JUNIORHOMEITEMTABBANNERGLOBAL: {
          if ("layout/junior_home_item_tab_banner_global_0".equals(tag)) {
            return new JuniorHomeItemTabBannerGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_home_item_tab_banner_global is invalid. Received: " + tag);
        }
        case  LAYOUT_JUNIORHOMEVIEWREFUND: {
          if ("layout/junior_home_view_refund_0".equals(tag)) {
            return new JuniorHomeViewRefundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_home_view_refund is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAPPOINTMENTBIGCARD: {
          if ("layout/view_appointment_big_card_0".equals(tag)) {
            return new ViewAppointmentBigCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_appointment_big_card is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAPPOINTMENTBIGCARDGLOBAL: {
          if ("layout/view_appointment_big_card_global_0".equals(tag)) {
            return new ViewAppointmentBigCardGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_appointment_big_card_global is invalid. Received: " + tag);
        }
        // Codes 20 and 21 close the range, which matches the 21 entries counted by both lookup
        // tables.
        case  LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHER: {
          if ("layout/view_item_junior_homepage_recommend_teacher_0".equals(tag)) {
            return new ViewItemJuniorHomepageRecommendTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_junior_homepage_recommend_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMJUNIORHOMEPAGERECOMMENDTEACHERGLOBAL: {
          if ("layout/view_item_junior_homepage_recommend_teacher_global_0".equals(tag)) {
            return new ViewItemJuniorHomepageRecommendTeacherGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_junior_homepage_recommend_teacher_global is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table; every listed code either returns or
    // throws inside its case.
    return null;
  }

  /**
   * A null or empty array returns null before views[0] is read, so the index is never out of
   * range. Only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding c(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so after the tag check every call returns null, even for this module's
      // own layouts.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Builds a new list on each call holding seven mapper instances, one from the base adapters
   * library and six from other modules. The capacity of 7 matches the number of adds, and the
   * order is as written.
   */
  @Override
  public List<DataBinderMapper> a() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids to their names. Key 0 is "_all", and keys 1 to 5 cover the five
   * named variables in order. The capacity of 6 matches the six entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "homecourseData");
      sKeys.put(2, "info");
      sKeys.put(3, "rendavelTVList");
      sKeys.put(4, "presenter");
      sKeys.put(5, "recommendStudentList");
    }
  }

  /**
   * The inverse of the tag test in b: it is keyed by the same "layout/<name>_0" strings, gives
   * back the R.layout id, and covers the same 21 layouts. Keep it in step with the table and the
   * cases above whenever a layout is added or renamed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(21);

    static {
      layoutIds.put("layout/dlg_global_appoint_guide_0", com.rendavel.junior.home.R.layout.dlg_global_appoint_guide);
      layoutIds.put("layout/fragment_global_all_course_0", com.rendavel.junior.home.R.layout.fragment_global_all_course);
      layoutIds.put("layout/homepage_view_course_0", com.rendavel.junior.home.R.layout.homepage_view_course);
      layoutIds.put("layout/homepage_view_course_global_0", com.rendavel.junior.home.R.layout.homepage_view_course_global);
      layoutIds.put("layout/homepage_view_three_group_0", com.rendavel.junior.home.R.layout.homepage_view_three_group);
      layoutIds.put("layout/homepage_view_trial_card_0", com.rendavel.junior.home.R.layout.homepage_view_trial_card);
      layoutIds.put("layout/homepage_view_trial_card_global_0", com.rendavel.junior.home.R.layout.homepage_view_trial_card_global);
      layoutIds.put("layout/homepager_view_course_ad_0", com.rendavel.junior.home.R.layout.homepager_view_course_ad);
      layoutIds.put("layout/homepager_view_rec_teacher_0", com.rendavel.junior.home.R.layout.homepager_view_rec_teacher);
      layoutIds.put("layout/item_junior_homepage_course_0", com.rendavel.junior.home.R.layout.item_junior_homepage_course);
      layoutIds.put("layout/item_junior_homepage_course_ad_0", com.rendavel.junior.home.R.layout.item_junior_homepage_course_ad);
      layoutIds.put("layout/item_junior_homepage_course_global_0", com.rendavel.junior.home.R.layout.item_junior_homepage_course_global);
      layoutIds.put("layout/junior_global_home_fragment_main_0", com.rendavel.junior.home.R.layout.junior_global_home_fragment_main);
      layoutIds.put("layout/junior_home_fragment_main_0", com.rendavel.junior.home.R.layout.junior_home_fragment_main);
      layoutIds.put("layout/junior_home_item_tab_banner_0", com.rendavel.junior.home.R.layout.junior_home_item_tab_banner);
      layoutIds.put("layout/junior_home_item_tab_banner_global_0", com.rendavel.junior.home.R.layout.junior_home_item_tab_banner_global);
      layoutIds.put("layout/junior_home_view_refund_0", com.rendavel.junior.home.R.layout.junior_home_view_refund);
      layoutIds.put("layout/view_appointment_big_card_0", com.rendavel.junior.home.R.layout.view_appointment_big_card);
      layoutIds.put("layout/view_appointment_big_card_global_0", com.rendavel.junior.home.R.layout.view_appointment_big_card_global);
      layoutIds.put("layout/view_item_junior_homepage_recommend_teacher_0", com.rendavel.junior.home.R.layout.view_item_junior_homepage_recommend_teacher);
      layoutIds.put("layout/view_item_junior_homepage_recommend_teacher_global_0", com.rendavel.junior.home.R.layout.view_item_junior_homepage_recommend_teacher_global);
    }
  }
}

/*
 * Resolves data binding objects for this module's layouts. A layout resource id is first narrowed
 * to a small index through layoutIndexById. getDataBinder then switches on that index, checks the
 * root view's tag string and constructs the matching binding class. getLayoutId goes the other
 * way, from a tag string back to a layout id through InnerLayoutIdLookup, and convertBrIdToString
 * names binding variable ids through InnerBrLookup. All three tables are static and filled once by
 * static initializers, so every instance shares them and only reads them afterwards;
 * collectDependencies hands out the mappers of six other packages.
 */
package com.obvalia.course;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.course.databinding.ActivityAllCourseBindingImpl;
import com.obvalia.course.databinding.ActivityCategoryDetailMultiClassBindingImpl;
import com.obvalia.course.databinding.ActivityClassCourseDetailBindingImpl;
import com.obvalia.course.databinding.ActivityClassCourseHistoryBindingImpl;
import com.obvalia.course.databinding.ActivityCourseCategoryBindingImpl;
import com.obvalia.course.databinding.ActivityCourseCategoryMoreBindingImpl;
import com.obvalia.course.databinding.ActivityCourseClassInputBindingImpl;
import com.obvalia.course.databinding.ActivityCourseConcernedBindingImpl;
import com.obvalia.course.databinding.ActivityCourseCreateBindingImpl;
import com.obvalia.course.databinding.ActivityCourseDetailBindingImpl;
import com.obvalia.course.databinding.ActivityCourseDrawbackBindingImpl;
import com.obvalia.course.databinding.ActivityCourseListBindingImpl;
import com.obvalia.course.databinding.ActivityCourseMyCreateBindingImpl;
import com.obvalia.course.databinding.ActivityCoursePictureBindingImpl;
import com.obvalia.course.databinding.ActivityCoursePurchasedBindingImpl;
import com.obvalia.course.databinding.ActivityCourseSubCategoryMoreBindingImpl;
import com.obvalia.course.databinding.ActivityCourseTimeLenghtBindingImpl;
import com.obvalia.course.databinding.ActivityCreateCourseClassLessonTimeBindingImpl;
import com.obvalia.course.databinding.ActivityLessonGroupAllBindingImpl;
import com.obvalia.course.databinding.ActivityLessonListBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialClassAppointmentShareBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialClassDetailBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialCourseDetailBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialCourseFreeTrialBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialCourseLevelSelectNewBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialCourseUploadPhotoBindingImpl;
import com.obvalia.course.databinding.ActivityOfficialScheduleTableBindingImpl;
import com.obvalia.course.databinding.ActivitySelectCourseWareBindingImpl;
import com.obvalia.course.databinding.ActivityShareCourseGroupBuyBindingImpl;
import com.obvalia.course.databinding.ActivitySingleClassDetailBindingImpl;
import com.obvalia.course.databinding.ActivityStudentListBindingImpl;
import com.obvalia.course.databinding.ActivitySubCategoryBindingImpl;
import com.obvalia.course.databinding.CourseFragmentMyPurchasedCourseBindingImpl;
import com.obvalia.course.databinding.FragmentCourseConcernedBindingImpl;
import com.obvalia.course.databinding.ItemOrderDeadlineBindingImpl;
import com.obvalia.course.databinding.ViewItemTranslationLanguageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a switch index from 1 to 36. Index 0 is never stored because
   * SparseIntArray.get returns 0 for a missing key, and the callers read 0 as "not one of this
   * module's layouts". Capacity 36 matches the number of puts. Adding a layout needs a put here, a
   * case with the same number in the switch, and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray layoutIndexById = new SparseIntArray(36);

  static {
    // Each index put here must equal the number of the case that validates the same layout. For
    // example, the key stored with 1 is handled by case 1, which accepts only the tag
    // "layout/activity_all_course_0", and InnerLayoutIdLookup maps that same tag back to this key.
    layoutIndexById.put(R.layout.a, 1);
    layoutIndexById.put(R.layout.b, 2);
    layoutIndexById.put(R.layout.c, 3);
    layoutIndexById.put(R.layout.d, 4);
    layoutIndexById.put(R.layout.e, 5);
    layoutIndexById.put(R.layout.f, 6);
    layoutIndexById.put(R.layout.g, 7);
    layoutIndexById.put(R.layout.h, 8);
    layoutIndexById.put(R.layout.i, 9);
    layoutIndexById.put(R.layout.j, 10);
    layoutIndexById.put(R.layout.k, 11);
    layoutIndexById.put(R.layout.l, 12);
    layoutIndexById.put(R.layout.m, 13);
    layoutIndexById.put(R.layout.n, 14);
    layoutIndexById.put(R.layout.o, 15);
    layoutIndexById.put(R.layout.p, 16);
    layoutIndexById.put(R.layout.q, 17);
    layoutIndexById.put(R.layout.r, 18);
    layoutIndexById.put(R.layout.s, 19);
    layoutIndexById.put(R.layout.t, 20);
    layoutIndexById.put(R.layout.u, 21);
    layoutIndexById.put(R.layout.v, 22);
    layoutIndexById.put(R.layout.w, 23);
    layoutIndexById.put(R.layout.x, 24);
    layoutIndexById.put(R.layout.y, 25);
    layoutIndexById.put(R.layout.z, 26);
    layoutIndexById.put(R.layout.A, 27);
    layoutIndexById.put(R.layout.C, 28);
    layoutIndexById.put(R.layout.D, 29);
    layoutIndexById.put(R.layout.F, 30);
    layoutIndexById.put(R.layout.G, 31);
    layoutIndexById.put(R.layout.H, 32);
    layoutIndexById.put(R.layout.I, 33);
    layoutIndexById.put(R.layout.J, 34);
    layoutIndexById.put(R.layout.K, 35);
    layoutIndexById.put(R.layout.x0, 36);
  }

  /**
   * Turns one inflated root view into its binding object. The layout id is narrowed to an index
   * first. For a matched index, the view's tag must be present and must equal the single string
   * for that layout; otherwise this throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never put yields 0. For example, a layout id from another package skips the
    // whole block and ends in null.
    int localizedLayoutId = layoutIndexById.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the root view both selects and validates the binding, so a known layout with an
      // untagged root counts as an error rather than a miss.
      Object tag = view.getTag();
      if(tag == null) {
        // A plain RuntimeException, kept distinct from the IllegalArgumentException thrown below
        // for a tag that is present but wrong.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern. It compares the tag with the exact string
      // "layout/<name>_0" and constructs that binding on a match; otherwise it throws
      // IllegalArgumentException naming the layout and the tag received. Calling equals on the
      // string literal means a tag that is not a String simply fails to match and reaches the
      // throw.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_all_course_0".equals(tag)) {
            return new ActivityAllCourseBindingImpl(component, view);
          }
          // The message carries the received tag. For example, a view tagged
          // "layout/activity_course_list_0" passed with the layout id stored under 1 fails here
          // and shows that string.
          throw new IllegalArgumentException("The tag for activity_all_course is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_category_detail_multi_class_0".equals(tag)) {
            return new ActivityCategoryDetailMultiClassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_category_detail_multi_class is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_class_course_detail_0".equals(tag)) {
            return new ActivityClassCourseDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_class_course_detail is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_class_course_history_0".equals(tag)) {
            return new ActivityClassCourseHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_class_course_history is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_course_category_0".equals(tag)) {
            return new ActivityCourseCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_category is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_course_category_more_0".equals(tag)) {
            return new ActivityCourseCategoryMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_category_more is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_course_class_input_0".equals(tag)) {
            return new ActivityCourseClassInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_class_input is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_course_concerned_0".equals(tag)) {
            return new ActivityCourseConcernedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_concerned is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_course_create_0".equals(tag)) {
            return new ActivityCourseCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_create is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_course_detail_0".equals(tag)) {
            return new ActivityCourseDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_detail is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_course_drawback_0".equals(tag)) {
            return new ActivityCourseDrawbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_drawback is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_course_list_0".equals(tag)) {
            return new ActivityCourseListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_list is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_course_my_create_0".equals(tag)) {
            return new ActivityCourseMyCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_my_create is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_course_picture_0".equals(tag)) {
            return new ActivityCoursePictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_picture is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_course_purchased_0".equals(tag)) {
            return new ActivityCoursePurchasedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_purchased is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_course_sub_category_more_0".equals(tag)) {
            return new ActivityCourseSubCategoryMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_sub_category_more is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_course_time_lenght_0".equals(tag)) {
            return new ActivityCourseTimeLenghtBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_time_lenght is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/activity_create_course_class_lesson_time_0".equals(tag)) {
            return new ActivityCreateCourseClassLessonTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_course_class_lesson_time is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_lesson_group_all_0".equals(tag)) {
            return new ActivityLessonGroupAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lesson_group_all is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/activity_lesson_list_0".equals(tag)) {
            return new ActivityLessonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lesson_list is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/activity_official_class_appointment_share_0".equals(tag)) {
            return new ActivityOfficialClassAppointmentShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_class_appointment_share is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_official_class_detail_0".equals(tag)) {
            return new ActivityOfficialClassDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_class_detail is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_official_course_detail_0".equals(tag)) {
            return new ActivityOfficialCourseDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_detail is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/activity_official_course_free_trial_0".equals(tag)) {
            return new ActivityOfficialCourseFreeTrialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_free_trial is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/activity_official_course_level_select_new_0".equals(tag)) {
            return new ActivityOfficialCourseLevelSelectNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_level_select_new is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/activity_official_course_upload_photo_0".equals(tag)) {
            return new ActivityOfficialCourseUploadPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_upload_photo is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/activity_official_schedule_table_0".equals(tag)) {
            return new ActivityOfficialScheduleTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_schedule_table is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/activity_select_course_ware_0".equals(tag)) {
            return new ActivitySelectCourseWareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_course_ware is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/activity_share_course_group_buy_0".equals(tag)) {
            return new ActivityShareCourseGroupBuyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_course_group_buy is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/activity_single_class_detail_0".equals(tag)) {
            return new ActivitySingleClassDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_single_class_detail is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/activity_student_list_0".equals(tag)) {
            return new ActivityStudentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_student_list is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/activity_sub_category_0".equals(tag)) {
            return new ActivitySubCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sub_category is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/course_fragment_my_purchased_course_0".equals(tag)) {
            return new CourseFragmentMyPurchasedCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for course_fragment_my_purchased_course is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/fragment_course_concerned_0".equals(tag)) {
            return new FragmentCourseConcernedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_concerned is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/item_order_deadline_0".equals(tag)) {
            return new ItemOrderDeadlineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order_deadline is invalid. Received: " + tag);
        }
        // Index 36 is the last one in layoutIndexById; its key is R.layout.x0, the same id that
        // InnerLayoutIdLookup stores for this tag.
        case  36: {
          if ("layout/view_item_translation_language_0".equals(tag)) {
            return new ViewItemTranslationLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_translation_language is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIndexById, because every matched case above
    // either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout given as several root views. It checks the array and the first view's tag
   * the same way the single-view method does, and every path here ends in null or the missing-tag
   * exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexById.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected here.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Returns 0 for a null tag and for any string that is not a key in InnerLayoutIdLookup. For
   * example, "layout/activity_all_course_1" gives 0 because only the _0 forms are stored.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The unboxing happens only after the null check, because HashMap.get returns null for a
    // missing key and unboxing null would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 3, so an unknown id gives null rather
    // than an exception; for example, 2 gives "info".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the six packages named below, each a DataBinderMapper of its own, so that
   * bindings for their layouts can be resolved alongside this module's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six adds below. Each call builds new mapper instances, and the list
    // keeps them in the order they are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // The androidx base adapters mapper comes first, ahead of the app's own packages.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding variable ids to their names (convertBrIdToString); id 0 is "_all".
   */
  private static class InnerBrLookup {
    /**
     * Keys are the ids that convertBrIdToString receives; capacity 4 matches the four puts.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // In the data binding library, id 0 is the one used when a change notification covers every
      // variable at once.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Maps a root tag string back to its layout id (getLayoutId), keyed by the same strings the
   * switch cases compare. Each entry must agree with layoutIndexById and the switch for the same
   * layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the exact tag strings, so lookups are case-sensitive whole-string matches. Capacity
     * 36 matches both the number of puts and the size of layoutIndexById.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(36);

    static {
      // A worked pair: this tag maps to R.layout.a, layoutIndexById maps R.layout.a to 1, and case
      // 1 accepts this same tag, so getLayoutId and getDataBinder agree for it.
      sKeys.put("layout/activity_all_course_0", com.obvalia.course.R.layout.a);
      sKeys.put("layout/activity_category_detail_multi_class_0", com.obvalia.course.R.layout.b);
      sKeys.put("layout/activity_class_course_detail_0", com.obvalia.course.R.layout.c);
      sKeys.put("layout/activity_class_course_history_0", com.obvalia.course.R.layout.d);
      sKeys.put("layout/activity_course_category_0", com.obvalia.course.R.layout.e);
      sKeys.put("layout/activity_course_category_more_0", com.obvalia.course.R.layout.f);
      sKeys.put("layout/activity_course_class_input_0", com.obvalia.course.R.layout.g);
      sKeys.put("layout/activity_course_concerned_0", com.obvalia.course.R.layout.h);
      sKeys.put("layout/activity_course_create_0", com.obvalia.course.R.layout.i);
      sKeys.put("layout/activity_course_detail_0", com.obvalia.course.R.layout.j);
      sKeys.put("layout/activity_course_drawback_0", com.obvalia.course.R.layout.k);
      sKeys.put("layout/activity_course_list_0", com.obvalia.course.R.layout.l);
      sKeys.put("layout/activity_course_my_create_0", com.obvalia.course.R.layout.m);
      sKeys.put("layout/activity_course_picture_0", com.obvalia.course.R.layout.n);
      sKeys.put("layout/activity_course_purchased_0", com.obvalia.course.R.layout.o);
      sKeys.put("layout/activity_course_sub_category_more_0", com.obvalia.course.R.layout.p);
      sKeys.put("layout/activity_course_time_lenght_0", com.obvalia.course.R.layout.q);
      sKeys.put("layout/activity_create_course_class_lesson_time_0", com.obvalia.course.R.layout.r);
      sKeys.put("layout/activity_lesson_group_all_0", com.obvalia.course.R.layout.s);
      sKeys.put("layout/activity_lesson_list_0", com.obvalia.course.R.layout.t);
      sKeys.put("layout/activity_official_class_appointment_share_0", com.obvalia.course.R.layout.u);
      sKeys.put("layout/activity_official_class_detail_0", com.obvalia.course.R.layout.v);
      sKeys.put("layout/activity_official_course_detail_0", com.obvalia.course.R.layout.w);
      sKeys.put("layout/activity_official_course_free_trial_0", com.obvalia.course.R.layout.x);
      sKeys.put("layout/activity_official_course_level_select_new_0", com.obvalia.course.R.layout.y);
      sKeys.put("layout/activity_official_course_upload_photo_0", com.obvalia.course.R.layout.z);
      sKeys.put("layout/activity_official_schedule_table_0", com.obvalia.course.R.layout.A);
      sKeys.put("layout/activity_select_course_ware_0", com.obvalia.course.R.layout.C);
      sKeys.put("layout/activity_share_course_group_buy_0", com.obvalia.course.R.layout.D);
      sKeys.put("layout/activity_single_class_detail_0", com.obvalia.course.R.layout.F);
      sKeys.put("layout/activity_student_list_0", com.obvalia.course.R.layout.G);
      sKeys.put("layout/activity_sub_category_0", com.obvalia.course.R.layout.H);
      sKeys.put("layout/course_fragment_my_purchased_course_0", com.obvalia.course.R.layout.I);
      sKeys.put("layout/fragment_course_concerned_0", com.obvalia.course.R.layout.J);
      sKeys.put("layout/item_order_deadline_0", com.obvalia.course.R.layout.K);
      sKeys.put("layout/view_item_translation_language_0", com.obvalia.course.R.layout.x0);
    }
  }
}

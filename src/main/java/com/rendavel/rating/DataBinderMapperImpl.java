/*
 * Maps this module's eleven data-binding layouts to their generated binding classes. getDataBinder
 * turns a layout resource id into a small internal id through INTERNAL_LAYOUT_ID_LOOKUP, requires
 * the root view's tag, and createBinding builds the binding only if that tag matches the expected
 * "layout/<name>_0" string. getLayoutId maps such a tag back to the resource id, and
 * convertBrIdToString maps binding variable ids to names. collectDependencies lists the mappers of
 * five other modules alongside this one. When adding a layout, the constants, both lookup tables
 * and the switch must all gain matching entries.
 */
package com.rendavel.rating;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.rating.databinding.ActivityAdviceBindingImpl;
import com.rendavel.rating.databinding.ActivityAdviceSingleClassBindingImpl;
import com.rendavel.rating.databinding.ActivityRatingBindingImpl;
import com.rendavel.rating.databinding.ActivityRatingDetailForLessonBindingImpl;
import com.rendavel.rating.databinding.ActivityRatingDetailForTeacherBindingImpl;
import com.rendavel.rating.databinding.ActivityRatingSingleClassBindingImpl;
import com.rendavel.rating.databinding.ActivityReplyOrderBindingImpl;
import com.rendavel.rating.databinding.ActivityShareCheckInRecordBindingImpl;
import com.rendavel.rating.databinding.ActivityShareCheckInSuccessBindingImpl;
import com.rendavel.rating.databinding.FragmentRatingDetailForTeacherBindingImpl;
import com.rendavel.rating.databinding.FragmentRatingSingleClassBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYADVICE = 1;

  private static final int LAYOUT_ACTIVITYADVICESINGLECLASS = 2;

  private static final int LAYOUT_ACTIVITYRATING = 3;

  private static final int LAYOUT_ACTIVITYRATINGDETAILFORLESSON = 4;

  private static final int LAYOUT_ACTIVITYRATINGDETAILFORTEACHER = 5;

  private static final int LAYOUT_ACTIVITYRATINGSINGLECLASS = 6;

  private static final int LAYOUT_ACTIVITYREPLYORDER = 7;

  private static final int LAYOUT_ACTIVITYSHARECHECKINRECORD = 8;

  private static final int LAYOUT_ACTIVITYSHARECHECKINSUCCESS = 9;

  private static final int LAYOUT_FRAGMENTRATINGDETAILFORTEACHER = 10;

  private static final int LAYOUT_FRAGMENTRATINGSINGLECLASS = 11;

  /**
   * Sized for the eleven entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_advice, LAYOUT_ACTIVITYADVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_advice_single_class, LAYOUT_ACTIVITYADVICESINGLECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_rating, LAYOUT_ACTIVITYRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_rating_detail_for_lesson, LAYOUT_ACTIVITYRATINGDETAILFORLESSON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_rating_detail_for_teacher, LAYOUT_ACTIVITYRATINGDETAILFORTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_rating_single_class, LAYOUT_ACTIVITYRATINGSINGLECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_reply_order, LAYOUT_ACTIVITYREPLYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_share_check_in_record, LAYOUT_ACTIVITYSHARECHECKINRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.activity_share_check_in_success, LAYOUT_ACTIVITYSHARECHECKINSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.fragment_rating_detail_for_teacher, LAYOUT_FRAGMENTRATINGDETAILFORTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.rendavel.rating.R.layout.fragment_rating_single_class, LAYOUT_FRAGMENTRATINGSINGLECLASS);
  }

  /**
   * First matches the internal id, then requires the exact tag string. A matching id with a
   * different tag, for example "layout/activity_rating_1" for activity_rating, throws
   * IllegalArgumentException naming the received tag. It returns null only for ids outside 1 to
   * 11, and getDataBinder never passes those.
   */
  private ViewDataBinding createBinding(DataBindingComponent bindingComponent, View view, Object tag,
      int internalId) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYADVICE:
        if ("layout/activity_advice_0".equals(tag)) {
          return new ActivityAdviceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_advice is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYADVICESINGLECLASS:
        if ("layout/activity_advice_single_class_0".equals(tag)) {
          return new ActivityAdviceSingleClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_advice_single_class is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYRATING:
        if ("layout/activity_rating_0".equals(tag)) {
          return new ActivityRatingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_rating is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYRATINGDETAILFORLESSON:
        if ("layout/activity_rating_detail_for_lesson_0".equals(tag)) {
          return new ActivityRatingDetailForLessonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_rating_detail_for_lesson is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYRATINGDETAILFORTEACHER:
        if ("layout/activity_rating_detail_for_teacher_0".equals(tag)) {
          return new ActivityRatingDetailForTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_rating_detail_for_teacher is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYRATINGSINGLECLASS:
        if ("layout/activity_rating_single_class_0".equals(tag)) {
          return new ActivityRatingSingleClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_rating_single_class is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYREPLYORDER:
        if ("layout/activity_reply_order_0".equals(tag)) {
          return new ActivityReplyOrderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_reply_order is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYSHARECHECKINRECORD:
        if ("layout/activity_share_check_in_record_0".equals(tag)) {
          return new ActivityShareCheckInRecordBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_share_check_in_record is invalid. Received: " + tag);
      case  LAYOUT_ACTIVITYSHARECHECKINSUCCESS:
        if ("layout/activity_share_check_in_success_0".equals(tag)) {
          return new ActivityShareCheckInSuccessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_share_check_in_success is invalid. Received: " + tag);
      case  LAYOUT_FRAGMENTRATINGDETAILFORTEACHER:
        if ("layout/fragment_rating_detail_for_teacher_0".equals(tag)) {
          return new FragmentRatingDetailForTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rating_detail_for_teacher is invalid. Received: " + tag);
      case  LAYOUT_FRAGMENTRATINGSINGLECLASS:
        if ("layout/fragment_rating_single_class_0".equals(tag)) {
          return new FragmentRatingSingleClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rating_single_class is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int internalId = 0;
    // For example, R.layout.activity_rating yields 3, while a resource id from another module
    // yields 0, so the method returns null.
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
      Object tag = view.getTag();
      // Layouts without data binding carry no root tag. A known layout whose root view has no tag
      // is treated as an error, not as a null result.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      return createBinding(bindingComponent, view, tag, internalId);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty views return null before any lookup.
    if(views == null || views.length == 0) {
	  return null;
	}
    int internalId = 0;
    internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
	  // Only the first view's tag is checked, and a missing tag on a known layout still throws.
	  // The method never builds a binding for a view array.
	  Object tag = views[0].getTag(); 
	  if (tag == null) {
	    throw new RuntimeException("view must have a tag");
	  }
    }
    // no merge layouts in this module
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag return 0. For example, "layout/activity_rating_0" returns
    // R.layout.activity_rating.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // 0 gives "_all", 1 gives "info" and 2 gives "presenter". Any other id gives null, because
    // SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so its table is built on first use of convertBrIdToString rather than
   * when the mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Its keys must be the same tag strings that createBinding checks, and its values the same
   * resource ids used in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_advice_0", com.rendavel.rating.R.layout.activity_advice);
      sKeys.put("layout/activity_advice_single_class_0", com.rendavel.rating.R.layout.activity_advice_single_class);
      sKeys.put("layout/activity_rating_0", com.rendavel.rating.R.layout.activity_rating);
      sKeys.put("layout/activity_rating_detail_for_lesson_0", com.rendavel.rating.R.layout.activity_rating_detail_for_lesson);
      sKeys.put("layout/activity_rating_detail_for_teacher_0", com.rendavel.rating.R.layout.activity_rating_detail_for_teacher);
      sKeys.put("layout/activity_rating_single_class_0", com.rendavel.rating.R.layout.activity_rating_single_class);
      sKeys.put("layout/activity_reply_order_0", com.rendavel.rating.R.layout.activity_reply_order);
      sKeys.put("layout/activity_share_check_in_record_0", com.rendavel.rating.R.layout.activity_share_check_in_record);
      sKeys.put("layout/activity_share_check_in_success_0", com.rendavel.rating.R.layout.activity_share_check_in_success);
      sKeys.put("layout/fragment_rating_detail_for_teacher_0", com.rendavel.rating.R.layout.fragment_rating_detail_for_teacher);
      sKeys.put("layout/fragment_rating_single_class_0", com.rendavel.rating.R.layout.fragment_rating_single_class);
    }
  }
}

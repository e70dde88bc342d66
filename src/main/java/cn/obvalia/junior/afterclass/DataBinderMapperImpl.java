/*
 * Turns this module's layout resource ids and root-view tags into the matching ViewDataBinding
 * objects, and answers the reverse and naming lookups a data binding runtime asks of a mapper.
 * getDataBinder first maps a resource id to a small dense code through layoutCodes, then compares
 * the root view's tag string to choose the default or landscape binding class, or throws when the
 * tag fits neither. getLayoutId walks the other way, from tag string back to resource id, through
 * a map held in a nested class that Java initializes only on first use. convertBrIdToString names
 * the bindable-property ids, and collectDependencies returns one mapper per other module. Every
 * table is filled once in a static initializer and afterwards only read.
 */
package cn.obvalia.junior.afterclass;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.afterclass.databinding.ActivityMyCourseBindingImpl;
import cn.obvalia.junior.afterclass.databinding.ActivityOrdersBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderGlobalBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassHeaderPadBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordBindingLandImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordGlobalBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordPadBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSingaporeBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSinologyBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordTrainingBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderBindingLandImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderGlobalBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderPadBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSingaporeBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderSinologyBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderTrainingBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemUnitExamBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordBindingLandImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordGlobalBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordPadBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSingaporeBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSinologyBindingImpl;
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordTrainingBindingImpl;
import cn.obvalia.junior.afterclass.databinding.CustomerAfterClassItemAbsenceRecordBindingImpl;
import cn.obvalia.junior.afterclass.databinding.CustomerAfterClassItemOrderBindingImpl;
import cn.obvalia.junior.afterclass.databinding.CustomerAfterClassItemViceCourseRecordBindingImpl;
import cn.obvalia.junior.afterclass.databinding.FragmentCustomerOrdersBindingImpl;
import cn.obvalia.junior.afterclass.databinding.FragmentJuniorPadOrdersBindingImpl;
import cn.obvalia.junior.afterclass.databinding.JuniorAfterclassViewItemViceCourseRecordBindingImpl;
import cn.obvalia.junior.afterclass.databinding.JuniorDlgStudyDiaryShareBindingImpl;
import cn.obvalia.junior.afterclass.databinding.JuniorDlgStudyDiaryShareBindingLandImpl;
import cn.obvalia.junior.afterclass.databinding.ViewJuniorOrderFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the layouts of this package; the three tables layoutCodes,
 * InnerLayoutIdLookup.layoutIdsByPath and the switch in getDataBinder must all list the same
 * layouts, so adding or removing a layout means touching all three.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout resource ids and values are the switch codes 1 to 32. SparseIntArray.get
   * returns 0 for a key it does not hold, so 0 is never used as a code and means "not a layout of
   * this module"; the capacity of 32 equals the number of entries put below.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(32);

  static {
    // Codes run in the alphabetical order of the layout names and each must equal the case label
    // that builds its binding; a code put here without a matching case would fall through the
    // switch and reach the final return null.
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.activity_my_course, 1);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.activity_orders, 2);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_header, 3);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_header_global, 4);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_header_pad, 5);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record, 6);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_global, 7);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_pad, 8);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_singapore, 9);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_sinology, 10);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_training, 11);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order, 12);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order_global, 13);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order_pad, 14);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order_singapore, 15);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order_sinology, 16);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_order_training, 17);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_unit_exam, 18);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record, 19);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_global, 20);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_pad, 21);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_singapore, 22);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_sinology, 23);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_training, 24);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_absence_record, 25);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_order, 26);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_vice_course_record, 27);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.fragment_customer_orders, 28);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.fragment_junior_pad_orders, 29);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.junior_afterclass_view_item_vice_course_record, 30);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.junior_dlg_study_diary_share, 31);
    layoutCodes.put(cn.obvalia.junior.afterclass.R.layout.view_junior_order_fragment, 32);
  }

  /**
   * Builds the binding for a single inflated root view, or returns null when layoutId is not one
   * of this module's layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the id of after_class_item_order yields 12, while an id from another module yields
    // 0 and skips straight to the return null without touching the view.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so views of unrelated layouts
      // are never checked for a tag.
      final Object tag = view.getTag();
      // A layout known to this module whose root view carries no tag cannot be told apart from its
      // landscape variant, so the call fails here rather than guessing a binding class.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every code from 1 to 32 has a case and every case either returns or throws, so once this
      // switch is entered the method never reaches the final return null. The tag is compared with
      // String.equals on the literal, so a tag that is not a String never matches and ends in the
      // IllegalArgumentException of its case.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_my_course_0".equals(tag)) {
            return new ActivityMyCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_course is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_orders_0".equals(tag)) {
            return new ActivityOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_orders is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/after_class_header_0".equals(tag)) {
            return new AfterClassHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_header is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/after_class_header_global_0".equals(tag)) {
            return new AfterClassHeaderGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_header_global is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/after_class_header_pad_0".equals(tag)) {
            return new AfterClassHeaderPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_header_pad is invalid. Received: " + tag);
        }
        // Two tag strings are accepted for this layout: the default directory builds
        // AfterClassItemAbsenceRecordBindingImpl and the layout-land directory builds the separate
        // landscape class, although both share one resource id.
        case  6: {
          if ("layout/after_class_item_absence_record_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordBindingImpl(component, view);
          }
          // A view inflated from the landscape file carries this tag, so it gets the landscape
          // binding even though layoutId is the same as for the default file.
          if ("layout-land/after_class_item_absence_record_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordBindingLandImpl(component, view);
          }
          // Reached for any other tag, for example one whose trailing index or directory prefix
          // differs; the message includes the received tag to show which view was inflated.
          throw new IllegalArgumentException("The tag for after_class_item_absence_record is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/after_class_item_absence_record_global_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_absence_record_global is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/after_class_item_absence_record_pad_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_absence_record_pad is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/after_class_item_absence_record_singapore_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordSingaporeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_absence_record_singapore is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/after_class_item_absence_record_sinology_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordSinologyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_absence_record_sinology is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/after_class_item_absence_record_training_0".equals(tag)) {
            return new AfterClassItemAbsenceRecordTrainingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_absence_record_training is invalid. Received: " + tag);
        }
        // Same two-way choice as case 6: "layout/after_class_item_order_0" builds
        // AfterClassItemOrderBindingImpl and "layout-land/after_class_item_order_0" builds
        // AfterClassItemOrderBindingLandImpl.
        case  12: {
          if ("layout/after_class_item_order_0".equals(tag)) {
            return new AfterClassItemOrderBindingImpl(component, view);
          }
          if ("layout-land/after_class_item_order_0".equals(tag)) {
            return new AfterClassItemOrderBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/after_class_item_order_global_0".equals(tag)) {
            return new AfterClassItemOrderGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order_global is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/after_class_item_order_pad_0".equals(tag)) {
            return new AfterClassItemOrderPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order_pad is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/after_class_item_order_singapore_0".equals(tag)) {
            return new AfterClassItemOrderSingaporeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order_singapore is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/after_class_item_order_sinology_0".equals(tag)) {
            return new AfterClassItemOrderSinologyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order_sinology is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/after_class_item_order_training_0".equals(tag)) {
            return new AfterClassItemOrderTrainingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_order_training is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/after_class_item_unit_exam_0".equals(tag)) {
            return new AfterClassItemUnitExamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_unit_exam is invalid. Received: " + tag);
        }
        // The landscape tag is tested first here, unlike cases 6, 12 and 31; the order has no
        // effect because the two tag strings are distinct and at most one can match.
        case  19: {
          if ("layout-land/after_class_item_vice_course_record_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordBindingLandImpl(component, view);
          }
          if ("layout/after_class_item_vice_course_record_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/after_class_item_vice_course_record_global_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record_global is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/after_class_item_vice_course_record_pad_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record_pad is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/after_class_item_vice_course_record_singapore_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordSingaporeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record_singapore is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/after_class_item_vice_course_record_sinology_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordSinologyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record_sinology is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/after_class_item_vice_course_record_training_0".equals(tag)) {
            return new AfterClassItemViceCourseRecordTrainingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_class_item_vice_course_record_training is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/customer_after_class_item_absence_record_0".equals(tag)) {
            return new CustomerAfterClassItemAbsenceRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_after_class_item_absence_record is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/customer_after_class_item_order_0".equals(tag)) {
            return new CustomerAfterClassItemOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_after_class_item_order is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/customer_after_class_item_vice_course_record_0".equals(tag)) {
            return new CustomerAfterClassItemViceCourseRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for customer_after_class_item_vice_course_record is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_customer_orders_0".equals(tag)) {
            return new FragmentCustomerOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_orders is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/fragment_junior_pad_orders_0".equals(tag)) {
            return new FragmentJuniorPadOrdersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_junior_pad_orders is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/junior_afterclass_view_item_vice_course_record_0".equals(tag)) {
            return new JuniorAfterclassViewItemViceCourseRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_afterclass_view_item_vice_course_record is invalid. Received: " + tag);
        }
        // Third layout with a landscape variant; the portrait and landscape tags map to different
        // binding classes but to the same resource id in layoutIdsByPath.
        case  31: {
          if ("layout/junior_dlg_study_diary_share_0".equals(tag)) {
            return new JuniorDlgStudyDiaryShareBindingImpl(component, view);
          }
          if ("layout-land/junior_dlg_study_diary_share_0".equals(tag)) {
            return new JuniorDlgStudyDiaryShareBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_dlg_study_diary_share is invalid. Received: " + tag);
        }
        // Last code in the table; a new layout would take code 33 here, a put in layoutCodes and
        // an entry in layoutIdsByPath.
        case  32: {
          if ("layout/view_junior_order_fragment_0".equals(tag)) {
            return new ViewJuniorOrderFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_junior_order_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when layoutCodes held no code for layoutId.
    return null;
  }

  /**
   * Variant for a layout whose inflation yields several root views; it returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutCodes.get(layoutId);
    // For a layout of this module the first view must still carry a tag, otherwise the call throws
    // exactly as the single-view method does; with a tag present it falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout id, returning 0 for a null or unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map lookup so a null tag gives 0 at once.
    if (tag == null) {
      return 0;
    }
    // First access here triggers the initialization of InnerLayoutIdLookup and the filling of its
    // map. Example: "layout-land/junior_dlg_study_diary_share_0" and
    // "layout/junior_dlg_study_diary_share_0" both return R.layout.junior_dlg_study_diary_share.
    Integer layoutId = InnerLayoutIdLookup.layoutIdsByPath.get(tag);
    // The null test must come before unboxing; returning layoutId directly for a tag absent from
    // the map would throw a NullPointerException.
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * Gives the name of a bindable-property id, for example 2 gives "info"; SparseArray.get yields
   * null for any id outside 0 to 3.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.brNames.get(localId);
  }

  /**
   * Each call builds a fresh list holding new instances of the mappers of the eight other modules,
   * in the order added below; the capacity 8 equals that count, so the list does not grow.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    // The base adapters mapper is added first, ahead of the module mappers.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.rendavel.rating.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }
  /**
   * Holder for the bindable-property names; being a nested static class, its table is filled only
   * when convertBrIdToString first reads brNames.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 4 equals the four ids put below, which run densely from 0 to 3.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(4);
    static {
      // Id 0 is named "_all".
      brNames.put(0, "_all");
      brNames.put(1, "fragment");
      brNames.put(2, "info");
      brNames.put(3, "presenter");
    }
  }

  /**
   * Holder for the tag-to-layout map, loaded on the first getLayoutId call rather than when
   * DataBinderMapperImpl itself is loaded.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 36 entries: the 32 default-directory tags plus the four layout-land tags for absence
     * record, order, vice course record and the study diary share dialog.
     */
    static final HashMap<String, Integer> layoutIdsByPath;
    static {
      // With HashMap's default load factor of 0.75, a requested capacity of 36 becomes a table of
      // 64 with a resize threshold of 48, so the 36 puts below never trigger a rehash.
      layoutIdsByPath = new HashMap<String, Integer>(36);
      // Each key is the tag string that getDataBinder compares against, so a key here and the
      // literal in the matching case must stay identical.
      layoutIdsByPath.put("layout/activity_my_course_0", cn.obvalia.junior.afterclass.R.layout.activity_my_course);
      layoutIdsByPath.put("layout/activity_orders_0", cn.obvalia.junior.afterclass.R.layout.activity_orders);
      layoutIdsByPath.put("layout/after_class_header_0", cn.obvalia.junior.afterclass.R.layout.after_class_header);
      layoutIdsByPath.put("layout/after_class_header_global_0", cn.obvalia.junior.afterclass.R.layout.after_class_header_global);
      layoutIdsByPath.put("layout/after_class_header_pad_0", cn.obvalia.junior.afterclass.R.layout.after_class_header_pad);
      layoutIdsByPath.put("layout/after_class_item_absence_record_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record);
      layoutIdsByPath.put("layout-land/after_class_item_absence_record_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record);
      layoutIdsByPath.put("layout/after_class_item_absence_record_global_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_global);
      layoutIdsByPath.put("layout/after_class_item_absence_record_pad_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_pad);
      layoutIdsByPath.put("layout/after_class_item_absence_record_singapore_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_singapore);
      layoutIdsByPath.put("layout/after_class_item_absence_record_sinology_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_sinology);
      layoutIdsByPath.put("layout/after_class_item_absence_record_training_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_absence_record_training);
      layoutIdsByPath.put("layout/after_class_item_order_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order);
      // Second landscape entry, again sharing its resource id with the default-directory tag above
      // it.
      layoutIdsByPath.put("layout-land/after_class_item_order_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order);
      layoutIdsByPath.put("layout/after_class_item_order_global_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order_global);
      layoutIdsByPath.put("layout/after_class_item_order_pad_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order_pad);
      layoutIdsByPath.put("layout/after_class_item_order_singapore_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order_singapore);
      layoutIdsByPath.put("layout/after_class_item_order_sinology_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order_sinology);
      layoutIdsByPath.put("layout/after_class_item_order_training_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_order_training);
      layoutIdsByPath.put("layout/after_class_item_unit_exam_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_unit_exam);
      // Put before the default tag, unlike the other pairs; HashMap ordering is unaffected because
      // the keys differ.
      layoutIdsByPath.put("layout-land/after_class_item_vice_course_record_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_global_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_global);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_pad_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_pad);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_singapore_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_singapore);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_sinology_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_sinology);
      layoutIdsByPath.put("layout/after_class_item_vice_course_record_training_0", cn.obvalia.junior.afterclass.R.layout.after_class_item_vice_course_record_training);
      layoutIdsByPath.put("layout/customer_after_class_item_absence_record_0", cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_absence_record);
      layoutIdsByPath.put("layout/customer_after_class_item_order_0", cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_order);
      layoutIdsByPath.put("layout/customer_after_class_item_vice_course_record_0", cn.obvalia.junior.afterclass.R.layout.customer_after_class_item_vice_course_record);
      layoutIdsByPath.put("layout/fragment_customer_orders_0", cn.obvalia.junior.afterclass.R.layout.fragment_customer_orders);
      layoutIdsByPath.put("layout/fragment_junior_pad_orders_0", cn.obvalia.junior.afterclass.R.layout.fragment_junior_pad_orders);
      layoutIdsByPath.put("layout/junior_afterclass_view_item_vice_course_record_0", cn.obvalia.junior.afterclass.R.layout.junior_afterclass_view_item_vice_course_record);
      layoutIdsByPath.put("layout/junior_dlg_study_diary_share_0", cn.obvalia.junior.afterclass.R.layout.junior_dlg_study_diary_share);
      // Fourth and last landscape entry; without it getLayoutId would return 0 for a dialog
      // inflated from the landscape file.
      layoutIdsByPath.put("layout-land/junior_dlg_study_diary_share_0", cn.obvalia.junior.afterclass.R.layout.junior_dlg_study_diary_share);
      // Final entry, matching code 32 in layoutCodes and the last case of the switch.
      layoutIdsByPath.put("layout/view_junior_order_fragment_0", cn.obvalia.junior.afterclass.R.layout.view_junior_order_fragment);
    }
  }
}

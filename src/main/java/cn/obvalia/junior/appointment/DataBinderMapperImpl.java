/*
 * Maps this module's layout resources to their data binding classes. getDataBinder takes an
 * inflated root view and its R.layout value, looks that value up in a table of internal ids,
 * checks the view's tag against the one string expected for that layout, and builds the matching
 * binding. The internal ids 1 to 62 are split by (id - 1) / 50 into two switch methods: ids 1 to
 * 50 go to createBindingFromGroupOne and ids 51 to 62 go to createBindingFromGroupTwo. getLayoutId
 * works the other way, turning a tag string back into an R.layout value, and convertBrIdToString
 * turns a small integer into a name. collectDependencies lists other mappers used alongside this
 * one, and a null result from the lookups means this mapper does not handle that layout.
 */
package cn.obvalia.junior.appointment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.junior.appointment.databinding.ActivityAppointmentJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.ActivityCancelFreetalkReasonBindingImpl;
import cn.obvalia.junior.appointment.databinding.ActivityCancelSingleClassReasonJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.ActivityOfficialCourseSelectTeacherNewBindingImpl;
import cn.obvalia.junior.appointment.databinding.ActivtiyBindStudyPlanSuccessBindingImpl;
import cn.obvalia.junior.appointment.databinding.ActivtiyOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentHeaderTeacherFilterBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorCustomerBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorGlobalBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorSingaporeBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorSinologyBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderTrainingBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentFragmentMyAppointmentJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanTrainingBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentBindStudyPlanSuccessBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentCancelSingleClassBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentCancelSingleClassReasonJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentCancelViceCourseJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentGuideCancelFixedClassBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentGuideCancelSingleClassBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSelectTeacherBestBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentOfficialCourseSelectTeacherNewOutBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentPadAppointmentBindingImpl;
import cn.obvalia.junior.appointment.databinding.FragmentStudyPlanOuterBindingImpl;
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentGetBindingImpl;
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentHeaderBindingImpl;
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentSingleBindingImpl;
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentTrialBindingImpl;
import cn.obvalia.junior.appointment.databinding.ItemStudyPlanEditTimeTableBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentActivityViceCourseJoinBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentFragmentViceCourseJoinBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerActivityBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerFragmentBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerSliceBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewFooterViceCourseJoinBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewHeaderTimeBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewHeaderViceCourseJoinBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemItemSelectDateBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemSelectDateBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemSelectUnitBindingImpl;
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemViceCourseScheduleBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanTipBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentActivityStudyPlanEditBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentFragmentStudyPlanEditBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentFragmentStudyPlanBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentStudyPlanBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentStudyPlanEmptyBindingImpl;
import cn.obvalia.junior.appointment.databinding.ParentStudyPlanItemContentBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListCustomerBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorGlobalBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorSingaporeBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorSinologyBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorTrainingBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemBindStudyPlanTimeBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemBindStudyPlanTimeFooterBindingImpl;
import cn.obvalia.junior.appointment.databinding.ViewItemCancelReasonJuniorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout handled here needs four entries that agree with each other. The first is an internal
 * id constant. The second is a put into INTERNAL_LAYOUT_ID_LOOKUP. The third is a case in the
 * group method chosen by (id - 1) / 50. The fourth is a tag entry in InnerLayoutIdLookup. If the
 * case is missing, getDataBinder returns null for that layout. If the tag entry is missing,
 * getLayoutId returns 0 for that tag. The static tables are filled once in initializers, and this
 * class only reads them after that.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 and run with no gaps up to 62. They cannot start at 0 because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats any value not above 0
   * as unknown. A layout given id 0 could never be reached.
   */
  private static final int LAYOUT_ACTIVITYAPPOINTMENTJUNIOR = 1;

  /**
   * Each id also decides which group method handles it. Here (2 - 1) / 50 = 0, so this layout is
   * handled by createBindingFromGroupOne, like every id from 1 to 50.
   */
  private static final int LAYOUT_ACTIVITYCANCELFREETALKREASON = 2;

  private static final int LAYOUT_ACTIVITYCANCELSINGLECLASSREASONJUNIOR = 3;

  private static final int LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW = 4;

  private static final int LAYOUT_ACTIVTIYBINDSTUDYPLANSUCCESS = 5;

  private static final int LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER = 6;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTHEADERTEACHERFILTER = 7;

  /**
   * Ids 8 to 13 are separate list header layouts, each with its own binding class and tag string.
   * They cannot share a case, even though their names differ only in the last word.
   */
  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR = 8;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORCUSTOMER = 9;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL = 10;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINGAPORE = 11;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINOLOGY = 12;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERTRAINING = 13;

  /**
   * Id 14 is the only fragment layout among the appointment_ prefixed ids 7 to 17. It is
   * dispatched exactly like the header layouts around it.
   */
  private static final int LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR = 14;

  /**
   * Ids 15 to 17 are the three course plan header variants. Like the other variants, they keep
   * separate ids because each maps to a different binding class.
   */
  private static final int LAYOUT_APPOINTMENTLISTHEADERCOURSEPLAN = 15;

  private static final int LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANJUNIOR = 16;

  private static final int LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANTRAINING = 17;

  private static final int LAYOUT_FRAGMENTBINDSTUDYPLANSUCCESS = 18;

  private static final int LAYOUT_FRAGMENTCANCELSINGLECLASS = 19;

  private static final int LAYOUT_FRAGMENTCANCELSINGLECLASSREASONJUNIOR = 20;

  private static final int LAYOUT_FRAGMENTCANCELVICECOURSEJUNIOR = 21;

  private static final int LAYOUT_FRAGMENTGUIDECANCELFIXEDCLASS = 22;

  private static final int LAYOUT_FRAGMENTGUIDECANCELSINGLECLASS = 23;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER = 24;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERBEST = 25;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT = 26;

  private static final int LAYOUT_FRAGMENTPADAPPOINTMENT = 27;

  private static final int LAYOUT_FRAGMENTSTUDYPLANOUTER = 28;

  /**
   * Ids 29 to 32 are the four item_pad_appointment layouts, and all of them fall in group one. For
   * example, (32 - 1) / 50 = 0.
   */
  private static final int LAYOUT_ITEMPADAPPOINTMENTGET = 29;

  private static final int LAYOUT_ITEMPADAPPOINTMENTHEADER = 30;

  private static final int LAYOUT_ITEMPADAPPOINTMENTSINGLE = 31;

  private static final int LAYOUT_ITEMPADAPPOINTMENTTRIAL = 32;

  private static final int LAYOUT_ITEMSTUDYPLANEDITTIMETABLE = 33;

  /**
   * Ids 34 to 45 cover the junior_appointment layouts, all still within group one's range of 1 to
   * 50.
   */
  private static final int LAYOUT_JUNIORAPPOINTMENTACTIVITYVICECOURSEJOIN = 34;

  private static final int LAYOUT_JUNIORAPPOINTMENTFRAGMENTVICECOURSEJOIN = 35;

  private static final int LAYOUT_JUNIORAPPOINTMENTTIMEPICKERACTIVITY = 36;

  private static final int LAYOUT_JUNIORAPPOINTMENTTIMEPICKERFRAGMENT = 37;

  private static final int LAYOUT_JUNIORAPPOINTMENTTIMEPICKERSLICE = 38;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWFOOTERVICECOURSEJOIN = 39;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWHEADERTIME = 40;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWHEADERVICECOURSEJOIN = 41;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWITEMITEMSELECTDATE = 42;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTDATE = 43;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTUNIT = 44;

  private static final int LAYOUT_JUNIORAPPOINTMENTVIEWITEMVICECOURSESCHEDULE = 45;

  /**
   * Ids 46 to 51 are study plan layouts that cross the group boundary: ids 46 to 50 are handled in
   * group one and id 51 in group two.
   */
  private static final int LAYOUT_PARENTACTIVITYSTUDYPLAN = 46;

  private static final int LAYOUT_PARENTACTIVITYSTUDYPLANTIP = 47;

  private static final int LAYOUT_PARENTFRAGMENTSTUDYPLAN = 48;

  private static final int LAYOUT_PARENTSTUDYPLAN = 49;

  /**
   * Id 50 is the last id that (id - 1) / 50 sends to group one, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_PARENTSTUDYPLANEMPTY = 50;

  /**
   * Id 51 is the first id in group two, since (51 - 1) / 50 = 1. Its case must therefore be in
   * createBindingFromGroupTwo and not in group one.
   */
  private static final int LAYOUT_PARENTSTUDYPLANITEMCONTENT = 51;

  /**
   * Ids 52 to 57 are list item variants, the customer one first and then the junior ones. All of
   * them are in group two.
   */
  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTCUSTOMER = 52;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIOR = 53;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORGLOBAL = 54;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINGAPORE = 55;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINOLOGY = 56;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORTRAINING = 57;

  /**
   * Ids 58 and 59 form a pair, one item layout and its footer. Each has its own tag and binding
   * class.
   */
  private static final int LAYOUT_VIEWITEMBINDSTUDYPLANTIME = 58;

  private static final int LAYOUT_VIEWITEMBINDSTUDYPLANTIMEFOOTER = 59;

  private static final int LAYOUT_VIEWITEMCANCELREASONJUNIOR = 60;

  // the study plan editor's two layouts, whose bindings the tree lacked (written by hand)
  private static final int LAYOUT_PARENTACTIVITYSTUDYPLANEDIT = 61;

  /**
   * Id 62 gives (62 - 1) / 50 = 1, so it is still in group two. An id above 100 would give 2 or
   * more, which getDataBinder has no case for, so it would return null.
   */
  private static final int LAYOUT_PARENTFRAGMENTSTUDYPLANEDIT = 62;

  /**
   * Keys are R.layout values and values are internal ids, so lookups go from a resource value to a
   * switch label. SparseIntArray keeps its keys sorted and grows past the initial capacity of 60
   * when the 62 puts below need it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(60);

  static {
    // getDataBinder knows a layout only if it is put here. If the same R.layout value were put
    // twice, only the last internal id would be kept, and the earlier case would never be reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appointment_junior, LAYOUT_ACTIVITYAPPOINTMENTJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_freetalk_reason, LAYOUT_ACTIVITYCANCELFREETALKREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_single_class_reason_junior, LAYOUT_ACTIVITYCANCELSINGLECLASSREASONJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_official_course_select_teacher_new, LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_bind_study_plan_success, LAYOUT_ACTIVTIYBINDSTUDYPLANSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_official_course_search_teacher, LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_header_teacher_filter, LAYOUT_APPOINTMENTAPPOINTMENTHEADERTEACHERFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior_customer, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORCUSTOMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior_global, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior_singapore, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINGAPORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior_sinology, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINOLOGY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_training, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERTRAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_fragment_my_appointment_junior, LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_list_header_course_plan, LAYOUT_APPOINTMENTLISTHEADERCOURSEPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_list_header_course_plan_junior, LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_list_header_course_plan_training, LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANTRAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bind_study_plan_success, LAYOUT_FRAGMENTBINDSTUDYPLANSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cancel_single_class, LAYOUT_FRAGMENTCANCELSINGLECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cancel_single_class_reason_junior, LAYOUT_FRAGMENTCANCELSINGLECLASSREASONJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cancel_vice_course_junior, LAYOUT_FRAGMENTCANCELVICECOURSEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guide_cancel_fixed_class, LAYOUT_FRAGMENTGUIDECANCELFIXEDCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guide_cancel_single_class, LAYOUT_FRAGMENTGUIDECANCELSINGLECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_search_teacher, LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_best, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERBEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_new_out, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pad_appointment, LAYOUT_FRAGMENTPADAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_study_plan_outer, LAYOUT_FRAGMENTSTUDYPLANOUTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_appointment_get, LAYOUT_ITEMPADAPPOINTMENTGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_appointment_header, LAYOUT_ITEMPADAPPOINTMENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_appointment_single, LAYOUT_ITEMPADAPPOINTMENTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pad_appointment_trial, LAYOUT_ITEMPADAPPOINTMENTTRIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_study_plan_edit_time_table, LAYOUT_ITEMSTUDYPLANEDITTIMETABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_activity_vice_course_join, LAYOUT_JUNIORAPPOINTMENTACTIVITYVICECOURSEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_fragment_vice_course_join, LAYOUT_JUNIORAPPOINTMENTFRAGMENTVICECOURSEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_time_picker_activity, LAYOUT_JUNIORAPPOINTMENTTIMEPICKERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_time_picker_fragment, LAYOUT_JUNIORAPPOINTMENTTIMEPICKERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_time_picker_slice, LAYOUT_JUNIORAPPOINTMENTTIMEPICKERSLICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_footer_vice_course_join, LAYOUT_JUNIORAPPOINTMENTVIEWFOOTERVICECOURSEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_header_time, LAYOUT_JUNIORAPPOINTMENTVIEWHEADERTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_header_vice_course_join, LAYOUT_JUNIORAPPOINTMENTVIEWHEADERVICECOURSEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_item_item_select_date, LAYOUT_JUNIORAPPOINTMENTVIEWITEMITEMSELECTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_item_select_date, LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_item_select_unit, LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTUNIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_appointment_view_item_vice_course_schedule, LAYOUT_JUNIORAPPOINTMENTVIEWITEMVICECOURSESCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_study_plan, LAYOUT_PARENTACTIVITYSTUDYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_study_plan_tip, LAYOUT_PARENTACTIVITYSTUDYPLANTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_fragment_study_plan, LAYOUT_PARENTFRAGMENTSTUDYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_study_plan, LAYOUT_PARENTSTUDYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_study_plan_empty, LAYOUT_PARENTSTUDYPLANEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_study_plan_item_content, LAYOUT_PARENTSTUDYPLANITEMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_customer, LAYOUT_VIEWITEMAPPOINTMENTLISTCUSTOMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_junior, LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_junior_global, LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_junior_singapore, LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINGAPORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_junior_sinology, LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINOLOGY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_junior_training, LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORTRAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_bind_study_plan_time, LAYOUT_VIEWITEMBINDSTUDYPLANTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_bind_study_plan_time_footer, LAYOUT_VIEWITEMBINDSTUDYPLANTIMEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_cancel_reason_junior, LAYOUT_VIEWITEMCANCELREASONJUNIOR);
    // The two edit layouts are put last, after all the other layouts. Their ids, 61 and 62, still
    // place them in group two.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_study_plan_edit, LAYOUT_PARENTACTIVITYSTUDYPLANEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_fragment_study_plan_edit, LAYOUT_PARENTFRAGMENTSTUDYPLANEDIT);
  }

  /**
   * Handles internal ids 1 to 50. Each case accepts the view only when its tag equals that
   * layout's single expected string, and then builds the matching binding from bindingComponent
   * and view. Any other tag, including a tag object that is not a String, throws
   * IllegalArgumentException with the received value in the message. An id with no case here drops
   * out of the switch and returns null instead of throwing.
   */
  private final ViewDataBinding createBindingFromGroupOne(DataBindingComponent bindingComponent,
      View view, int internalId, Object tag) {
    // getDataBinder calls this method only with a positive internalId for which (internalId - 1) /
    // 50 is 0. The trailing null is therefore reached only when an id in the range 1 to 50 has no
    // case below.
    switch(internalId) {
      case  LAYOUT_ACTIVITYAPPOINTMENTJUNIOR: {
        // The literal's equals is called with the tag as its argument, not the tag's equals with
        // the literal. This lets a tag of any type be compared without a cast. An Integer tag, for
        // example, simply fails the test and reaches the throw.
        if ("layout/activity_appointment_junior_0".equals(tag)) {
          return new ActivityAppointmentJuniorBindingImpl(bindingComponent, view);
        }
        // A wrong tag for a layout id this class does own is treated as an error rather than a
        // miss. The caller gets the received tag in the message instead of a null binding.
        throw new IllegalArgumentException("The tag for activity_appointment_junior is invalid. Received: " + tag);
      }
      // Id 2 follows the same pattern. The tag must match exactly, and the comparison is
      // case-sensitive, so a tag differing only in letter case throws.
      case  LAYOUT_ACTIVITYCANCELFREETALKREASON: {
        if ("layout/activity_cancel_freetalk_reason_0".equals(tag)) {
          return new ActivityCancelFreetalkReasonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_cancel_freetalk_reason is invalid. Received: " + tag);
      }
      // Id 3 is an activity-level reason layout. Its tag string is distinct from the
      // fragment-level reason layout at id 20, so neither case accepts the other's view.
      case  LAYOUT_ACTIVITYCANCELSINGLECLASSREASONJUNIOR: {
        if ("layout/activity_cancel_single_class_reason_junior_0".equals(tag)) {
          return new ActivityCancelSingleClassReasonJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_cancel_single_class_reason_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW: {
        if ("layout/activity_official_course_select_teacher_new_0".equals(tag)) {
          return new ActivityOfficialCourseSelectTeacherNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_official_course_select_teacher_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVTIYBINDSTUDYPLANSUCCESS: {
        // The tag string must contain the layout name exactly as spelled in R.layout,
        // activtiy_bind_study_plan_success included, because the comparison is exact.
        if ("layout/activtiy_bind_study_plan_success_0".equals(tag)) {
          return new ActivtiyBindStudyPlanSuccessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activtiy_bind_study_plan_success is invalid. Received: " + tag);
      }
      // Id 6 uses the same activtiy spelling as id 5. Its tag and binding class name both follow
      // that spelling, so the name is the same in the constant, the tag and the class.
      case  LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER: {
        if ("layout/activtiy_official_course_search_teacher_0".equals(tag)) {
          return new ActivtiyOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activtiy_official_course_search_teacher is invalid. Received: " + tag);
      }
      // Id 7 is the first of the appointment_ prefixed layouts. Like every case here, it never
      // returns null once the switch has matched: the tag either matches or the method throws.
      case  LAYOUT_APPOINTMENTAPPOINTMENTHEADERTEACHERFILTER: {
        if ("layout/appointment_appointment_header_teacher_filter_0".equals(tag)) {
          return new AppointmentAppointmentHeaderTeacherFilterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_header_teacher_filter is invalid. Received: " + tag);
      }
      // The list header variants from id 8 to 13 each check their own tag. A view inflated from
      // one variant cannot be bound by another variant's case, because the strings differ.
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR: {
        if ("layout/appointment_appointment_list_header_junior_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORCUSTOMER: {
        if ("layout/appointment_appointment_list_header_junior_customer_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorCustomerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior_customer is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL: {
        if ("layout/appointment_appointment_list_header_junior_global_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorGlobalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior_global is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINGAPORE: {
        if ("layout/appointment_appointment_list_header_junior_singapore_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorSingaporeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior_singapore is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORSINOLOGY: {
        if ("layout/appointment_appointment_list_header_junior_sinology_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorSinologyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior_sinology is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERTRAINING: {
        if ("layout/appointment_appointment_list_header_training_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderTrainingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_training is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR: {
        if ("layout/appointment_fragment_my_appointment_junior_0".equals(tag)) {
          return new AppointmentFragmentMyAppointmentJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_fragment_my_appointment_junior is invalid. Received: " + tag);
      }
      // Ids 15 to 17 differ only in the suffix after course_plan. The bare form, id 15, does not
      // accept a tag ending in _junior_0 or _training_0, because equality is exact, not a prefix
      // test.
      case  LAYOUT_APPOINTMENTLISTHEADERCOURSEPLAN: {
        if ("layout/appointment_list_header_course_plan_0".equals(tag)) {
          return new AppointmentListHeaderCoursePlanBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_list_header_course_plan is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANJUNIOR: {
        if ("layout/appointment_list_header_course_plan_junior_0".equals(tag)) {
          return new AppointmentListHeaderCoursePlanJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_list_header_course_plan_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTLISTHEADERCOURSEPLANTRAINING: {
        if ("layout/appointment_list_header_course_plan_training_0".equals(tag)) {
          return new AppointmentListHeaderCoursePlanTrainingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_list_header_course_plan_training is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBINDSTUDYPLANSUCCESS: {
        if ("layout/fragment_bind_study_plan_success_0".equals(tag)) {
          return new FragmentBindStudyPlanSuccessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bind_study_plan_success is invalid. Received: " + tag);
      }
      // Id 19 and id 20 share the prefix fragment_cancel_single_class. Only an exact match selects
      // this case, so a reason_junior tag arriving here throws rather than creating the wrong
      // binding.
      case  LAYOUT_FRAGMENTCANCELSINGLECLASS: {
        if ("layout/fragment_cancel_single_class_0".equals(tag)) {
          return new FragmentCancelSingleClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cancel_single_class is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCANCELSINGLECLASSREASONJUNIOR: {
        if ("layout/fragment_cancel_single_class_reason_junior_0".equals(tag)) {
          return new FragmentCancelSingleClassReasonJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cancel_single_class_reason_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCANCELVICECOURSEJUNIOR: {
        if ("layout/fragment_cancel_vice_course_junior_0".equals(tag)) {
          return new FragmentCancelViceCourseJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cancel_vice_course_junior is invalid. Received: " + tag);
      }
      // The two guide cancel layouts, ids 22 and 23, each build their own binding class. A view is
      // bound only when both the layout id and the tag point to the same layout.
      case  LAYOUT_FRAGMENTGUIDECANCELFIXEDCLASS: {
        if ("layout/fragment_guide_cancel_fixed_class_0".equals(tag)) {
          return new FragmentGuideCancelFixedClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guide_cancel_fixed_class is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGUIDECANCELSINGLECLASS: {
        if ("layout/fragment_guide_cancel_single_class_0".equals(tag)) {
          return new FragmentGuideCancelSingleClassBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_guide_cancel_single_class is invalid. Received: " + tag);
      }
      // Ids 24 to 26 are the teacher search and selection fragments. Their tags are checked the
      // same way as the activity layouts at ids 4 and 6.
      case  LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER: {
        if ("layout/fragment_official_course_search_teacher_0".equals(tag)) {
          return new FragmentOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_search_teacher is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERBEST: {
        if ("layout/fragment_official_course_select_teacher_best_0".equals(tag)) {
          return new FragmentOfficialCourseSelectTeacherBestBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_best is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT: {
        if ("layout/fragment_official_course_select_teacher_new_out_0".equals(tag)) {
          return new FragmentOfficialCourseSelectTeacherNewOutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_new_out is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPADAPPOINTMENT: {
        if ("layout/fragment_pad_appointment_0".equals(tag)) {
          return new FragmentPadAppointmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pad_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTUDYPLANOUTER: {
        if ("layout/fragment_study_plan_outer_0".equals(tag)) {
          return new FragmentStudyPlanOuterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_study_plan_outer is invalid. Received: " + tag);
      }
      // The pad appointment items, ids 29 to 32, go through the same tag check. An item view with
      // no tag never gets here, because getDataBinder throws first.
      case  LAYOUT_ITEMPADAPPOINTMENTGET: {
        if ("layout/item_pad_appointment_get_0".equals(tag)) {
          return new ItemPadAppointmentGetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_pad_appointment_get is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPADAPPOINTMENTHEADER: {
        if ("layout/item_pad_appointment_header_0".equals(tag)) {
          return new ItemPadAppointmentHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_pad_appointment_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPADAPPOINTMENTSINGLE: {
        if ("layout/item_pad_appointment_single_0".equals(tag)) {
          return new ItemPadAppointmentSingleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_pad_appointment_single is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPADAPPOINTMENTTRIAL: {
        if ("layout/item_pad_appointment_trial_0".equals(tag)) {
          return new ItemPadAppointmentTrialBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_pad_appointment_trial is invalid. Received: " + tag);
      }
      // Id 33 is the study plan edit time table item. It is in group one even though the edit
      // activity and fragment layouts, ids 61 and 62, are in group two.
      case  LAYOUT_ITEMSTUDYPLANEDITTIMETABLE: {
        if ("layout/item_study_plan_edit_time_table_0".equals(tag)) {
          return new ItemStudyPlanEditTimeTableBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_study_plan_edit_time_table is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTACTIVITYVICECOURSEJOIN: {
        if ("layout/junior_appointment_activity_vice_course_join_0".equals(tag)) {
          return new JuniorAppointmentActivityViceCourseJoinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_activity_vice_course_join is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTFRAGMENTVICECOURSEJOIN: {
        if ("layout/junior_appointment_fragment_vice_course_join_0".equals(tag)) {
          return new JuniorAppointmentFragmentViceCourseJoinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_fragment_vice_course_join is invalid. Received: " + tag);
      }
      // The time picker layouts, ids 36 to 38, include an activity, a fragment and a slice. Each
      // is a separate layout with its own tag and binding class.
      case  LAYOUT_JUNIORAPPOINTMENTTIMEPICKERACTIVITY: {
        if ("layout/junior_appointment_time_picker_activity_0".equals(tag)) {
          return new JuniorAppointmentTimePickerActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_time_picker_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTTIMEPICKERFRAGMENT: {
        if ("layout/junior_appointment_time_picker_fragment_0".equals(tag)) {
          return new JuniorAppointmentTimePickerFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_time_picker_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTTIMEPICKERSLICE: {
        if ("layout/junior_appointment_time_picker_slice_0".equals(tag)) {
          return new JuniorAppointmentTimePickerSliceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_time_picker_slice is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWFOOTERVICECOURSEJOIN: {
        if ("layout/junior_appointment_view_footer_vice_course_join_0".equals(tag)) {
          return new JuniorAppointmentViewFooterViceCourseJoinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_footer_vice_course_join is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWHEADERTIME: {
        if ("layout/junior_appointment_view_header_time_0".equals(tag)) {
          return new JuniorAppointmentViewHeaderTimeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_header_time is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWHEADERVICECOURSEJOIN: {
        if ("layout/junior_appointment_view_header_vice_course_join_0".equals(tag)) {
          return new JuniorAppointmentViewHeaderViceCourseJoinBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_header_vice_course_join is invalid. Received: " + tag);
      }
      // Ids 42 and 43 are different layouts whose tag strings differ only by the repeated item_.
      // Each case therefore matches exactly one of the two.
      case  LAYOUT_JUNIORAPPOINTMENTVIEWITEMITEMSELECTDATE: {
        if ("layout/junior_appointment_view_item_item_select_date_0".equals(tag)) {
          return new JuniorAppointmentViewItemItemSelectDateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_item_item_select_date is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTDATE: {
        if ("layout/junior_appointment_view_item_select_date_0".equals(tag)) {
          return new JuniorAppointmentViewItemSelectDateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_item_select_date is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWITEMSELECTUNIT: {
        if ("layout/junior_appointment_view_item_select_unit_0".equals(tag)) {
          return new JuniorAppointmentViewItemSelectUnitBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_item_select_unit is invalid. Received: " + tag);
      }
      case  LAYOUT_JUNIORAPPOINTMENTVIEWITEMVICECOURSESCHEDULE: {
        if ("layout/junior_appointment_view_item_vice_course_schedule_0".equals(tag)) {
          return new JuniorAppointmentViewItemViceCourseScheduleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for junior_appointment_view_item_vice_course_schedule is invalid. Received: " + tag);
      }
      // Ids 46 and 47 are the study plan activity and its tip layout. The tip tag adds _tip before
      // the suffix, so the two tags never match each other's case.
      case  LAYOUT_PARENTACTIVITYSTUDYPLAN: {
        if ("layout/parent_activity_study_plan_0".equals(tag)) {
          return new ParentActivityStudyPlanBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_activity_study_plan is invalid. Received: " + tag);
      }
      case  LAYOUT_PARENTACTIVITYSTUDYPLANTIP: {
        if ("layout/parent_activity_study_plan_tip_0".equals(tag)) {
          return new ParentActivityStudyPlanTipBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_activity_study_plan_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_PARENTFRAGMENTSTUDYPLAN: {
        if ("layout/parent_fragment_study_plan_0".equals(tag)) {
          return new ParentFragmentStudyPlanBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_fragment_study_plan is invalid. Received: " + tag);
      }
      // Id 49 is parent_study_plan and id 50 is its empty variant. Both are still in group one.
      case  LAYOUT_PARENTSTUDYPLAN: {
        if ("layout/parent_study_plan_0".equals(tag)) {
          return new ParentStudyPlanBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_study_plan is invalid. Received: " + tag);
      }
      // This is the last case of group one, for id 50. The next layout, id 51, is handled in
      // createBindingFromGroupTwo.
      case  LAYOUT_PARENTSTUDYPLANEMPTY: {
        if ("layout/parent_study_plan_empty_0".equals(tag)) {
          return new ParentStudyPlanEmptyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_study_plan_empty is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case in this switch. getDataBinder passes the null
    // straight back to its caller.
    return null;
  }

  /**
   * Handles internal ids 51 to 62 with the same tag check as createBindingFromGroupOne.
   * getDataBinder routes here when (internalId - 1) / 50 equals 1; for example, id 55 gives 54 /
   * 50 = 1.
   */
  private final ViewDataBinding createBindingFromGroupTwo(DataBindingComponent bindingComponent,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Id 51 is the first case here. If this case were moved into group one it could never be
      // reached, because group one is called only for ids whose (id - 1) / 50 is 0.
      case  LAYOUT_PARENTSTUDYPLANITEMCONTENT: {
        if ("layout/parent_study_plan_item_content_0".equals(tag)) {
          return new ParentStudyPlanItemContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_study_plan_item_content is invalid. Received: " + tag);
      }
      // Id 52 is the customer list item. Its tag is checked exactly, so it cannot be bound by any
      // of the junior list item cases that follow.
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTCUSTOMER: {
        if ("layout/view_item_appointment_list_customer_0".equals(tag)) {
          return new ViewItemAppointmentListCustomerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_customer is invalid. Received: " + tag);
      }
      // The list item variants, ids 53 to 57, each pair one tag with one binding class. A mismatch
      // throws instead of falling through to the next case.
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIOR: {
        if ("layout/view_item_appointment_list_junior_0".equals(tag)) {
          return new ViewItemAppointmentListJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORGLOBAL: {
        if ("layout/view_item_appointment_list_junior_global_0".equals(tag)) {
          return new ViewItemAppointmentListJuniorGlobalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_junior_global is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINGAPORE: {
        if ("layout/view_item_appointment_list_junior_singapore_0".equals(tag)) {
          return new ViewItemAppointmentListJuniorSingaporeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_junior_singapore is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORSINOLOGY: {
        if ("layout/view_item_appointment_list_junior_sinology_0".equals(tag)) {
          return new ViewItemAppointmentListJuniorSinologyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_junior_sinology is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTJUNIORTRAINING: {
        if ("layout/view_item_appointment_list_junior_training_0".equals(tag)) {
          return new ViewItemAppointmentListJuniorTrainingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_junior_training is invalid. Received: " + tag);
      }
      // Id 58 is the bind study plan time item. Its footer, id 59, has a longer tag, so this case
      // does not accept the footer's view.
      case  LAYOUT_VIEWITEMBINDSTUDYPLANTIME: {
        if ("layout/view_item_bind_study_plan_time_0".equals(tag)) {
          return new ViewItemBindStudyPlanTimeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_bind_study_plan_time is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMBINDSTUDYPLANTIMEFOOTER: {
        if ("layout/view_item_bind_study_plan_time_footer_0".equals(tag)) {
          return new ViewItemBindStudyPlanTimeFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_bind_study_plan_time_footer is invalid. Received: " + tag);
      }
      // Id 60 is the last id put in the main alphabetical run of the lookup table. The two
      // hand-added edit layouts follow it.
      case  LAYOUT_VIEWITEMCANCELREASONJUNIOR: {
        if ("layout/view_item_cancel_reason_junior_0".equals(tag)) {
          return new ViewItemCancelReasonJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_cancel_reason_junior is invalid. Received: " + tag);
      }
      // Ids 61 and 62 are in this group for the same reason as the cases above: (61 - 1) / 50 = 1
      // and (62 - 1) / 50 = 1.
      case  LAYOUT_PARENTACTIVITYSTUDYPLANEDIT: {
        if ("layout/parent_activity_study_plan_edit_0".equals(tag)) {
          return new ParentActivityStudyPlanEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_activity_study_plan_edit is invalid. Received: " + tag);
      }
      // The fragment-level edit layout, id 62, is the highest internal id. Any new layout given id
      // 63 up to 100 would also need its case in this method.
      case  LAYOUT_PARENTFRAGMENTSTUDYPLANEDIT: {
        if ("layout/parent_fragment_study_plan_edit_0".equals(tag)) {
          return new ParentFragmentStudyPlanEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for parent_fragment_study_plan_edit is invalid. Received: " + tag);
      }
    }
    // Reached only for an id that maps to group two but has no case above. getDataBinder returns
    // this null unchanged.
    return null;
  }

  /**
   * Resolves layoutId in three steps. First it looks up the internal id in the SparseIntArray.
   * Then it checks that the root view's tag is not null. Finally it picks a group method by
   * integer division. For example, if layoutId is the R.layout value of
   * parent_fragment_study_plan_edit, the lookup gives 62 and (62 - 1) / 50 = 1 picks group two.
   * That group's case checks the tag and builds ParentFragmentStudyPlanEditBindingImpl. A layoutId
   * that was never put into the table gives 0, and the method returns null without reading the
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // get returns 0 for a key that is absent, which is why internal ids start at 1 and the next
    // line tests for a value above 0.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
        // The tag is read only after the id is known to belong to this mapper. A layout from
        // another module therefore never triggers the tag exception below.
        Object tag = view.getTag();
        // A null tag fails here, before any group method runs. As a result, the group methods
        // never receive null from this path.
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Integer division groups the ids in blocks of fifty: ids 1 to 50 give 0 and ids 51 to 100
        // give 1. Ids above 100 would give 2 or more, match no case, and fall through to the
        // return null below.
        switch((internalId - 1) / 50) {
            case 0: {
                return createBindingFromGroupOne(bindingComponent, view, internalId, tag);
            }
            case 1: {
                return createBindingFromGroupTwo(bindingComponent, view, internalId, tag);
            }
        }
    }
    // Returned both for an unknown layoutId and for a known id whose group number has no case in
    // the switch above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
        return null;
    }
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
        Object tag = views[0].getTag();
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  /**
   * Works in the opposite direction to the tag checks. It turns a tag such as
   * layout/parent_study_plan_0 into the R.layout value for parent_study_plan. A null tag and an
   * unknown tag both return 0, so a caller cannot tell the two apart from the result.
   */
  @Override
  public int getLayoutId(String tag) {
    // The explicit null test returns before the map is used, so getLayoutId(null) gives 0 without
    // any lookup.
    if (tag == null) {
      return 0;
    }
    // The lookup goes through the nested holder class. Its table is therefore built on the first
    // call to this method, not when DataBinderMapperImpl itself is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so a missing tag is turned into
    // 0 before the method returns an int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for localId in InnerBrLookup; for example, 4 gives presenter. Any id
   * outside 0 to 6 gives null, because SparseArray.get returns null for a missing key. The first
   * call also triggers InnerBrLookup's static initializer.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding seven mappers: the base adapters mapper from the
   * androidx data binding library and six mappers from other packages. The capacity of 7 matches
   * the seven adds exactly. Each call also creates new mapper instances instead of reusing earlier
   * ones.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.base.appointment.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table read by convertBrIdToString. As a nested static class, it is
   * initialized on first access. Its seven keys, 0 to 6, have no gaps, matching the initial
   * capacity of 7.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Key 0 maps to _all. The names for keys 1 to 6 are in alphabetical order of their strings,
      // so convertBrIdToString(1) gives fragment and convertBrIdToString(6) gives within24hours.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "openTime");
      sKeys.put(4, "presenter");
      sKeys.put(5, "value");
      sKeys.put(6, "within24hours");
    }
  }

  /**
   * Holds the tag-to-layout map used by getLayoutId. Each key is the same string a group method
   * compares the tag against for that layout. So if getLayoutId(tag) returns a nonzero value,
   * getDataBinder with that value accepts a view carrying that tag, and the two directions agree.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 60 is only the initial capacity. The 62 puts below still fit because HashMap resizes once it
     * passes its load factor.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(60);

    static {
      // Each key is the full tag string, prefix and suffix included. Each value is an R.layout
      // value, not one of the internal ids used by INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/activity_appointment_junior_0", R.layout.activity_appointment_junior);
      sKeys.put("layout/activity_cancel_freetalk_reason_0", R.layout.activity_cancel_freetalk_reason);
      sKeys.put("layout/activity_cancel_single_class_reason_junior_0", R.layout.activity_cancel_single_class_reason_junior);
      sKeys.put("layout/activity_official_course_select_teacher_new_0", R.layout.activity_official_course_select_teacher_new);
      sKeys.put("layout/activtiy_bind_study_plan_success_0", R.layout.activtiy_bind_study_plan_success);
      sKeys.put("layout/activtiy_official_course_search_teacher_0", R.layout.activtiy_official_course_search_teacher);
      sKeys.put("layout/appointment_appointment_header_teacher_filter_0", R.layout.appointment_appointment_header_teacher_filter);
      sKeys.put("layout/appointment_appointment_list_header_junior_0", R.layout.appointment_appointment_list_header_junior);
      sKeys.put("layout/appointment_appointment_list_header_junior_customer_0", R.layout.appointment_appointment_list_header_junior_customer);
      sKeys.put("layout/appointment_appointment_list_header_junior_global_0", R.layout.appointment_appointment_list_header_junior_global);
      sKeys.put("layout/appointment_appointment_list_header_junior_singapore_0", R.layout.appointment_appointment_list_header_junior_singapore);
      sKeys.put("layout/appointment_appointment_list_header_junior_sinology_0", R.layout.appointment_appointment_list_header_junior_sinology);
      sKeys.put("layout/appointment_appointment_list_header_training_0", R.layout.appointment_appointment_list_header_training);
      sKeys.put("layout/appointment_fragment_my_appointment_junior_0", R.layout.appointment_fragment_my_appointment_junior);
      sKeys.put("layout/appointment_list_header_course_plan_0", R.layout.appointment_list_header_course_plan);
      sKeys.put("layout/appointment_list_header_course_plan_junior_0", R.layout.appointment_list_header_course_plan_junior);
      sKeys.put("layout/appointment_list_header_course_plan_training_0", R.layout.appointment_list_header_course_plan_training);
      sKeys.put("layout/fragment_bind_study_plan_success_0", R.layout.fragment_bind_study_plan_success);
      sKeys.put("layout/fragment_cancel_single_class_0", R.layout.fragment_cancel_single_class);
      sKeys.put("layout/fragment_cancel_single_class_reason_junior_0", R.layout.fragment_cancel_single_class_reason_junior);
      sKeys.put("layout/fragment_cancel_vice_course_junior_0", R.layout.fragment_cancel_vice_course_junior);
      sKeys.put("layout/fragment_guide_cancel_fixed_class_0", R.layout.fragment_guide_cancel_fixed_class);
      sKeys.put("layout/fragment_guide_cancel_single_class_0", R.layout.fragment_guide_cancel_single_class);
      sKeys.put("layout/fragment_official_course_search_teacher_0", R.layout.fragment_official_course_search_teacher);
      sKeys.put("layout/fragment_official_course_select_teacher_best_0", R.layout.fragment_official_course_select_teacher_best);
      sKeys.put("layout/fragment_official_course_select_teacher_new_out_0", R.layout.fragment_official_course_select_teacher_new_out);
      sKeys.put("layout/fragment_pad_appointment_0", R.layout.fragment_pad_appointment);
      sKeys.put("layout/fragment_study_plan_outer_0", R.layout.fragment_study_plan_outer);
      sKeys.put("layout/item_pad_appointment_get_0", R.layout.item_pad_appointment_get);
      sKeys.put("layout/item_pad_appointment_header_0", R.layout.item_pad_appointment_header);
      sKeys.put("layout/item_pad_appointment_single_0", R.layout.item_pad_appointment_single);
      sKeys.put("layout/item_pad_appointment_trial_0", R.layout.item_pad_appointment_trial);
      sKeys.put("layout/item_study_plan_edit_time_table_0", R.layout.item_study_plan_edit_time_table);
      sKeys.put("layout/junior_appointment_activity_vice_course_join_0", R.layout.junior_appointment_activity_vice_course_join);
      sKeys.put("layout/junior_appointment_fragment_vice_course_join_0", R.layout.junior_appointment_fragment_vice_course_join);
      sKeys.put("layout/junior_appointment_time_picker_activity_0", R.layout.junior_appointment_time_picker_activity);
      sKeys.put("layout/junior_appointment_time_picker_fragment_0", R.layout.junior_appointment_time_picker_fragment);
      sKeys.put("layout/junior_appointment_time_picker_slice_0", R.layout.junior_appointment_time_picker_slice);
      sKeys.put("layout/junior_appointment_view_footer_vice_course_join_0", R.layout.junior_appointment_view_footer_vice_course_join);
      sKeys.put("layout/junior_appointment_view_header_time_0", R.layout.junior_appointment_view_header_time);
      sKeys.put("layout/junior_appointment_view_header_vice_course_join_0", R.layout.junior_appointment_view_header_vice_course_join);
      sKeys.put("layout/junior_appointment_view_item_item_select_date_0", R.layout.junior_appointment_view_item_item_select_date);
      sKeys.put("layout/junior_appointment_view_item_select_date_0", R.layout.junior_appointment_view_item_select_date);
      sKeys.put("layout/junior_appointment_view_item_select_unit_0", R.layout.junior_appointment_view_item_select_unit);
      sKeys.put("layout/junior_appointment_view_item_vice_course_schedule_0", R.layout.junior_appointment_view_item_vice_course_schedule);
      sKeys.put("layout/parent_activity_study_plan_0", R.layout.parent_activity_study_plan);
      sKeys.put("layout/parent_activity_study_plan_tip_0", R.layout.parent_activity_study_plan_tip);
      sKeys.put("layout/parent_fragment_study_plan_0", R.layout.parent_fragment_study_plan);
      sKeys.put("layout/parent_study_plan_0", R.layout.parent_study_plan);
      sKeys.put("layout/parent_study_plan_empty_0", R.layout.parent_study_plan_empty);
      sKeys.put("layout/parent_study_plan_item_content_0", R.layout.parent_study_plan_item_content);
      sKeys.put("layout/view_item_appointment_list_customer_0", R.layout.view_item_appointment_list_customer);
      sKeys.put("layout/view_item_appointment_list_junior_0", R.layout.view_item_appointment_list_junior);
      sKeys.put("layout/view_item_appointment_list_junior_global_0", R.layout.view_item_appointment_list_junior_global);
      sKeys.put("layout/view_item_appointment_list_junior_singapore_0", R.layout.view_item_appointment_list_junior_singapore);
      sKeys.put("layout/view_item_appointment_list_junior_sinology_0", R.layout.view_item_appointment_list_junior_sinology);
      sKeys.put("layout/view_item_appointment_list_junior_training_0", R.layout.view_item_appointment_list_junior_training);
      sKeys.put("layout/view_item_bind_study_plan_time_0", R.layout.view_item_bind_study_plan_time);
      sKeys.put("layout/view_item_bind_study_plan_time_footer_0", R.layout.view_item_bind_study_plan_time_footer);
      sKeys.put("layout/view_item_cancel_reason_junior_0", R.layout.view_item_cancel_reason_junior);
      // The two edit layouts are added last here too, in the same order as in the outer static
      // block. The order of puts has no effect on lookups in a HashMap.
      sKeys.put("layout/parent_activity_study_plan_edit_0", R.layout.parent_activity_study_plan_edit);
      sKeys.put("layout/parent_fragment_study_plan_edit_0", R.layout.parent_fragment_study_plan_edit);
    }
  }
}

/*
 * Maps Android layout resource ids to the data-binding classes that wrap inflated views, for the
 * layouts of this package. A public getDataBinder call first turns the resource id into a small
 * dense index through INTERNAL_LAYOUT_ID_LOOKUP, then reads the root view's tag, and the private
 * getDataBinder checks that tag against the expected string before building the matching
 * BindingImpl. getLayoutId goes the other way, from a tag string to a resource id, through
 * InnerLayoutIdLookup, while convertBrIdToString names bindable ids through InnerBrLookup. All
 * tables are static, are filled once in static initializers and are only read afterwards, and
 * collectDependencies lists the mappers of other modules.
 */
package cn.obvalia.talk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.databinding.ActivityAppointmentJuniorBindingImpl;
import cn.obvalia.talk.databinding.ActivityCustomerProfileBindingImpl;
import cn.obvalia.talk.databinding.ActivityOfficialCourseSelectTeacherNewBindingImpl;
import cn.obvalia.talk.databinding.ActivityServicerProfileJuniorBindingImpl;
import cn.obvalia.talk.databinding.ActivtiyOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.talk.databinding.AdapterAutoAppointmentBindingImpl;
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderBindingImpl;
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorBindingImpl;
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorGlobalBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentConfirmBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentStudySuccessionBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentSuccessBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixApproachConfirmBindingImpl;
import cn.obvalia.talk.databinding.AppointmentFragmentMyAppointmentBindingImpl;
import cn.obvalia.talk.databinding.AppointmentFragmentMyAppointmentJuniorBindingImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingLandImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingPortImpl;
import cn.obvalia.talk.databinding.DlgAutoAppointmentBindingImpl;
import cn.obvalia.talk.databinding.DlgAutoMoreAppointmentBindingImpl;
import cn.obvalia.talk.databinding.DlgCancelAutoAppontmentBindingImpl;
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherFooterBindingImpl;
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherHeaderBindingImpl;
import cn.obvalia.talk.databinding.FragmentFollowingsBindingImpl;
import cn.obvalia.talk.databinding.FragmentFollwersBindingImpl;
import cn.obvalia.talk.databinding.FragmentMyNewBindingImpl;
import cn.obvalia.talk.databinding.FragmentMyServicerBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewOutBindingImpl;
import cn.obvalia.talk.databinding.FragmentServicerHomepageBindingImpl;
import cn.obvalia.talk.databinding.FragmentServicerProfileJuniorBindingImpl;
import cn.obvalia.talk.databinding.ItemMyMineBindingImpl;
import cn.obvalia.talk.databinding.ItemTeacherNotificationBindingImpl;
import cn.obvalia.talk.databinding.ReserveFragmentOfficialCourseSelectTeacherFollowBindingImpl;
import cn.obvalia.talk.databinding.ViewCustomerProfileDetailFragmentBindingImpl;
import cn.obvalia.talk.databinding.ViewItemAppointmentListBindingImpl;
import cn.obvalia.talk.databinding.ViewItemAppointmentListLabelBindingImpl;
import cn.obvalia.talk.databinding.ViewItemAppointmentListPackBindingImpl;
import cn.obvalia.talk.databinding.ViewItemAppointmentListTipBindingImpl;
import cn.obvalia.talk.databinding.ViewItemTeacherCertificationBindingImpl;
import cn.obvalia.talk.databinding.ViewMyInviteBindingImpl;
import cn.obvalia.talk.databinding.ViewOtherScheduleTableFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every lookup reads the static tables below, so any number of instances
 * return the same results. Any layout whose resource id is not in INTERNAL_LAYOUT_ID_LOOKUP gets
 * null from both getDataBinder overloads instead of an exception, which leaves that layout to
 * whichever other mapper knows it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_ constants run from 1 to 41 with no gaps and no repeats, and each one is a case
   * label in the private getDataBinder switch. Value 0 is deliberately left unused, because
   * SparseIntArray.get returns 0 for a missing key and the public methods treat 0 as "not one of
   * ours"; a new layout must take the next free number, 42, and must never reuse 0.
   */
  private static final int LAYOUT_ACTIVITYAPPOINTMENTJUNIOR = 1;

  private static final int LAYOUT_ACTIVITYCUSTOMERPROFILE = 2;

  private static final int LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW = 3;

  private static final int LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR = 4;

  private static final int LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER = 5;

  private static final int LAYOUT_ADAPTERAUTOAPPOINTMENT = 6;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER = 7;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR = 8;

  private static final int LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL = 9;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM = 10;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION = 11;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS = 12;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM = 13;

  private static final int LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT = 14;

  private static final int LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR = 15;

  /**
   * A single index serves three layout variants (default, port and land) of the same resource, so
   * the switch case for 16 has to tell them apart by the view tag rather than by the index.
   */
  private static final int LAYOUT_BASEACTIVITYSCREENSHOT = 16;

  private static final int LAYOUT_DLGAUTOAPPOINTMENT = 17;

  private static final int LAYOUT_DLGAUTOMOREAPPOINTMENT = 18;

  private static final int LAYOUT_DLGCANCELAUTOAPPONTMENT = 19;

  private static final int LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER = 20;

  private static final int LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER = 21;

  private static final int LAYOUT_FRAGMENTFOLLOWINGS = 22;

  private static final int LAYOUT_FRAGMENTFOLLWERS = 23;

  private static final int LAYOUT_FRAGMENTMYNEW = 24;

  private static final int LAYOUT_FRAGMENTMYSERVICER = 25;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER = 26;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW = 27;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT = 28;

  private static final int LAYOUT_FRAGMENTSERVICERHOMEPAGE = 29;

  private static final int LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR = 30;

  private static final int LAYOUT_ITEMMYMINE = 31;

  private static final int LAYOUT_ITEMTEACHERNOTIFICATION = 32;

  private static final int LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW = 33;

  private static final int LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT = 34;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLIST = 35;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL = 36;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTPACK = 37;

  private static final int LAYOUT_VIEWITEMAPPOINTMENTLISTTIP = 38;

  private static final int LAYOUT_VIEWITEMTEACHERCERTIFICATION = 39;

  /**
   * This is the only index that the View[] overload of getDataBinder also handles, because its
   * binding class is built from an array of root views.
   */
  private static final int LAYOUT_VIEWMYINVITE = 40;

  /**
   * The highest index, 41, equals the number of distinct layout resources, which is also the
   * initial capacity given to INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT = 41;

  /**
   * Keyed by R.layout resource id, valued by one of the LAYOUT_ indexes above. Resource ids are
   * large values that cannot be switched on directly here, so this table narrows them to 1..41
   * first; a key not present reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Each put pairs one resource with its index; a layout added to the switch but not here can
    // never be reached, because the public methods return null before the switch is consulted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appointment_junior, LAYOUT_ACTIVITYAPPOINTMENTJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customer_profile, LAYOUT_ACTIVITYCUSTOMERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_official_course_select_teacher_new, LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_servicer_profile_junior, LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_official_course_search_teacher, LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_auto_appointment, LAYOUT_ADAPTERAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_appointment_list_header_junior_global, LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_confirm, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_study_succession, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_success, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_approach_confirm, LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_fragment_my_appointment, LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_fragment_my_appointment_junior, LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR);
    // One entry covers all three screen-shot variants: they share one resource id, and the variant
    // is picked later from the tag string.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_screen_shot, LAYOUT_BASEACTIVITYSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_appointment, LAYOUT_DLGAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_more_appointment, LAYOUT_DLGAUTOMOREAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_cancel_auto_appontment, LAYOUT_DLGCANCELAUTOAPPONTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.follow_fragment_followed_teacher_footer, LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.follow_fragment_followed_teacher_header, LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followings, LAYOUT_FRAGMENTFOLLOWINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_follwers, LAYOUT_FRAGMENTFOLLWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_new, LAYOUT_FRAGMENTMYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_servicer, LAYOUT_FRAGMENTMYSERVICER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_search_teacher, LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_new, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_new_out, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servicer_homepage, LAYOUT_FRAGMENTSERVICERHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servicer_profile_junior, LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_mine, LAYOUT_ITEMMYMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_notification, LAYOUT_ITEMTEACHERNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reserve_fragment_official_course_select_teacher_follow, LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_customer_profile_detail_fragment, LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list, LAYOUT_VIEWITEMAPPOINTMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_label, LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_pack, LAYOUT_VIEWITEMAPPOINTMENTLISTPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_appointment_list_tip, LAYOUT_VIEWITEMAPPOINTMENTLISTTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_teacher_certification, LAYOUT_VIEWITEMTEACHERCERTIFICATION);
    // view_my_invite is registered like the others, so the single-View overload also reaches it
    // and wraps its lone view in a one-element array.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_my_invite, LAYOUT_VIEWMYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_other_schedule_table_fragment, LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT);
  }

  /**
   * Builds the binding for an index already taken from INTERNAL_LAYOUT_ID_LOOKUP. Each case
   * compares the tag with the exact expected string and either returns a new binding around the
   * view or throws IllegalArgumentException naming the layout and the tag received. Because every
   * value in the lookup table is in 1..41 and each has a case, the trailing null is only reached
   * for an index outside that range.
   */
  private final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId, Object tag) {
    // Every case ends in a return or a throw, so no case falls through into the next one.
    switch(layoutId) {
      case  LAYOUT_ACTIVITYAPPOINTMENTJUNIOR: {
        // Worked example: a view inflated from fragment_my_new has index 24, arriving at the case
        // for 24; a tag of "layout/fragment_my_new_0" gives a FragmentMyNewBindingImpl, while any
        // other string, or a tag that is not a String at all, fails equals and reaches the throw.
        // Calling equals on the literal also keeps a non-String tag from causing a cast failure.
        if ("layout/activity_appointment_junior_0".equals(tag)) {
          return new ActivityAppointmentJuniorBindingImpl(bindingComponent, view);
        }
        // A tag that does not match means the view was not inflated from the layout its id claims,
        // so the binding would look for children that may not exist; failing here reports the
        // mismatch with the actual tag.
        throw new IllegalArgumentException("The tag for activity_appointment_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCUSTOMERPROFILE: {
        if ("layout/activity_customer_profile_0".equals(tag)) {
          return new ActivityCustomerProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_customer_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW: {
        if ("layout/activity_official_course_select_teacher_new_0".equals(tag)) {
          return new ActivityOfficialCourseSelectTeacherNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_official_course_select_teacher_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR: {
        if ("layout/activity_servicer_profile_junior_0".equals(tag)) {
          return new ActivityServicerProfileJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_servicer_profile_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER: {
        if ("layout/activtiy_official_course_search_teacher_0".equals(tag)) {
          return new ActivtiyOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activtiy_official_course_search_teacher is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERAUTOAPPOINTMENT: {
        if ("layout/adapter_auto_appointment_0".equals(tag)) {
          return new AdapterAutoAppointmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for adapter_auto_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADER: {
        if ("layout/appointment_appointment_list_header_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIOR: {
        if ("layout/appointment_appointment_list_header_junior_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTAPPOINTMENTLISTHEADERJUNIORGLOBAL: {
        if ("layout/appointment_appointment_list_header_junior_global_0".equals(tag)) {
          return new AppointmentAppointmentListHeaderJuniorGlobalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_appointment_list_header_junior_global is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM: {
        if ("layout/appointment_dialog_fix_appointment_confirm_0".equals(tag)) {
          return new AppointmentDialogFixAppointmentConfirmBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION: {
        if ("layout/appointment_dialog_fix_appointment_study_succession_0".equals(tag)) {
          return new AppointmentDialogFixAppointmentStudySuccessionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_study_succession is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS: {
        if ("layout/appointment_dialog_fix_appointment_success_0".equals(tag)) {
          return new AppointmentDialogFixAppointmentSuccessBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_success is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM: {
        if ("layout/appointment_dialog_fix_approach_confirm_0".equals(tag)) {
          return new AppointmentDialogFixApproachConfirmBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_dialog_fix_approach_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENT: {
        if ("layout/appointment_fragment_my_appointment_0".equals(tag)) {
          return new AppointmentFragmentMyAppointmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_fragment_my_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOINTMENTFRAGMENTMYAPPOINTMENTJUNIOR: {
        if ("layout/appointment_fragment_my_appointment_junior_0".equals(tag)) {
          return new AppointmentFragmentMyAppointmentJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for appointment_fragment_my_appointment_junior is invalid. Received: " + tag);
      }
      // The three checks are exact string comparisons against distinct strings, so at most one can
      // match and their order changes nothing; a tag from any other folder falls to the throw
      // below.
      case  LAYOUT_BASEACTIVITYSCREENSHOT: {
        // The port and land tags each select their own binding class, so the fields available on
        // the returned binding depend on which variant was inflated.
        if ("layout-port/base_activity_screen_shot_0".equals(tag)) {
          return new BaseActivityScreenShotBindingPortImpl(bindingComponent, view);
        }
        // The default folder's tag gets the plain BindingImpl class, distinct from both
        // orientation-specific classes.
        if ("layout/base_activity_screen_shot_0".equals(tag)) {
          return new BaseActivityScreenShotBindingImpl(bindingComponent, view);
        }
        if ("layout-land/base_activity_screen_shot_0".equals(tag)) {
          return new BaseActivityScreenShotBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for base_activity_screen_shot is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGAUTOAPPOINTMENT: {
        if ("layout/dlg_auto_appointment_0".equals(tag)) {
          return new DlgAutoAppointmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dlg_auto_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGAUTOMOREAPPOINTMENT: {
        if ("layout/dlg_auto_more_appointment_0".equals(tag)) {
          return new DlgAutoMoreAppointmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dlg_auto_more_appointment is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGCANCELAUTOAPPONTMENT: {
        if ("layout/dlg_cancel_auto_appontment_0".equals(tag)) {
          return new DlgCancelAutoAppontmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dlg_cancel_auto_appontment is invalid. Received: " + tag);
      }
      case  LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER: {
        if ("layout/follow_fragment_followed_teacher_footer_0".equals(tag)) {
          return new FollowFragmentFollowedTeacherFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for follow_fragment_followed_teacher_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER: {
        if ("layout/follow_fragment_followed_teacher_header_0".equals(tag)) {
          return new FollowFragmentFollowedTeacherHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for follow_fragment_followed_teacher_header is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFOLLOWINGS: {
        if ("layout/fragment_followings_0".equals(tag)) {
          return new FragmentFollowingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_followings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFOLLWERS: {
        if ("layout/fragment_follwers_0".equals(tag)) {
          return new FragmentFollwersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_follwers is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYNEW: {
        if ("layout/fragment_my_new_0".equals(tag)) {
          return new FragmentMyNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYSERVICER: {
        if ("layout/fragment_my_servicer_0".equals(tag)) {
          return new FragmentMyServicerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_servicer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER: {
        if ("layout/fragment_official_course_search_teacher_0".equals(tag)) {
          return new FragmentOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_search_teacher is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW: {
        if ("layout/fragment_official_course_select_teacher_new_0".equals(tag)) {
          return new FragmentOfficialCourseSelectTeacherNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT: {
        if ("layout/fragment_official_course_select_teacher_new_out_0".equals(tag)) {
          return new FragmentOfficialCourseSelectTeacherNewOutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_new_out is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSERVICERHOMEPAGE: {
        if ("layout/fragment_servicer_homepage_0".equals(tag)) {
          return new FragmentServicerHomepageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_servicer_homepage is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR: {
        if ("layout/fragment_servicer_profile_junior_0".equals(tag)) {
          return new FragmentServicerProfileJuniorBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_servicer_profile_junior is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMYMINE: {
        if ("layout/item_my_mine_0".equals(tag)) {
          return new ItemMyMineBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_my_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTEACHERNOTIFICATION: {
        if ("layout/item_teacher_notification_0".equals(tag)) {
          return new ItemTeacherNotificationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_teacher_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW: {
        if ("layout/reserve_fragment_official_course_select_teacher_follow_0".equals(tag)) {
          return new ReserveFragmentOfficialCourseSelectTeacherFollowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for reserve_fragment_official_course_select_teacher_follow is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT: {
        if ("layout/view_customer_profile_detail_fragment_0".equals(tag)) {
          return new ViewCustomerProfileDetailFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_customer_profile_detail_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLIST: {
        if ("layout/view_item_appointment_list_0".equals(tag)) {
          return new ViewItemAppointmentListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTLABEL: {
        if ("layout/view_item_appointment_list_label_0".equals(tag)) {
          return new ViewItemAppointmentListLabelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_label is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTPACK: {
        if ("layout/view_item_appointment_list_pack_0".equals(tag)) {
          return new ViewItemAppointmentListPackBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_pack is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMAPPOINTMENTLISTTIP: {
        if ("layout/view_item_appointment_list_tip_0".equals(tag)) {
          return new ViewItemAppointmentListTipBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_appointment_list_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWITEMTEACHERCERTIFICATION: {
        if ("layout/view_item_teacher_certification_0".equals(tag)) {
          return new ViewItemTeacherCertificationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_item_teacher_certification is invalid. Received: " + tag);
      }
      // Unlike every other case, this binding takes a View array; a single root is wrapped so the
      // same constructor serves both overloads.
      case  LAYOUT_VIEWMYINVITE: {
        if ("layout/view_my_invite_0".equals(tag)) {
          // The array built here always has length 1, whereas the View[] overload passes the
          // caller's array through unchanged.
          return new ViewMyInviteBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT: {
        if ("layout/view_other_schedule_table_fragment_0".equals(tag)) {
          return new ViewOtherScheduleTableFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_other_schedule_table_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for an index with no case; the public overload never passes such an index, so
    // this is a fallback rather than a normal result.
    return null;
  }

  /**
   * Entry point for a layout with one root view. The resource id is narrowed first, and only a
   * recognised id goes on to read the tag, so views from other modules' layouts are never
   * inspected here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent, which is why every LAYOUT_ index starts
    // at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A positive value means the layout belongs to this mapper; 0 means it does not, and the
    // method falls through to return null without touching the view.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is recognised, so a foreign layout with no tag still
      // yields null instead of an exception.
      final Object tag = view.getTag();
      // A recognised layout with no tag at all is treated as an error rather than as "not ours",
      // because the switch cannot pick a binding class without a tag string to compare.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Hands the narrowed index, not the resource id, to the private overload; passing the raw
      // resource id would match no case and return null.
      return getDataBinder(component, view, localizedLayoutId, tag);
    }
    // Null signals that this mapper has no binding for the id, which differs from the exceptions
    // above that mean the id is ours but the view is wrong.
    return null;
  }

  /**
   * Entry point for a layout inflated as several root views. Only view_my_invite is handled: any
   * other recognised id passes the tag check and then drops out of the switch to return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is only read when at
    // least one element exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same narrowing as the single-view overload; an unknown resource id reads back as 0 and
    // skips straight to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is examined; the remaining roots are handed to the binding
      // without being checked here.
      final Object tag = views[0].getTag();
      // As in the single-view path, a recognised id whose first root has no tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Has a single case: a recognised id other than view_my_invite leaves the switch without a
      // match and reaches the null at the end.
      switch(localizedLayoutId) {
        // Example: views inflated from view_my_invite map to 40; with the tag
        // "layout/view_my_invite_0" the whole caller array goes to the binding, and any other tag
        // throws.
        case  LAYOUT_VIEWMYINVITE: {
          if ("layout/view_my_invite_0".equals(tag)) {
            // The caller's array is passed as received, so the binding sees every root, not only
            // the first.
            return new ViewMyInviteBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
        }
      }
    }
    // Covers three different outcomes: an unknown resource id, a recognised id other than
    // view_my_invite, or an empty input.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout resource id, reading InnerLayoutIdLookup
   * rather than the switch.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is checked first and answered with 0, the same value returned for a tag that is not in
    // the table, so callers get no separate signal for the two cases.
    if (tag == null) {
      return 0;
    }
    // The boxed Integer is read into a variable so that a missing key can be detected as null
    // before unboxing; unboxing the get result directly would throw NullPointerException for an
    // unknown tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Example: "layout-land/base_activity_screen_shot_0" and "layout/base_activity_screen_shot_0"
    // both return R.layout.base_activity_screen_shot, so this direction cannot tell the variants
    // apart.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name registered for a bindable id, such as "presenter" for 5.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 through 6 gives null,
    // and the result is returned as is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call containing one new instance of each of the 21 mappers below,
   * so calling it twice yields distinct objects. These mappers cover the layouts of other modules
   * and are what a null answer from this class falls back to.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 21 equals the number of add calls that follow, so the list never
    // grows while being filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(21);
    // The first entry comes from the androidx data-binding library itself; the rest are the
    // mappers of other modules this program's layouts rely on.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.badge.DataBinderMapperImpl());
    result.add(new cn.obvalia.common.advertise.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.afterclass.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.appointment.DataBinderMapperImpl());
    result.add(new cn.obvalia.moments.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.rendavel.rating.DataBinderMapperImpl());
    result.add(new com.rendavel.teacher.afterclass.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.pay.DataBinderMapperImpl());
    result.add(new com.obvalia.permission.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    // The list is returned as an ArrayList typed as List, so callers may add to or reorder it
    // without affecting any other call.
    return result;
  }

  /**
   * Holds the names of bindable ids, read by convertBrIdToString. Being a nested static class, its
   * table is filled the first time the class is touched, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 7 matches the seven ids put below, which run from 0 to 6 without gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0 is reserved for "_all"; the named variables take the ids after it in alphabetical
      // order.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "mine");
      sKeys.put(4, "openTime");
      sKeys.put(5, "presenter");
      sKeys.put(6, "value");
    }
  }

  /**
   * Holds the tag-to-resource table read by getLayoutId. Like InnerBrLookup, it is filled on first
   * use, so code that never asks for a layout id never builds this map.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 43 entries, two more than the 41 layouts, because base_activity_screen_shot appears
     * under three tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(43);

    static {
      // Each key is the exact tag string that the private getDataBinder checks for the same
      // layout, so a change to one side must be mirrored on the other, or getLayoutId and
      // getDataBinder will disagree.
      sKeys.put("layout/activity_appointment_junior_0", R.layout.activity_appointment_junior);
      sKeys.put("layout/activity_customer_profile_0", R.layout.activity_customer_profile);
      sKeys.put("layout/activity_official_course_select_teacher_new_0", R.layout.activity_official_course_select_teacher_new);
      sKeys.put("layout/activity_servicer_profile_junior_0", R.layout.activity_servicer_profile_junior);
      sKeys.put("layout/activtiy_official_course_search_teacher_0", R.layout.activtiy_official_course_search_teacher);
      sKeys.put("layout/adapter_auto_appointment_0", R.layout.adapter_auto_appointment);
      sKeys.put("layout/appointment_appointment_list_header_0", R.layout.appointment_appointment_list_header);
      sKeys.put("layout/appointment_appointment_list_header_junior_0", R.layout.appointment_appointment_list_header_junior);
      sKeys.put("layout/appointment_appointment_list_header_junior_global_0", R.layout.appointment_appointment_list_header_junior_global);
      sKeys.put("layout/appointment_dialog_fix_appointment_confirm_0", R.layout.appointment_dialog_fix_appointment_confirm);
      sKeys.put("layout/appointment_dialog_fix_appointment_study_succession_0", R.layout.appointment_dialog_fix_appointment_study_succession);
      sKeys.put("layout/appointment_dialog_fix_appointment_success_0", R.layout.appointment_dialog_fix_appointment_success);
      sKeys.put("layout/appointment_dialog_fix_approach_confirm_0", R.layout.appointment_dialog_fix_approach_confirm);
      sKeys.put("layout/appointment_fragment_my_appointment_0", R.layout.appointment_fragment_my_appointment);
      sKeys.put("layout/appointment_fragment_my_appointment_junior_0", R.layout.appointment_fragment_my_appointment_junior);
      // The port, default and land tags all map to the one resource id, since the variants share a
      // single layout name.
      sKeys.put("layout-port/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout-land/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout/dlg_auto_appointment_0", R.layout.dlg_auto_appointment);
      sKeys.put("layout/dlg_auto_more_appointment_0", R.layout.dlg_auto_more_appointment);
      sKeys.put("layout/dlg_cancel_auto_appontment_0", R.layout.dlg_cancel_auto_appontment);
      sKeys.put("layout/follow_fragment_followed_teacher_footer_0", R.layout.follow_fragment_followed_teacher_footer);
      sKeys.put("layout/follow_fragment_followed_teacher_header_0", R.layout.follow_fragment_followed_teacher_header);
      sKeys.put("layout/fragment_followings_0", R.layout.fragment_followings);
      sKeys.put("layout/fragment_follwers_0", R.layout.fragment_follwers);
      sKeys.put("layout/fragment_my_new_0", R.layout.fragment_my_new);
      sKeys.put("layout/fragment_my_servicer_0", R.layout.fragment_my_servicer);
      sKeys.put("layout/fragment_official_course_search_teacher_0", R.layout.fragment_official_course_search_teacher);
      sKeys.put("layout/fragment_official_course_select_teacher_new_0", R.layout.fragment_official_course_select_teacher_new);
      sKeys.put("layout/fragment_official_course_select_teacher_new_out_0", R.layout.fragment_official_course_select_teacher_new_out);
      sKeys.put("layout/fragment_servicer_homepage_0", R.layout.fragment_servicer_homepage);
      sKeys.put("layout/fragment_servicer_profile_junior_0", R.layout.fragment_servicer_profile_junior);
      sKeys.put("layout/item_my_mine_0", R.layout.item_my_mine);
      sKeys.put("layout/item_teacher_notification_0", R.layout.item_teacher_notification);
      sKeys.put("layout/reserve_fragment_official_course_select_teacher_follow_0", R.layout.reserve_fragment_official_course_select_teacher_follow);
      sKeys.put("layout/view_customer_profile_detail_fragment_0", R.layout.view_customer_profile_detail_fragment);
      sKeys.put("layout/view_item_appointment_list_0", R.layout.view_item_appointment_list);
      sKeys.put("layout/view_item_appointment_list_label_0", R.layout.view_item_appointment_list_label);
      sKeys.put("layout/view_item_appointment_list_pack_0", R.layout.view_item_appointment_list_pack);
      sKeys.put("layout/view_item_appointment_list_tip_0", R.layout.view_item_appointment_list_tip);
      sKeys.put("layout/view_item_teacher_certification_0", R.layout.view_item_teacher_certification);
      sKeys.put("layout/view_my_invite_0", R.layout.view_my_invite);
      sKeys.put("layout/view_other_schedule_table_fragment_0", R.layout.view_other_schedule_table_fragment);
    }
  }
}

/*
 * Maps data-binding layout ids to this module's generated binding classes. getDataBinder first
 * turns a layout id into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP. It then
 * checks that the view's tag equals the one tag recorded for that layout before it builds the
 * binding, and returns null for unknown layout ids. getLayoutId runs the reverse lookup from tag
 * to layout id, and convertBrIdToString names binding variable ids. collectDependencies lists the
 * mappers of other modules that are consulted as well.
 */
package com.obvalia.base.appointment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.base.appointment.databinding.ActivityOfficialScheduleTableBindingImpl;
import com.obvalia.base.appointment.databinding.ActivityTimeManagerBindingImpl;
import com.obvalia.base.appointment.databinding.AppointmentDialogFixApproachConfirmBindingImpl;
import com.obvalia.base.appointment.databinding.AppointmentDialogForbiddenAppointmentBindingImpl;
import com.obvalia.base.appointment.databinding.ViewItemScheduleTableOtherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYOFFICIALSCHEDULETABLE = 1;

  private static final int LAYOUT_ACTIVITYTIMEMANAGER = 2;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM = 3;

  private static final int LAYOUT_APPOINTMENTDIALOGFORBIDDENAPPOINTMENT = 4;

  private static final int LAYOUT_VIEWITEMSCHEDULETABLEOTHER = 5;

  /**
   * Keys are R.layout ids and values are the constants above. SparseIntArray.get returns 0 for a
   * missing key, which is why the constants start at 1 and callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, LAYOUT_ACTIVITYOFFICIALSCHEDULETABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c, LAYOUT_ACTIVITYTIMEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.e, LAYOUT_APPOINTMENTDIALOGFORBIDDENAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.k, LAYOUT_VIEWITEMSCHEDULETABLEOTHER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Unlike an unknown layout id, which yields null, a known layout whose root view has no tag
      // is treated as an error.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOFFICIALSCHEDULETABLE: {
          // Each case accepts only the tag listed for it in InnerLayoutIdLookup. Any other tag
          // throws IllegalArgumentException instead of falling through to null.
          if ("layout/activity_official_schedule_table_0".equals(tag)) {
            return new ActivityOfficialScheduleTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_schedule_table is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTIMEMANAGER: {
          if ("layout/activity_time_manager_0".equals(tag)) {
            return new ActivityTimeManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_time_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM: {
          if ("layout/appointment_dialog_fix_approach_confirm_0".equals(tag)) {
            return new AppointmentDialogFixApproachConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_fix_approach_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFORBIDDENAPPOINTMENT: {
          if ("layout/appointment_dialog_forbidden_appointment_0".equals(tag)) {
            return new AppointmentDialogForbiddenAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_forbidden_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMSCHEDULETABLEOTHER: {
          if ("layout/view_item_schedule_table_other_0".equals(tag)) {
            return new ViewItemScheduleTableOtherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_schedule_table_other is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, because every case of the switch either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked for null. No multi-view binding is
    // built, so every path that does not throw returns null.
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
    if (tag == null) {
      return 0;
    }
    // Reverse of the static table: for example layout/activity_time_manager_0 maps back to
    // R.layout.c. An unknown tag gives 0, as a null tag does.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 to 2 have names; any other id gives null, because SparseArray.get returns null
    // for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Kept in a nested class so the table is built only when convertBrIdToString first touches it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Must stay in step with INTERNAL_LAYOUT_ID_LOOKUP and with the tag strings checked in
     * getDataBinder. A tag added here alone would map to a layout id that getDataBinder cannot
     * bind.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_official_schedule_table_0", R.layout.a);
      sKeys.put("layout/activity_time_manager_0", R.layout.c);
      sKeys.put("layout/appointment_dialog_fix_approach_confirm_0", R.layout.d);
      sKeys.put("layout/appointment_dialog_forbidden_appointment_0", R.layout.e);
      sKeys.put("layout/view_item_schedule_table_other_0", R.layout.k);
    }
  }
}

/*
 * Creates data-binding objects for nine layouts of this module. Given a layout resource id and an
 * inflated root view, it maps the id to a local constant, checks the view's tag against the tag
 * expected for that layout and constructs the matching binding class. Reverse tables turn a tag
 * back into a layout id and a binding variable id into its name. collectDependencies lists the
 * mappers of the other modules this one builds on. Layouts not listed here get null from the
 * getDataBinder methods.
 */
package com.rendavel.classroom;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.classroom.databinding.ActivityOfficialCourseLevelSelectBindingImpl;
import com.rendavel.classroom.databinding.FragmentSelectCoursePhotosBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassDialogTeacherAbsentBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassItemClassroomHelpBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassItemClassroomWarningBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSSBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSTBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTSBindingImpl;
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTTBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT = 1;

  private static final int LAYOUT_FRAGMENTSELECTCOURSEPHOTOS = 2;

  private static final int LAYOUT_ONLINECLASSDIALOGTEACHERABSENT = 3;

  private static final int LAYOUT_ONLINECLASSITEMCLASSROOMHELP = 4;

  private static final int LAYOUT_ONLINECLASSITEMCLASSROOMWARNING = 5;

  private static final int LAYOUT_ONLINECLASSROOMUSERVIEWSS = 6;

  private static final int LAYOUT_ONLINECLASSROOMUSERVIEWST = 7;

  private static final int LAYOUT_ONLINECLASSROOMUSERVIEWTS = 8;

  private static final int LAYOUT_ONLINECLASSROOMUSERVIEWTT = 9;

  /**
   * Maps R.layout ids to the constants above. SparseIntArray.get returns 0 for an id it does not
   * hold, which is why the constants start at 1 and the callers test for a value greater than 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o, LAYOUT_FRAGMENTSELECTCOURSEPHOTOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x, LAYOUT_ONLINECLASSDIALOGTEACHERABSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.A, LAYOUT_ONLINECLASSITEMCLASSROOMHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.B, LAYOUT_ONLINECLASSITEMCLASSROOMWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.D, LAYOUT_ONLINECLASSROOMUSERVIEWSS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.E, LAYOUT_ONLINECLASSROOMUSERVIEWST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.F, LAYOUT_ONLINECLASSROOMUSERVIEWTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.G, LAYOUT_ONLINECLASSROOMUSERVIEWTT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout missing from the table yields 0 and falls through to the null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout the view came from; for a known layout a missing tag
      // is an error, not a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own tag. For example, a view for R.layout.D maps to 6 and must
      // carry "layout/online_class_room_user_view_s_s_0" to get an
      // OnlineClassRoomUserViewSSBindingImpl. A view with any other tag raises
      // IllegalArgumentException, and the message shows the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOFFICIALCOURSELEVELSELECT: {
          if ("layout/activity_official_course_level_select_0".equals(tag)) {
            return new ActivityOfficialCourseLevelSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_level_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTCOURSEPHOTOS: {
          if ("layout/fragment_select_course_photos_0".equals(tag)) {
            return new FragmentSelectCoursePhotosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_course_photos is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSDIALOGTEACHERABSENT: {
          if ("layout/online_class_dialog_teacher_absent_0".equals(tag)) {
            return new OnlineClassDialogTeacherAbsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_dialog_teacher_absent is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSITEMCLASSROOMHELP: {
          if ("layout/online_class_item_classroom_help_0".equals(tag)) {
            return new OnlineClassItemClassroomHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_item_classroom_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSITEMCLASSROOMWARNING: {
          if ("layout/online_class_item_classroom_warning_0".equals(tag)) {
            return new OnlineClassItemClassroomWarningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_item_classroom_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSROOMUSERVIEWSS: {
          if ("layout/online_class_room_user_view_s_s_0".equals(tag)) {
            return new OnlineClassRoomUserViewSSBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_room_user_view_s_s is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSROOMUSERVIEWST: {
          if ("layout/online_class_room_user_view_s_t_0".equals(tag)) {
            return new OnlineClassRoomUserViewSTBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_room_user_view_s_t is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSROOMUSERVIEWTS: {
          if ("layout/online_class_room_user_view_t_s_0".equals(tag)) {
            return new OnlineClassRoomUserViewTSBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_room_user_view_t_s is invalid. Received: " + tag);
        }
        case  LAYOUT_ONLINECLASSROOMUSERVIEWTT: {
          if ("layout/online_class_room_user_view_t_t_0".equals(tag)) {
            return new OnlineClassRoomUserViewTTBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for online_class_room_user_view_t_t is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array gives null straight away. No layout here has a
    // multi-root case, so the switch is empty. A known layout still has its first view's tag
    // checked (a null tag throws) before null is returned.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup from tag to layout id, built from the nested table below. Null and unknown
    // tags both give 0, the same "not found" value the forward table uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives the binding variable's name for an id, e.g. 2 gives "info". It returns null when the
    // SparseArray has no entry, such as for 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 8 matches the eight mappers added below, one for each module or library whose
    // bindings this module can reach.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids 0 to 3 and their names; id 0 is "_all", the name that stands for every
   * variable.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);
    static {
      sKeys.put(0, "_all");
    sKeys.put(1, "fragment");
    sKeys.put(2, "info");
    sKeys.put(3, "presenter");
    }
  }

  /**
   * Tag-to-layout table; it reads its ids from the chat module's R class (the user views' from this
   * module's: the chat module's R has no layouts D to G), while the lookup above uses this module's
   * R class, so both must resolve to the same values for the round trip to agree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);
    static {
      sKeys.put("layout/activity_official_course_level_select_0", com.rendavel.chat.R.layout.i);
      sKeys.put("layout/fragment_select_course_photos_0", com.rendavel.chat.R.layout.o);
      sKeys.put("layout/online_class_dialog_teacher_absent_0", com.rendavel.chat.R.layout.x);
      sKeys.put("layout/online_class_item_classroom_help_0", com.rendavel.chat.R.layout.A);
      sKeys.put("layout/online_class_item_classroom_warning_0", com.rendavel.chat.R.layout.B);
      sKeys.put("layout/online_class_room_user_view_s_s_0", R.layout.D);
      sKeys.put("layout/online_class_room_user_view_s_t_0", R.layout.E);
      sKeys.put("layout/online_class_room_user_view_t_s_0", R.layout.F);
      sKeys.put("layout/online_class_room_user_view_t_t_0", R.layout.G);
    }
  }
}

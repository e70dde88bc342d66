/*
 * Data-binding mapper for this module. It turns a layout resource id, plus the tag on the inflated
 * view, into the matching generated binding class. It also maps layout tags back to resource ids
 * and binding-variable ids to names, and it lists the other modules' mappers. A layout id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local code, then the view tag is
 * compared with the expected "layout/<name>_0" string before the binding is built. Layouts this
 * module does not know give null from getDataBinder and 0 from getLayoutId.
 */
package cn.obvalia.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.main.databinding.ActivityJuniorMainBindingImpl;
import cn.obvalia.main.databinding.ActivityJuniorSplashBindingImpl;
import cn.obvalia.main.databinding.FragmentCourseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYJUNIORMAIN = 1;

  private static final int LAYOUT_ACTIVITYJUNIORSPLASH = 2;

  private static final int LAYOUT_FRAGMENTCOURSE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_junior_main, LAYOUT_ACTIVITYJUNIORMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_junior_splash, LAYOUT_ACTIVITYJUNIORSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course, LAYOUT_FRAGMENTCOURSE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id this module did not register gets 0 here and goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must carry its tag; a null tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYJUNIORMAIN: {
          // Only the exact tag string is accepted; any other value throws IllegalArgumentException
          // naming the tag received.
          if ("layout/activity_junior_main_0".equals(tag)) {
            return new ActivityJuniorMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_junior_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJUNIORSPLASH: {
          if ("layout/activity_junior_splash_0".equals(tag)) {
            return new ActivityJuniorSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_junior_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSE: {
          if ("layout/fragment_course_0".equals(tag)) {
            return new FragmentCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays give null; for a known layout only a missing tag on the first view is
    // checked, and no binding is built, so every call that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an unknown tag, so the check avoids unboxing null and gives 0
    // instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..10 give null, as SparseArray.get does for missing keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 21 matches the number of mappers added below; a new instance of each is created on
    // every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(21);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.badge.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.afterclass.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.appointment.DataBinderMapperImpl());
    result.add(new cn.obvalia.moments.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
    result.add(new com.alvevel.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.rendavel.junior.home.DataBinderMapperImpl());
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
    return result;
  }

  /**
   * Binding-variable ids and their names: id 0 is "_all", and ids 1 to 10 each name one variable;
   * the nested holder is initialized only on first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "homecourseData");
      sKeys.put(3, "info");
      sKeys.put(4, "mainActivity");
      sKeys.put(5, "mine");
      sKeys.put(6, "openTime");
      sKeys.put(7, "rendavelTVList");
      sKeys.put(8, "presenter");
      sKeys.put(9, "recommendStudentList");
      sKeys.put(10, "value");
    }
  }

  /**
   * Each "layout/<name>_0" key maps back to the same resource id registered in
   * INTERNAL_LAYOUT_ID_LOOKUP and checked in getDataBinder, so all three places must change
   * together when a layout is added.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_junior_main_0", R.layout.activity_junior_main);
      sKeys.put("layout/activity_junior_splash_0", R.layout.activity_junior_splash);
      sKeys.put("layout/fragment_course_0", R.layout.fragment_course);
    }
  }
}

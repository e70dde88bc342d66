/*
 * Maps this module's data-binding layouts to their binding classes. A layout resource id is first
 * turned into a small local constant through layoutIds. getDataBinder then checks the root view's
 * tag against the expected "layout/<name>_0" string and builds the matching binding, and an
 * unknown id yields null. getLayoutId runs the other way, from tag to resource id.
 * convertBrIdToString turns a binding variable id into its name, and collectDependencies returns
 * the mappers of the libraries listed there.
 */
package com.obvalia.topic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.topic.databinding.ActivityTopicDetailBindingImpl;
import com.obvalia.topic.databinding.ActivityTopicListBindingImpl;
import com.obvalia.topic.databinding.ActivityTopicTeacherListBindingImpl;
import com.obvalia.topic.databinding.ViewHeaderTopicDetailBindingImpl;
import com.obvalia.topic.databinding.ViewItemTopicListBindingImpl;
import com.obvalia.topic.databinding.ViewItemTopicTeacherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 so that SparseIntArray.get, which returns 0 for a missing key,
   * can tell an unknown layout from a known one.
   */
  private static final int LAYOUT_ACTIVITYTOPICDETAIL = 1;

  private static final int LAYOUT_ACTIVITYTOPICLIST = 2;

  private static final int LAYOUT_ACTIVITYTOPICTEACHERLIST = 3;

  private static final int LAYOUT_VIEWHEADERTOPICDETAIL = 4;

  private static final int LAYOUT_VIEWITEMTOPICLIST = 5;

  private static final int LAYOUT_VIEWITEMTOPICTEACHER = 6;

  /**
   * Keyed by R.layout id and valued by the LAYOUT_ constants above; filled once in the static
   * block.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    layoutIds.put(com.obvalia.topic.R.layout.activity_topic_detail, LAYOUT_ACTIVITYTOPICDETAIL);
    layoutIds.put(com.obvalia.topic.R.layout.activity_topic_list, LAYOUT_ACTIVITYTOPICLIST);
    layoutIds.put(com.obvalia.topic.R.layout.activity_topic_teacher_list, LAYOUT_ACTIVITYTOPICTEACHERLIST);
    layoutIds.put(com.obvalia.topic.R.layout.view_header_topic_detail, LAYOUT_VIEWHEADERTOPICDETAIL);
    layoutIds.put(com.obvalia.topic.R.layout.view_item_topic_list, LAYOUT_VIEWITEMTOPICLIST);
    layoutIds.put(com.obvalia.topic.R.layout.view_item_topic_teacher, LAYOUT_VIEWITEMTOPICTEACHER);
  }

  // convertBrIdToString and getLayoutId, in no file, written over the generator's own lookups below
  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id with no entry in InnerBrLookup, such as 5.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, which stands for no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each entry covers the bindings of one other library; the initial capacity of 5 matches the
    // five mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in layoutIds comes back as 0 and goes straight to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag was not inflated from a data-binding layout, so this fails at once
      // instead of building a binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTOPICDETAIL: {
          // Example: for activity_topic_detail the local id is 1, and the root tag must equal this
          // string; any other tag throws an IllegalArgumentException that names the layout and the
          // tag received.
          if("layout/activity_topic_detail_0".equals(tag)) {
            return new ActivityTopicDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICLIST: {
          if("layout/activity_topic_list_0".equals(tag)) {
            return new ActivityTopicListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICTEACHERLIST: {
          if("layout/activity_topic_teacher_list_0".equals(tag)) {
            return new ActivityTopicTeacherListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_teacher_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERTOPICDETAIL: {
          if("layout/view_header_topic_detail_0".equals(tag)) {
            return new ViewHeaderTopicDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_topic_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMTOPICLIST: {
          if("layout/view_item_topic_list_0".equals(tag)) {
            return new ViewItemTopicListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMTOPICTEACHER: {
          if("layout/view_item_topic_teacher_0".equals(tag)) {
            return new ViewItemTopicTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_topic_teacher is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This variant handles layouts inflated with several roots; a null or empty array returns null
    // at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout the first root must still carry a tag, but no layout here builds a
    // binding from several roots, so the result is null either way.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of the switch in getDataBinder: maps each root tag string to its R.layout id for
     * getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_topic_detail_0", com.obvalia.topic.R.layout.activity_topic_detail);
      sKeys.put("layout/activity_topic_list_0", com.obvalia.topic.R.layout.activity_topic_list);
      sKeys.put("layout/activity_topic_teacher_list_0", com.obvalia.topic.R.layout.activity_topic_teacher_list);
      sKeys.put("layout/view_header_topic_detail_0", com.obvalia.topic.R.layout.view_header_topic_detail);
      sKeys.put("layout/view_item_topic_list_0", com.obvalia.topic.R.layout.view_item_topic_list);
      sKeys.put("layout/view_item_topic_teacher_0", com.obvalia.topic.R.layout.view_item_topic_teacher);
    }
  }

  private static class InnerBrLookup {
    /**
     * Maps the binding variable ids 0 to 4 to their names, with 0 as the catch-all "_all" entry.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "servicer");
      sKeys.put(2, "teacherListAdapter");
      sKeys.put(3, "topic");
      sKeys.put(4, "topicAdapter");
    }
  }
}

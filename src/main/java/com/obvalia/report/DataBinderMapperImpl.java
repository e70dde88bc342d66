/*
 * Connects the report module's seven layouts to their binding classes and chains in five
 * dependency mappers. Lookup runs in two steps: layoutCodes turns a layout resource id into a
 * local code from 1 to 7. A nested switch then checks that the root view's tag equals that
 * layout's expected string and builds the matching BindingImpl. getLayoutId uses a separate
 * tag-to-id table for the reverse direction, and convertBrIdToString names the four variable ids.
 * Both tables sit in nested holder classes that the JVM initializes on first access.
 */
package com.obvalia.report;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.report.databinding.ActivityIllegalityReportBindingImpl;
import com.obvalia.report.databinding.ActivityReportLessonByStudentBindingImpl;
import com.obvalia.report.databinding.ActivityReportStudentBindingImpl;
import com.obvalia.report.databinding.ActivityReportStudentHistoryBindingImpl;
import com.obvalia.report.databinding.FragmentIllegalityReportBindingImpl;
import com.obvalia.report.databinding.ViewItemReportLessonIssueTypeBindingImpl;
import com.obvalia.report.databinding.ViewItemReportStudentHistoryBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the layout
   * is not in this table.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(7);

  static {
    // Each code here must agree with the case labels in both getDataBinder methods and with the
    // tag strings in InnerLayoutIdLookup; adding a layout means changing all three.
    layoutCodes.put(R.layout.activity_illegality_report, 1);
    layoutCodes.put(R.layout.activity_report_lesson_by_student, 2);
    layoutCodes.put(R.layout.activity_report_student, 3);
    layoutCodes.put(R.layout.activity_report_student_history, 4);
    layoutCodes.put(R.layout.fragment_illegality_report, 5);
    layoutCodes.put(R.layout.view_item_report_lesson_issue_type, 6);
    layoutCodes.put(R.layout.view_item_report_student_history, 7);
  }

  /**
   * Holds no instance state; every table is static, so all instances behave the same.
   */
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutCode) {
    // Example: a layout id that is not among these seven gives out = 0, no case matches, and the
    // method returns null.
    final int out = layoutCodes.get(layoutCode);
    switch (out) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        // The null-tag check is shared by all seven codes, so it runs once before the layout is
        // chosen.
        Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The second switch on the same code picks the expected tag string and the binding class.
        switch (out) {
          case 1:
            // Comparison is exact string equality, so any other tag, even one differing only in
            // its final suffix, throws IllegalArgumentException naming the received tag.
            if (!"layout/activity_illegality_report_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for activity_illegality_report is invalid. Received: " + tag);
            }
            return new ActivityIllegalityReportBindingImpl(component, view);
          case 2:
            if (!"layout/activity_report_lesson_by_student_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for activity_report_lesson_by_student is invalid. Received: " + tag);
            }
            return new ActivityReportLessonByStudentBindingImpl(component, view);
          case 3:
            if (!"layout/activity_report_student_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for activity_report_student is invalid. Received: " + tag);
            }
            return new ActivityReportStudentBindingImpl(component, view);
          case 4:
            if (!"layout/activity_report_student_history_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for activity_report_student_history is invalid. Received: " + tag);
            }
            return new ActivityReportStudentHistoryBindingImpl(component, view);
          case 5:
            if (!"layout/fragment_illegality_report_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for fragment_illegality_report is invalid. Received: " + tag);
            }
            return new FragmentIllegalityReportBindingImpl(component, view);
          case 6:
            if (!"layout/view_item_report_lesson_issue_type_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for view_item_report_lesson_issue_type is invalid. Received: " + tag);
            }
            return new ViewItemReportLessonIssueTypeBindingImpl(component, view);
          case 7:
            if (!"layout/view_item_report_student_history_0".equals(tag)) {
              throw new IllegalArgumentException(
                  "The tag for view_item_report_student_history is invalid. Received: " + tag);
            }
            return new ViewItemReportStudentHistoryBindingImpl(component, view);
        }
    }
    return null;
  }

  /**
   * Overload for a root made of several views: after the null and length guards, only the first
   * view's tag is read, and every code ends in return null, so this method never returns a binding
   * for these seven layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutCode) {
    if(views == null || views.length == 0) {
        return null;
    }
    // check if layoutCode has a valid descendant
    if(layoutCodes.get(layoutCode) <= 0) {
      // A zero code means the id is not in layoutCodes; negative codes cannot occur, since all
      // stored codes are 1 to 7.
      return null;
    }
    switch (layoutCodes.get(layoutCode)) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        // Only views[0] is inspected; a null tag there throws RuntimeException even though no
        // binding would follow.
        Object tag = views[0].getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_illegality_report_0 gives R.layout.fragment_illegality_report,
    // while layout/fragment_illegality_report_1 is not a key and gives 0.
    Integer id = InnerLayoutIdLookup.layoutIdsByTag.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 3, such as 4.
    return InnerBrLookup.brNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, so a caller never shares a list with another call;
    // capacity 5 matches the five mappers added.
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(5);
        // The mappers are added in a fixed order; compared with the preview module's list, this
        // one also includes cn.obvalia.picture.DataBinderMapperImpl.
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new cn.obvalia.picture.DataBinderMapperImpl());
        dependencies.add(new com.rendavel.profile.DataBinderMapperImpl());
        dependencies.add(new com.obvalia.compose.DataBinderMapperImpl());
        dependencies.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return dependencies;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds the reverse direction of layoutCodes, mapping each layout's tag string to its layout
     * id, one entry per layout.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(7);

    static {
      // Each string must match the one tested in getDataBinder exactly, or getLayoutId and
      // getDataBinder will disagree about the same layout.
      layoutIdsByTag.put("layout/activity_illegality_report_0", R.layout.activity_illegality_report);
      layoutIdsByTag.put("layout/activity_report_lesson_by_student_0", R.layout.activity_report_lesson_by_student);
      layoutIdsByTag.put("layout/activity_report_student_0", R.layout.activity_report_student);
      layoutIdsByTag.put("layout/activity_report_student_history_0", R.layout.activity_report_student_history);
      layoutIdsByTag.put("layout/fragment_illegality_report_0", R.layout.fragment_illegality_report);
      layoutIdsByTag.put("layout/view_item_report_lesson_issue_type_0", R.layout.view_item_report_lesson_issue_type);
      layoutIdsByTag.put("layout/view_item_report_student_history_0", R.layout.view_item_report_student_history);
    }
  }

  private static class InnerBrLookup {
    /**
     * Id 0 is _all; ids 1 to 3 name the variables fragment, info and presenter.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(4);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "fragment");
      brNames.put(2, "info");
      brNames.put(3, "presenter");
    }
  }
}

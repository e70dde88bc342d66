/*
 * Turns a layout resource id and an inflated root view into the matching typed binding for this
 * module's thirteen layouts, and turns a root view's tag string back into a layout id. The static
 * block fills two lookup tables side by side: one maps a layout id to a private code from 1 to 13,
 * and the other maps a tag string to a layout id. getDataBinder finds the code, checks the root's
 * tag against the one string expected for that code, and builds the binding, while getLayoutId
 * does the reverse lookup. collectDependencies names two further mappers, and convertBrIdToString
 * names the four variable ids in BR.
 */
package com.obvalia.learning.chart;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts to their bindings (written: the data-binding compiler makes it, and the
 * tree lacks it). Each layout's root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout id to the code that the switch in getDataBinder branches on. Codes start at 1
   * because SparseIntArray.get returns 0 for a missing key, so 0 can stand for a layout this
   * mapper does not know.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(13);
  /**
   * Maps a tag string to a layout id and is read only by getLayoutId. Each entry pairs with the
   * layoutCodes entry put just before it, so a layout added to one table needs an entry in the
   * other and a case in the switch.
   */
  private static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>();

  static {
    layoutCodes.put(R.layout.learning_u_b, 1);
    layoutIdsByTag.put("layout/learning_u_b_0", R.layout.learning_u_b);
    layoutCodes.put(R.layout.learning_chart_activity_learning_system, 2);
    layoutIdsByTag.put("layout/learning_chart_activity_learning_system_0", R.layout.learning_chart_activity_learning_system);
    layoutCodes.put(R.layout.learning_chart_item_learning_system_point, 3);
    layoutIdsByTag.put("layout/learning_chart_item_learning_system_point_0", R.layout.learning_chart_item_learning_system_point);
    layoutCodes.put(R.layout.learning_chart_item_chart_pre_level, 4);
    layoutIdsByTag.put("layout/learning_chart_item_chart_pre_level_0", R.layout.learning_chart_item_chart_pre_level);
    layoutCodes.put(R.layout.learning_chart_item_chart_next_level, 5);
    layoutIdsByTag.put("layout/learning_chart_item_chart_next_level_0", R.layout.learning_chart_item_chart_next_level);
    layoutCodes.put(R.layout.learning_chart_item_chart_empty, 6);
    layoutIdsByTag.put("layout/learning_chart_item_chart_empty_0", R.layout.learning_chart_item_chart_empty);
    layoutCodes.put(R.layout.learning_chart_item_chart_guide, 7);
    layoutIdsByTag.put("layout/learning_chart_item_chart_guide_0", R.layout.learning_chart_item_chart_guide);
    layoutCodes.put(R.layout.learning_chart_item_chart_unit, 8);
    layoutIdsByTag.put("layout/learning_chart_item_chart_unit_0", R.layout.learning_chart_item_chart_unit);
    layoutCodes.put(R.layout.learning_chart_item_chart, 9);
    layoutIdsByTag.put("layout/learning_chart_item_chart_0", R.layout.learning_chart_item_chart);
    layoutCodes.put(R.layout.learning_chart_item_chart_trial, 10);
    layoutIdsByTag.put("layout/learning_chart_item_chart_trial_0", R.layout.learning_chart_item_chart_trial);
    layoutCodes.put(R.layout.learning_chart_item_chart_video, 11);
    layoutIdsByTag.put("layout/learning_chart_item_chart_video_0", R.layout.learning_chart_item_chart_video);
    layoutCodes.put(R.layout.learning_chart_item_chart_assessment, 12);
    layoutIdsByTag.put("layout/learning_chart_item_chart_assessment_0", R.layout.learning_chart_item_chart_assessment);
    layoutCodes.put(R.layout.learning_chart_item_unit, 13);
    layoutIdsByTag.put("layout/learning_chart_item_unit_0", R.layout.learning_chart_item_unit);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.learning_chart_item_chart gives code 9, while any layout id that the
    // static block did not put gives 0.
    int code = layoutCodes.get(layoutId);
    // The code is checked before the tag, so a view from an unknown layout is never asked for a
    // tag and just yields null.
    if (code <= 0) {
      return null;
    }
    Object tag = view.getTag();
    // A known layout whose root has no tag cannot be matched to a binding, so this throws instead
    // of returning null.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Each case accepts exactly one tag, compared with String.equals. A tag that is not a String,
    // or that names another layout, falls through to that case's IllegalArgumentException; a
    // matching tag builds the binding, whose constructor looks up its child views on the root.
    switch (code) {
      case 1:
        if ("layout/learning_u_b_0".equals(tag)) {
          // Code 1 pairs layout learning_u_b with LearningChartActvitityChartBinding, so trace
          // this layout by its code rather than by matching names.
          return new com.obvalia.learning.chart.databinding.LearningChartActvitityChartBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_u_b is invalid. Received: " + tag);
      case 2:
        if ("layout/learning_chart_activity_learning_system_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartActivityLearningSystemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_activity_learning_system is invalid. Received: " + tag);
      case 3:
        if ("layout/learning_chart_item_learning_system_point_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemLearningSystemPointBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_learning_system_point is invalid. Received: " + tag);
      case 4:
        if ("layout/learning_chart_item_chart_pre_level_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartPreLevelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_pre_level is invalid. Received: " + tag);
      case 5:
        if ("layout/learning_chart_item_chart_next_level_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartNextLevelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_next_level is invalid. Received: " + tag);
      case 6:
        if ("layout/learning_chart_item_chart_empty_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_empty is invalid. Received: " + tag);
      case 7:
        if ("layout/learning_chart_item_chart_guide_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartGuideBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_guide is invalid. Received: " + tag);
      case 8:
        if ("layout/learning_chart_item_chart_unit_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartUnitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_unit is invalid. Received: " + tag);
      case 9:
        if ("layout/learning_chart_item_chart_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart is invalid. Received: " + tag);
      case 10:
        if ("layout/learning_chart_item_chart_trial_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartTrialBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_trial is invalid. Received: " + tag);
      case 11:
        if ("layout/learning_chart_item_chart_video_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_video is invalid. Received: " + tag);
      case 12:
        if ("layout/learning_chart_item_chart_assessment_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemChartAssessmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_chart_assessment is invalid. Received: " + tag);
      case 13:
        if ("layout/learning_chart_item_unit_0".equals(tag)) {
          return new com.obvalia.learning.chart.databinding.LearningChartItemUnitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for learning_chart_item_unit is invalid. Received: " + tag);
    }
    // Reached only for a code that has no case in the switch, and the static block produces no
    // such code.
    return null;
  }

  /**
   * Returns null for every layout and view array, so no layout is bound from several root views
   * here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list holding a fresh instance of each of the two other mappers on every call;
    // nothing here keeps or reuses them.
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(2);
    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dependencies.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return dependencies;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Maps the four ids declared in BR, 0 to 3, back to their names; for example, 2 gives "item".
    switch (localId) {
      case BR._all: return "_all";
      case BR.activity: return "activity";
      case BR.item: return "item";
      case BR.presenter: return "presenter";
    }
    // Any id outside 0 to 3 yields null instead of a name.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so the result alone cannot tell the
    // two cases apart.
    if (tag == null) {
      return 0;
    }
    Integer layoutId = layoutIdsByTag.get(tag);
    // The null check avoids a NullPointerException on unboxing a missing key; for example,
    // "layout/learning_chart_item_unit_0" gives R.layout.learning_chart_item_unit, and any unknown
    // tag gives 0.
    return layoutId == null ? 0 : layoutId;
  }
}

package cn.obvalia.servicer.taskcenter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBindingImpl;
import cn.obvalia.servicer.taskcenter.databinding.TaskCenterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-binding mapper of the teacher's task center layouts (the screen and its row).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER = 1;

  private static final int LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.servicer_profile_activity_task_center, LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.servicer_profile_item_task_center_content, LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER: {
          if ("layout/servicer_profile_activity_task_center_0".equals(tag)) {
            return new TaskCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for servicer_profile_activity_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT: {
          if ("layout/servicer_profile_item_task_center_content_0".equals(tag)) {
            return new ServicerProfileItemTaskCenterContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for servicer_profile_item_task_center_content is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/servicer_profile_activity_task_center_0", R.layout.servicer_profile_activity_task_center);
      sKeys.put("layout/servicer_profile_item_task_center_content_0", R.layout.servicer_profile_item_task_center_content);
    }
  }
}

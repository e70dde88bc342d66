/*
 * Acts as this module's data binding mapper, which has no layouts or binding ids of its own, so
 * real binding work is handed to the dependency mappers. Both lookup tables for layouts are empty.
 * As a result, each getDataBinder overload returns null and getLayoutId returns 0 for every tag.
 * Binding-id names are served from a fixed table in a nested holder class.
 */
package cn.obvalia.talk_junior;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index. SparseIntArray.get returns 0 for a missing key,
   * and the checks below treat any value of 0 or less as "not a layout of this module".
   */
  private static final SparseIntArray layoutIdSparseArray = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Only a layout known to this module needs a root view with a tag. With the table empty, this
    // lookup yields 0, so the exception is not reached.
    int localizedLayoutId = layoutIdSparseArray.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The null or empty case returns before views[0] is read, so no index exception can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdSparseArray.get(layoutId);
    if(localizedLayoutId > 0) {
      // For multi-root layouts, only the first root's tag is checked.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    // A tag that is not in the map gives 0 instead of a null unboxing exception.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 13.
    return InnerBrLookup.brNameSparseArray.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 37 equals the number of mappers added below, so the list never has
    // to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(37);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.badge.DataBinderMapperImpl());
    result.add(new cn.obvalia.common.advertise.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.afterclass.DataBinderMapperImpl());
    result.add(new cn.obvalia.junior.appointment.DataBinderMapperImpl());
    result.add(new cn.obvalia.moments.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.rendavel.classroom.DataBinderMapperImpl());
    result.add(new com.rendavel.main.junior.DataBinderMapperImpl());
    result.add(new com.rendavel.my.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.rendavel.sdkinit.DataBinderMapperImpl());
    result.add(new com.rendavel.tecnentaidialog.DataBinderMapperImpl());
    result.add(new com.rendavel.thirdpush.DataBinderMapperImpl());
    result.add(new com.rendavel.tina_parent_speaking.DataBinderMapperImpl());
    result.add(new com.obvalia.cabin.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.intensive_reading.DataBinderMapperImpl());
    result.add(new com.obvalia.junior.DataBinderMapperImpl());
    result.add(new com.obvalia.junior.badge.DataBinderMapperImpl());
    result.add(new com.obvalia.junior.starcoin.DataBinderMapperImpl());
    result.add(new com.obvalia.junior_homework.DataBinderMapperImpl());
    result.add(new com.obvalia.junior_login.DataBinderMapperImpl());
    result.add(new com.obvalia.learning.chart.DataBinderMapperImpl());
    result.add(new com.obvalia.pay.DataBinderMapperImpl());
    result.add(new com.obvalia.permission.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.preview.DataBinderMapperImpl());
    result.add(new com.obvalia.report.DataBinderMapperImpl());
    result.add(new com.obvalia.search.DataBinderMapperImpl());
    result.add(new com.obvalia.settings.DataBinderMapperImpl());
    result.add(new com.obvalia.shanyan.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.wallet.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder, this class and its static table are only initialised the first time
   * convertBrIdToString reads them.
   */
  private static class InnerBrLookup {
    /**
     * There are 14 entries with ids 0 to 13. Id 0 is "_all".
     */
    static final SparseArray<String> brNameSparseArray = new SparseArray<String>(14);

    static {
      brNameSparseArray.put(0, "_all");
      brNameSparseArray.put(1, "activity");
      brNameSparseArray.put(2, "certificate");
      brNameSparseArray.put(3, "fragment");
      brNameSparseArray.put(4, "homecourseData");
      brNameSparseArray.put(5, "info");
      brNameSparseArray.put(6, "item");
      brNameSparseArray.put(7, "mine");
      brNameSparseArray.put(8, "openTime");
      brNameSparseArray.put(9, "presenter");
      brNameSparseArray.put(10, "shopmall");
      brNameSparseArray.put(11, "value");
      brNameSparseArray.put(12, "view");
      brNameSparseArray.put(13, "within24hours");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * This map is empty, so every getLayoutId call falls back to 0.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }
}

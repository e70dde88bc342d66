/*
 * Resolves view bindings for this module's five layouts. A layout resource id is turned into a
 * local number from 1 to 5, the root view's tag is checked against the expected layout tag, and
 * the matching binding class is built. Ids missing from the table return null, leaving them to the
 * mappers that collectDependencies lists. getLayoutId runs the reverse lookup from tag to layout
 * id, and both lookup tables sit in static holders filled on first use.
 */
package com.rendavel.teacher.afterclass;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.teacher.afterclass.databinding.ActivityAbnormalReasonBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityAbnormalRecordsBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityOrdersBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ActivityServicerOrderBindingImpl;
import com.rendavel.teacher.afterclass.databinding.ViewServicerOrderFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get yields 0 for any id not put here, which getDataBinder reads as a layout
     * this module does not own.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);;

    static {
        layoutIds.put(R.layout.activity_abnormal_reason, 1);
        layoutIds.put(R.layout.activity_abnormal_records, 2);
        layoutIds.put(R.layout.activity_orders, 3);
        layoutIds.put(R.layout.activity_servicer_order, 4);
        layoutIds.put(R.layout.view_servicer_order_fragment, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers of the ten modules this one depends on, so bindings for their layouts are found
        // through them.
        List<DataBinderMapper> listMapper = new ArrayList<DataBinderMapper>(10);
        listMapper.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        listMapper.add(new cn.obvalia.picture.DataBinderMapperImpl());
        listMapper.add(new com.rendavel.classroom.DataBinderMapperImpl());
        listMapper.add(new com.alvevel.reading.DataBinderMapperImpl());
        listMapper.add(new com.rendavel.rating.DataBinderMapperImpl());
        listMapper.add(new com.obvalia.course.DataBinderMapperImpl());
        listMapper.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
        listMapper.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
        listMapper.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
        listMapper.add(new com.obvalia.uijunior.DataBinderMapperImpl());
        return listMapper;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.activity_orders gives 3, so the root must carry the tag
        // "layout/activity_orders_0" and an ActivityOrdersBindingImpl is returned. An unknown id
        // gives 0 and falls through to null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root has no tag cannot be matched, so this throws rather than
            // returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Only the _0 tag is accepted; any other tag for this layout throws
                    // IllegalArgumentException naming the received tag.
                    if("layout/activity_abnormal_reason_0".equals(tag)) {
                        return new ActivityAbnormalReasonBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_abnormal_reason is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/activity_abnormal_records_0".equals(tag)) {
                        return new ActivityAbnormalRecordsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_abnormal_records is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/activity_orders_0".equals(tag)) {
                        return new ActivityOrdersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_orders is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/activity_servicer_order_0".equals(tag)) {
                        return new ActivityServicerOrderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_servicer_order is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/view_servicer_order_fragment_0".equals(tag)) {
                        return new ViewServicerOrderFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_servicer_order_fragment is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null at once. Otherwise only the first view's tag is
        // checked, and since no layout has a case here, the result is null whenever that tag is
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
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
        // Reverse of getDataBinder's check: "layout/activity_orders_0" gives
        // R.layout.activity_orders, while null or unknown tags give 0.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.layoutIdToName.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is known and maps to "_all"; SparseArray.get returns null for any other id.
        return InnerBrLookup.brNames.get(localId);
    }

    /**
     * The JVM initialises this holder, filling the map, only on first access from getLayoutId.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> layoutIdToName;

        static {
            layoutIdToName = new HashMap<String, Integer>(5);
            layoutIdToName.put("layout/activity_abnormal_reason_0", R.layout.activity_abnormal_reason);
            layoutIdToName.put("layout/activity_abnormal_records_0", R.layout.activity_abnormal_records);
            layoutIdToName.put("layout/activity_orders_0", R.layout.activity_orders);
            layoutIdToName.put("layout/activity_servicer_order_0", R.layout.activity_servicer_order);
            layoutIdToName.put("layout/view_servicer_order_fragment_0", R.layout.view_servicer_order_fragment);
        }
    }

    private static class InnerBrLookup {
        static final SparseArray<String> brNames;

        static {
            brNames = new SparseArray<String>(1);
            brNames.put(0, "_all");
        }
    }
}

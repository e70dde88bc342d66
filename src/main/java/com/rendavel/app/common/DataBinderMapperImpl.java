/*
 * Maps this module's four data-binding layouts to their generated binding classes. getDataBinder
 * turns a layout resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks
 * the root view's tag string to choose the binding class. The tag also selects among the portrait
 * and landscape variants of base_activity_screen_shot. getLayoutId does the reverse lookup from
 * tag to layout id, and convertBrIdToString names binding variable ids. collectDependencies lists
 * the mappers of libraries whose layouts this one does not cover.
 */
package com.rendavel.app.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.app.common.databinding.AdapterAutoAppointmentBindingImpl;
import com.rendavel.app.common.databinding.BaseActivityScreenShotBindingImpl;
import com.rendavel.app.common.databinding.BaseActivityScreenShotBindingLandImpl;
import com.rendavel.app.common.databinding.BaseActivityScreenShotBindingPortImpl;
import com.rendavel.app.common.databinding.DlgAutoAppointmentBindingImpl;
import com.rendavel.app.common.databinding.DlgAutoMoreAppointmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown key, and
     * getDataBinder treats 0 as not its own.
     */
    private static final int LAYOUT_ADAPTERAUTOAPPOINTMENT = 1;

    private static final int LAYOUT_BASEACTIVITYSCREENSHOT = 2;

    private static final int LAYOUT_DLGAUTOAPPOINTMENT = 3;

    private static final int LAYOUT_DLGAUTOMOREAPPOINTMENT = 4;

    /**
     * Filled once in the static block below, keyed by R.layout id; its initial capacity matches
     * the four layouts.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_auto_appointment, LAYOUT_ADAPTERAUTOAPPOINTMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_screen_shot, LAYOUT_BASEACTIVITYSCREENSHOT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_appointment, LAYOUT_DLGAUTOAPPOINTMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_more_appointment, LAYOUT_DLGAUTOMOREAPPOINTMENT);
    }

    /**
     * Returns null for a layout not in the lookup. For a known layout, a view without a tag throws
     * RuntimeException. A tag matching none of that layout's expected strings throws
     * IllegalArgumentException naming the received tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View view,
            int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ADAPTERAUTOAPPOINTMENT: {
                    if ("layout/adapter_auto_appointment_0".equals(tag)) {
                        return new AdapterAutoAppointmentBindingImpl(mapperComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_auto_appointment is invalid. Received: " + tag);
                }
                // This layout exists in the default, layout-port and layout-land resource folders,
                // so three tags are accepted, each with its own binding class. The tag decides
                // which; the device orientation at call time is not checked.
                case  LAYOUT_BASEACTIVITYSCREENSHOT: {
                    if ("layout/base_activity_screen_shot_0".equals(tag)) {
                        return new BaseActivityScreenShotBindingImpl(mapperComponent, view);
                    }
                    if ("layout-port/base_activity_screen_shot_0".equals(tag)) {
                        return new BaseActivityScreenShotBindingPortImpl(mapperComponent, view);
                    }
                    if ("layout-land/base_activity_screen_shot_0".equals(tag)) {
                        return new BaseActivityScreenShotBindingLandImpl(mapperComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for base_activity_screen_shot is invalid. Received: " + tag);
                }
                case  LAYOUT_DLGAUTOAPPOINTMENT: {
                    if ("layout/dlg_auto_appointment_0".equals(tag)) {
                        return new DlgAutoAppointmentBindingImpl(mapperComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dlg_auto_appointment is invalid. Received: " + tag);
                }
                case  LAYOUT_DLGAUTOMOREAPPOINTMENT: {
                    if ("layout/dlg_auto_more_appointment_0".equals(tag)) {
                        return new DlgAutoMoreAppointmentBindingImpl(mapperComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dlg_auto_more_appointment is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Returns null for empty input. For a known layout it only checks that the first view has a
     * tag; past that check it returns null for every layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View[] view,
            int layoutId) {
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Looks up the tag in InnerLayoutIdLookup. All three base_activity_screen_shot tags give the
     * same layout id, and an unknown tag gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Only id 0 is known, naming "_all"; SparseArray.get gives null for any other id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Builds a new list on each call, holding one mapper per library module; the capacity 6 equals
     * the entries added.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.obvalia.compose.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
        result.add(new com.obvalia.task_cache.DataBinderMapperImpl());
        return result;
    }

    /**
     * Binding variable names keyed by id, read only by convertBrIdToString.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Maps tag strings to layout resource ids, the inverse of the tag checks in getDataBinder. As
     * a holder class, it is initialized on first use.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/adapter_auto_appointment_0", R.layout.adapter_auto_appointment);
            sKeys.put("layout/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
            sKeys.put("layout-port/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
            sKeys.put("layout-land/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
            sKeys.put("layout/dlg_auto_appointment_0", R.layout.dlg_auto_appointment);
            sKeys.put("layout/dlg_auto_more_appointment_0", R.layout.dlg_auto_more_appointment);
        }
    }
}

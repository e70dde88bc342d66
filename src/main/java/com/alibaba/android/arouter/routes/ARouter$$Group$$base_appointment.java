/*
 * Registers a paired activity path and fragment path in base_appointment, so callers can either
 * launch the screen or get it as a fragment by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.base.appointment.schedule.OtherScheduleTableActivity;
import com.obvalia.base.appointment.schedule.OtherScheduleTableFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$base_appointment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "refer_url" is tagged 8, ARouter's ordinal for String, and "option" is tagged 9, its ordinal
    // for Serializable. The fragment route below declares no extras.
    atlas.put("/base_appointment/schedule/activity/otherscheduletable", RouteMeta.build(RouteType.ACTIVITY, OtherScheduleTableActivity.class, "/base_appointment/schedule/activity/otherscheduletable", "base_appointment", new HashMap<String, Integer>() {{put("refer_url", 8); put("option", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/base_appointment/schedule/fragment/otherscheduletable", RouteMeta.build(RouteType.FRAGMENT, OtherScheduleTableFragment.class, "/base_appointment/schedule/fragment/otherscheduletable", "base_appointment", null, -1, Integer.MIN_VALUE));
  }
}

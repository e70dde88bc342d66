/*
 * Registers eight provider routes in the classroom group, and no activities or fragments, so
 * callers get each of them as a service object by path rather than navigating to it. ARouter fills
 * the map on the first lookup of any classroom path, creates each provider on its own first
 * request and reuses it after that.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.classroom.component.ClassRoomProgressDialogServiceImpl;
import com.rendavel.classroom.component.ClassRoomServiceImpl;
import com.rendavel.classroom.component.ClassroomBuilderService;
import com.rendavel.classroom.component.ClassroomTestService;
import com.rendavel.classroom.component.EnterClassroomService;
import com.rendavel.classroom.component.IntensiveClassroomService;
import com.rendavel.classroom.component.OfflinePackageNewService;
import com.rendavel.classroom.component.RendaVelWebViewServiceImpl;

import java.util.Map;

public class ARouter$$Group$$classroom implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This path is outside the "/classroom/service" prefix that most entries here use. Only the
    // first segment picks the group, so it still loads from this table.
    atlas.put("/classroom/aiclass/direct/enter", RouteMeta.build(RouteType.PROVIDER, IntensiveClassroomService.class, "/classroom/aiclass/direct/enter", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/class/progress/dialog", RouteMeta.build(RouteType.PROVIDER, ClassRoomProgressDialogServiceImpl.class, "/classroom/class/progress/dialog", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/service/classroom", RouteMeta.build(RouteType.PROVIDER, ClassRoomServiceImpl.class, "/classroom/service/classroom", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/service/classroom/builder", RouteMeta.build(RouteType.PROVIDER, ClassroomBuilderService.class, "/classroom/service/classroom/builder", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/service/classroom/test", RouteMeta.build(RouteType.PROVIDER, ClassroomTestService.class, "/classroom/service/classroom/test", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/service/open/classroom", RouteMeta.build(RouteType.PROVIDER, EnterClassroomService.class, "/classroom/service/open/classroom", "classroom", null, -1, Integer.MIN_VALUE));
    atlas.put("/classroom/service/open/offline/package", RouteMeta.build(RouteType.PROVIDER, OfflinePackageNewService.class, "/classroom/service/open/offline/package", "classroom", null, -1, Integer.MIN_VALUE));
    // The class names end in either Impl or Service, but a PROVIDER route only needs a class that
    // implements ARouter's IProvider, so callers depend on the path key alone.
    atlas.put("/classroom/service/web", RouteMeta.build(RouteType.PROVIDER, RendaVelWebViewServiceImpl.class, "/classroom/service/web", "classroom", null, -1, Integer.MIN_VALUE));
  }
}

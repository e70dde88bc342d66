/*
 * Registers the junior_afterclass module's study-diary sharing, highlight and classroom-star
 * services with the router, each keyed by its interface's fully qualified name. Every entry is a
 * PROVIDER route in group junior_afterclass. Each is built with null parameter types, priority -1
 * and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.junior.afterclass.provider.CheckStudyDiaryShareServiceImpl;
import cn.obvalia.junior.afterclass.provider.ClassRoomStarDialogDialogServiceImpl;
import cn.obvalia.junior.afterclass.provider.HighLightServiceImpl;
import cn.obvalia.junior.afterclass.provider.StudyDiaryShareServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$junior_afterclass implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Path and group agree: the group string equals the path's first segment, here
        // junior_afterclass for /junior_afterclass/service/CheckStudyDiaryShare.
        providers.put("com.obvalia.talk.baseservice.service.CheckStudyDiaryShareService", RouteMeta.build(RouteType.PROVIDER, CheckStudyDiaryShareServiceImpl.class, "/junior_afterclass/service/CheckStudyDiaryShare", "junior_afterclass", null, -1, Integer.MIN_VALUE));
        // The path need not mirror the class name: StudyDiaryShareServiceImpl sits at
        // /junior_afterclass/service/class/report/share.
        providers.put("com.obvalia.talk.baseservice.service.StudyDiaryShareService", RouteMeta.build(RouteType.PROVIDER, StudyDiaryShareServiceImpl.class, "/junior_afterclass/service/class/report/share", "junior_afterclass", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.HighLightService", RouteMeta.build(RouteType.PROVIDER, HighLightServiceImpl.class, "/junior_afterclass/service/hightlight", "junior_afterclass", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.ClassRoomStarDialogService", RouteMeta.build(RouteType.PROVIDER, ClassRoomStarDialogDialogServiceImpl.class, "/junior_afterclass/service/show_class_room_star", "junior_afterclass", null, -1, Integer.MIN_VALUE));
    }
}

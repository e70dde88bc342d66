/*
 * Adds two interceptors to the router's priority-keyed map, WebLinkInterceptor at 10 and
 * CourseAppointmentTimeSelectInterceptor at 11, each under its own priority key so neither entry
 * replaces the other.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.talk_junior.config.CourseAppointmentTimeSelectInterceptor;
import cn.obvalia.talk_junior.config.WebLinkInterceptor;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

public class ARouter$$Interceptors$$talk_junior implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(10, WebLinkInterceptor.class);
        interceptors.put(11, CourseAppointmentTimeSelectInterceptor.class);
    }
}

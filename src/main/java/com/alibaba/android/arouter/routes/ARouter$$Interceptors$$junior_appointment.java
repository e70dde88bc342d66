/*
 * Registers one interceptor for the junior_appointment module: loadInto puts
 * AppointmentInterceptor under priority key 6 in the map the router gathers its interceptor groups
 * into.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.junior.appointment.component.interceptor.AppointmentInterceptor;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

public class ARouter$$Interceptors$$junior_appointment implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(6, AppointmentInterceptor.class);
    }
}

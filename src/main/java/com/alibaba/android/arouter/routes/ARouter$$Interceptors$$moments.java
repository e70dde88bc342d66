/*
 * Registers one interceptor for the moments module: loadInto puts CustomerProfileInterceptor under
 * priority key 9 in the map the router gathers its interceptor groups into.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.moments.component.CustomerProfileInterceptor;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;

import java.util.Map;

public class ARouter$$Interceptors$$moments implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(9, CustomerProfileInterceptor.class);
    }
}

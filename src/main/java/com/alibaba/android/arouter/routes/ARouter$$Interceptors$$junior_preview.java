/*
 * Registers one interceptor for the junior_preview module: loadInto puts PreviewPlayInterceptor
 * under priority key 8 in the map the router gathers its interceptor groups into.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.obvalia.preview.PreviewPlayInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$junior_preview implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(8, PreviewPlayInterceptor.class);
    }
}

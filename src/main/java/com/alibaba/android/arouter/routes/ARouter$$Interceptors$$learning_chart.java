/*
 * Registers one interceptor for the learning_chart module: loadInto puts LearningChartInterceptor
 * under priority key 7 in the map the router gathers its interceptor groups into.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.obvalia.learning.chart.LearningChartInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$learning_chart implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(7, LearningChartInterceptor.class);
    }
}

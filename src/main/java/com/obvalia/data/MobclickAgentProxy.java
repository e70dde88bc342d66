/*
 * Sends analytics events to MobclickAgent's onEvent through reflection, looking up each overload
 * once and keeping it in a static field for later calls. The two entry points share the class and
 * the enabled flag. Any exception from lookup or invocation is swallowed, so a failed report is
 * dropped without a trace.
 */
package com.obvalia.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射调用 MobclickAgent.onEvent，并缓存查到的方法。
 */
class MobclickAgentProxy {
    /**
     * Cached two-argument and map overloads; null until the first successful lookup.
     */
    static Method onEventMethod;
    static Method onEventWithMapMethod;
    static Class mobclickAgentClass;
    /**
     * When false, both methods return at once without reporting.
     */
    static boolean enabled = true;

    public static void onEvent(Context context, String event) {
        try {
            if(!enabled){
                return;
            }

            // After the first call, the looked-up method is reused without another lookup.
            if(onEventMethod != null){
                onEventMethod.invoke(null, context, event);
                return;
            }
            if(mobclickAgentClass == null){
                mobclickAgentClass = MobclickAgent.class;
            }
            if(mobclickAgentClass != null){
                enabled = true;
                Method method = mobclickAgentClass.getDeclaredMethod("onEvent", Context.class, String.class);
                method.setAccessible(true);
                onEventMethod = method;
                // onEvent is static, so invoke is given null as the target.
                method.invoke(null, context, event);
            }else{
                enabled = false;
            }
        } catch (Exception e) {

        }
    }

    public static void onEventWithMap(Context context, String event, Map map) {
        try {
            if(!enabled){
                return;
            }

            if(onEventWithMapMethod != null){
                onEventWithMapMethod.invoke(null, context, event, map);
                return;
            }
            if(mobclickAgentClass == null){
                mobclickAgentClass = MobclickAgent.class;
            }
            if(mobclickAgentClass != null){
                enabled = true;
                // The map overload has its own cache field, so the first map event does its own
                // lookup even after onEvent has cached its method.
                Method method = mobclickAgentClass.getDeclaredMethod("onEvent", Context.class, String.class, Map.class);
                method.setAccessible(true);
                onEventWithMapMethod = method;
                method.invoke(null, context, event, map);
            }else{
                enabled = false;
            }
        } catch (Exception e) {

        }
    }
}

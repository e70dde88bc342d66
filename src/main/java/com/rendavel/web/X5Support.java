/*
 * Supplies the reflective Backend that WebEngineProbe uses, and logs the probe and delegate
 * fallback outcomes under the tag RendavelWebView. Classes are looked up by name with
 * initialization turned off, so their static initializers do not run during detection. Any
 * Throwable from the lookup counts as the class being absent.
 */
package com.rendavel.web;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Detects the TBS (X5) WebView through reflection and logs fallbacks to the system WebView.
 */
final class X5Support {
    static boolean isClassAvailable(String className) {
        return classExists(className);
    }

    static WebEngineProbe.Result probeTbsEngine() {
        WebEngineProbe.Result result = WebEngineProbe.probe(new WebEngineProbe.Backend() {
            @Override
            public boolean isTbsAvailable() {
                return X5Support.isClassAvailable("com.tencent.smtt.sdk.WebView");
            }

            @Override
            public boolean isX5Core() throws ClassNotFoundException,
                    IllegalAccessException,
                    NoSuchMethodException,
                    InvocationTargetException {
                Class<?> qbSdkClass = Class.forName("com.tencent.smtt.sdk.QbSdk",
                        false,
                        X5Support.class.getClassLoader());
                Method isX5CoreMethod = qbSdkClass.getMethod("isX5Core");
                Object result = isX5CoreMethod.invoke(null);
                // The static isX5Core method is invoked with a null receiver, and a null or
                // non-Boolean result counts as false.
                return result instanceof Boolean && ((Boolean) result);
            }
        });
        if (result.getFailure() != null) {
            // Only a recorded failure is logged, at debug level, and a plain absence of the engine
            // stays silent.
            Log.d("RendavelWebView", "TBS engine probe unavailable: " + result.getFailure().name());
        }
        return result;
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className, false, X5Support.class.getClassLoader());
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A null reason means the preferred delegate was built, so nothing is logged.
     */
    static void logFallbackReason(WebDelegateFallbackReason reason) {
        if (reason != null) {
            Log.w("RendavelWebView", "TBS delegate unavailable; using system WebView: " + reason.name());
        }
    }
}

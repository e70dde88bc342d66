/*
 * Proxy handler that logs every call and answers getInstalledPackages with a list holding only
 * packageInfo. It forwards all other calls to target with the same arguments.
 */
package com.obvalia.utils.hook;

import android.content.pm.PackageInfo;

import com.obvalia.utils.LogEx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HookHandler implements InvocationHandler {
    private Object target;

    private PackageInfo packageInfo;

    /**
     * With no packageInfo set, returns null rather than an empty list.
     */
    private Object buildPackageList() {
        if (null == packageInfo) {
            return null;
        }

        List<PackageInfo> list = new ArrayList<>();
        list.add(packageInfo);

        return list;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        LogEx.log("hook pms");
        //　打印日志
        LogEx.log(
                "method:"
                        + method.getName()
                        + " called with args:"
                        + Arrays.toString(objects));
        // 取出方法名是这个的方法
        if (method.getName().equals("getInstalledPackages")) {
            // Matched by name alone, so every overload of that method is answered here.
            return buildPackageList();
        }

        // 如果不是这个方法，就直接把原来的方法放行，并且不自己处理。
        return method.invoke(this.target, objects);
    }
}

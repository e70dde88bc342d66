/*
 * Offers three ways to read a named boolean feature switch from the manager's current in-memory
 * list. The callback form queues names that are not loaded yet, for later. The plain check falls
 * back to false, and the third falls back to a default given by the caller. Every value that is
 * found is passed to DataReport.
 */
package cn.cydevex.gray;

import android.text.TextUtils;
import android.util.Pair;

public class FunctionGray {

    public static void getGrayValueAsync(String name, IGrayValueGetter grayValueGetter) {
        if (TextUtils.isEmpty(name) || grayValueGetter == null) {
            return;
        }

        Pair gray = GrayManager.getInstance().findGrayPair(name);

        if (gray != null) {
            grayValueGetter.onValueReady(name, (Boolean) gray.second);
            DataReport.report(name, (Boolean) gray.second, false);
        } else {
            grayValueGetter.onError(name);
            GrayBean bean = new GrayBean(name, grayValueGetter);
            GrayObserver.getInstance().addPending(bean);
        }
    }

    public static boolean isGrayEnabled(String name) {
        boolean enabled = false;
        if (TextUtils.isEmpty(name)) {
            return enabled;
        }
        Pair gray = GrayManager.getInstance().findGrayPair(name);
        if (gray == null) {
            return enabled;
        }

        DataReport.report(name, (Boolean) gray.second, false);

        return (Boolean) gray.second;
    }

    public static boolean getGrayValueOrDefault(String name, boolean defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        Pair gray = GrayManager.getInstance().findGrayPair(name);
        if (gray == null) {
            DataReport.report(name, defaultValue, true);
            return defaultValue;
        }

        DataReport.report(name, (Boolean) gray.second, false);
        return (Boolean) gray.second;
    }
}

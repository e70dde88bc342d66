// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by Maven Central: only the members this app calls.
package me.jessyan.autosize.external;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Adapt settings for pages (e.g. third-party activities) that cannot implement the interfaces. */
public class ExternalAdaptManager {
    private final List<String> cancelAdaptList = new ArrayList<>();
    private final Map<String, ExternalAdaptInfo> externalAdaptInfos = new HashMap<>();
    private boolean isRun;

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        cancelAdaptList.add(targetClass.getCanonicalName());
        isRun = true;
        return this;
    }

    public synchronized ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> targetClass, ExternalAdaptInfo info) {
        externalAdaptInfos.put(targetClass.getCanonicalName(), info);
        isRun = true;
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> targetClass) {
        return cancelAdaptList.contains(targetClass.getCanonicalName());
    }

    public synchronized ExternalAdaptInfo getExternalAdaptInfoOfActivity(Class<?> targetClass) {
        return externalAdaptInfos.get(targetClass.getCanonicalName());
    }

    public boolean isRun() {
        return isRun;
    }
}

/*
 * Holds callback requests whose switch was not loaded yet, and answers them once a feature list
 * has been parsed. Found values are reported, delivered through onValueChanged and removed from
 * the queue. Names that are still missing get onNotReady and stay queued, so they are retried
 * after each later parse.
 */
package cn.cydevex.gray;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GrayObserver {
    private List<GrayBean> pendingBeans = new CopyOnWriteArrayList<>();
    private static volatile GrayObserver sInstance;

    public static GrayObserver getInstance() {
        if (sInstance == null) {
            synchronized (GrayObserver.class) {
                if (sInstance == null) {
                    sInstance = new GrayObserver();
                }
            }
        }
        return sInstance;
    }

    private GrayObserver() {}

    public void resolvePending(List<GrayBean> grayBeans) {
        // A copy-on-write list is iterated over a snapshot, so removing inside the loop is allowed
        // and skips no entries.
        for (GrayBean bean : pendingBeans) {
            Pair value = findValue(bean.getName(), grayBeans);
            // not found in the current config
            if (value == null) {
                bean.getGetter().onNotReady(bean.getName());
                continue;
            }
            DataReport.report(bean.getName(), (Boolean) value.second, false);
            bean.getGetter().onValueChanged(bean.getName(), (Boolean) value.second);
            pendingBeans.remove(bean);
        }
    }

    private Pair findValue(String name, List<GrayBean> grayBeans) {
        for (GrayBean bean : grayBeans) {
            if (name.equals(bean.getName())) {
                return new Pair(true, bean.getValue());
            }
        }
        return null;
    }

    public void addPending(GrayBean bean) {
        // GrayBean does not override equals, so contains compares identity, and two requests for
        // the same name are both queued.
        if (!pendingBeans.contains(bean)) {
            pendingBeans.add(bean);
        }
    }
}

/*
 * Collects tagged debug messages and shows them as toasts. A message is shown only if its tag
 * matches a filter list loaded from shared preferences. An empty filter list lets every tag
 * through. Messages that arrive during a 5.5 second cooldown are batched into the next toast.
 */
package com.obvalia.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class ToastEventHelper {
    private StringBuilder pendingMessages = new StringBuilder();
    private boolean isCoolingDown = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Set<String> filters = new LinkedHashSet<>();
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            isCoolingDown = false;
            flushMessages();
        }
    };

    ToastEventHelper() {
        loadFilters();
    }

    private void loadFilters() {
        String tagString = AppInstanceHelper.getInstance().getSharedPreferences().getString("UM_TOAST_FILTER", "");
        // The stored filter string is split on a fixed separator, and empty pieces are skipped.
        String[] tagArray = tagString.split("xxxffff");
        for (String tag : tagArray) {
            if (!TextUtils.isEmpty(tag)) {
                filters.add(tag);
            }
        }
    }

    private void flushMessages() {
        // During a cooldown, messages only build up in pendingMessages. flushRunnable clears the
        // flag and shows the whole batch as one toast, which starts a new cooldown.
        if (!isCoolingDown && !TextUtils.isEmpty(pendingMessages)) {
            ToastUtil.show(pendingMessages.toString());
            pendingMessages = new StringBuilder();
            isCoolingDown = true;
            handler.postDelayed(flushRunnable, 5500);
        }
    }

    void addMessage(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        // Tag matching ignores case, so the tag "Pay" passes the filter "pay". A tag with no
        // matching filter is dropped.
        if (null != filters && filters.size() > 0) {
            boolean filtered = false;

            for (String filter : filters) {
                if (tag.toLowerCase().equals(filter.toLowerCase())) {
                    filtered = true;
                    break;
                }
            }

            if (!filtered) {
                return;
            }
        }

        pendingMessages.append(tag + " -- " + msg + "\n");
        flushMessages();
    }

}

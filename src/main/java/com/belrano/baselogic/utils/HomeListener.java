/*
 * Tells one listener when the app moves to the foreground or background. It registers a receiver
 * for ACTION_CLOSE_SYSTEM_DIALOGS on the LocalBroadcastManager and checks its "reason" extra
 * against two app-specific strings. startWatch registers a new receiver and gives it the current
 * listener; stopWatch unregisters and drops it. Only broadcasts sent through LocalBroadcastManager
 * in this process arrive.
 */
package com.belrano.baselogic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvalia.utils.LogEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HomeListener {
    /**
     * Read only in startWatch and stopWatch, so changing it while watching does not affect the
     * running receiver.
     */
    private OnHomePressedListener listener;
    private InnerReceiver receiver;

    public interface OnHomePressedListener {
        void onForeground();

        void onBackground();
    }

    public void setListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch(Context context) {
        // A second startWatch without stopWatch does nothing, and a newly set listener is not
        // picked up.
        if (null == receiver) {
            LogEx.d("start watch");
            receiver = new InnerReceiver();

            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // Only a weak reference is held, so the listener must be kept alive elsewhere or it
            // stops receiving calls.
            receiver.addListener(listener);
        }
    }

    public void stopWatch(Context context) {
        if (receiver != null) {
            LogEx.d("stop watch");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver.removeListener(listener);
            receiver = null;
        }
    }

    private static class InnerReceiver extends BroadcastReceiver {
        private ArrayList<WeakReference<OnHomePressedListener>>
                listeners = new ArrayList<>();

        /**
         * Entries whose referent has been collected are skipped but stay in the list.
         */
        private void notifyBackground() {
            int count = listeners.size();
            for (int i = 0; i < count; ++i) {
                WeakReference<OnHomePressedListener> listener = listeners.get(i);
                if (listener != null && listener.get() != null) {
                    listener.get().onBackground();
                }
            }
        }

        private void notifyForeground() {
            int count = listeners.size();
            for (int i = 0; i < count; ++i) {
                WeakReference<OnHomePressedListener> listener = listeners.get(i);
                if (listener != null && listener.get() != null) {
                    listener.get().onForeground();
                }
            }
        }

        public void addListener(OnHomePressedListener listener) {
            listeners.add(new WeakReference<>(listener));
        }

        public void removeListener(OnHomePressedListener listener) {
            // Matches by identity against the referent; passing null also matches entries whose
            // referent was collected.
            for (int i = 0; i < listeners.size(); ++i) {
                WeakReference<OnHomePressedListener> data = listeners.get(i);

                if (listener == data.get()) {
                    listeners.remove(data);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The reason extra is logged for every broadcast before the action is checked.
            LogEx.d("reason : " + intent.getStringExtra("reason"));
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra("reason");
                // Any other reason is ignored.
                if ("rendavel-app-foreground".equals(reason)) {
                    // 返回前台
                    notifyForeground();
                } else if ("rendavel-app-background".equals(reason)) {
                    // 返回后台
                    notifyBackground();
                }
            }
        }
    }
}

/*
 * Singleton that receives push messages through PushMessageHandler, keeps only two badge message
 * codes and fans them out to registered OnNewMessageListener callbacks with a gain flag.
 * Registration happens once, in the private constructor, the first time getInstance runs.
 */
package com.obvalia.talk.baseservice.badge;

import cn.weldalor.push.distribute.PushMessageHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class BadgeManager implements PushMessageHandler.MessageHandler2 {
    private static BadgeManager instance;
    /**
     * Copy-on-write set: a listener added twice is stored once, and notifyListeners iterates a
     * snapshot, so a listener may add or remove listeners inside its callback without affecting
     * the current pass.
     */
    private final CopyOnWriteArraySet<OnNewMessageListener> listeners =
            new CopyOnWriteArraySet<>();

    private BadgeManager() {
        PushMessageHandler.register(this, this);
    }

    public static BadgeManager getInstance() {
        if (null == instance) {
            instance = new BadgeManager();
        }

        return instance;
    }

    private void notifyListeners(boolean gain, JSONObject jsonObject) {
        Iterator<OnNewMessageListener> it =
                listeners.iterator();
        while (it.hasNext()) {
            OnNewMessageListener listener = it.next();
            listener.onNewMessage(gain, jsonObject);
        }
    }

    public interface OnNewMessageListener {
        void onNewMessage(boolean gain, JSONObject jsonObject);
    }

    public void addListener(OnNewMessageListener listener) {
        if (null == listener) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(OnNewMessageListener listener) {
        if (null == listener) {
            return;
        }

        listeners.remove(listener);
    }

    @Override
    public void onMessage(int i, JSONObject jsonObject) {
        if (i < 7000 || i > 8000) {
            return;
        }

        // only the badge push types are handled
        switch (i) {
            case 7002:
            case 7004:
                // 7004 gives gain true and 7002 gives false, e.g. a 7002 push reaches listeners as
                // onNewMessage(false, json); other codes in 7000..8000 are ignored.
                boolean gain = i == 7004;
                notifyListeners(gain, jsonObject);
                break;
        }
    }
}

package com.obvalia.baselogic.mdeia

import org.json.JSONArray

object VideoActionManager {
    private val observers = HashMap<String, VideoActionObserver>()

    /**
     * Each observer is notified at most once: it is removed right before its callback, so a second
     * dispatch for the same tag does nothing until it is registered again.
     */
    fun dispatchActions(tag: String, pauseAction: JSONArray, dragAction: JSONArray) {
        observers.remove(tag)?.let {
            it.onActions(pauseAction, dragAction)
        }
    }

    /**
     * Registering under an existing tag replaces the earlier observer without notifying it.
     */
    fun registerObserver(tag: String, observer: VideoActionObserver) {
        observers[tag] = observer
    }
}

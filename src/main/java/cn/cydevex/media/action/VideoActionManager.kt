/*
 * Hands pause and drag action arrays to the observer registered under a tag. Each registration
 * serves one dispatch, because dispatching removes it. A tag with no observer is ignored, and
 * registering a tag again replaces its observer.
 */
package cn.cydevex.media.action

import org.json.JSONArray

object VideoActionManager {
    private val observers: HashMap<String, VideoActionObserver?> = HashMap()

    fun dispatchActions(
        tag: String, pauseAction: JSONArray,
        dragAction: JSONArray
    ) {
        observers.remove(tag)?.let {
            it.onActions(pauseAction, dragAction)
        }
    }

    fun registerObserver(tag: String, observer: VideoActionObserver) {
        observers[tag] = observer
    }

}

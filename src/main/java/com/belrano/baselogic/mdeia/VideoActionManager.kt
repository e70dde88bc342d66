/*
 * Keeps one VideoActionObserver per tag and delivers a single pause and drag report to it:
 * dispatching to a tag calls that observer, then unregisters it.
 */
package com.belrano.baselogic.mdeia

import java.util.HashMap
import org.json.JSONArray

/**
 * 视频的操作，观察者，视频的 拖动。暂停
 *
 */
object  VideoActionManager {
    private val  observers = HashMap<String,VideoActionObserver>()

    fun dispatchAction(tag:String,pauseAction: JSONArray,dragAction:JSONArray){
        observers[tag]?.let{
            it.onVideoAction(pauseAction,dragAction)
            observers.remove(tag)
        }
    }


    fun registerObserver(tag: String, observer: VideoActionObserver){
        observers[tag] = observer
    }

}

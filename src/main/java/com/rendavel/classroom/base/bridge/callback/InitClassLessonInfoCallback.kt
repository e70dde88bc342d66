/*
 * Receives lesson information as a JSON object.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitClassLessonInfoCallback {

    fun onLessonInfo(info: JSONObject)

}

/*
 * Registers, during early app initialization, a route that gathers lesson identifiers from the
 * incoming route parameters into a JSON object and passes it to the vice-course feedback check.
 * Nothing is done at the delayed initialization stage.
 */
package cn.obvalia.junior.afterclass.route

import android.app.Activity
import android.content.Context
import cn.obvalia.junior.afterclass.dialog.ViceCourseFeedBackDialog
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route
import org.json.JSONException
import org.json.JSONObject

class AfterClassModule : IAutoInitializer {
    override fun preInitialize(context: Context) {
        registerRoutes()
    }

    override fun delayInitialize(context: Context) {

    }

    private fun registerRoutes() {
        // The handler copies five parameters under the same key names and always returns true, so
        // the route counts as handled even if building the JSON fails.
        Route.instance().register("/improve/course/feedback", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val object1 = JSONObject()

                try {
                    object1.put(QUESTION_COUNT, param.getInt("questionCount"))
                    object1.put(STAMP, param.getLong("stamp"))
                    object1.put(UID, param.getLong("uid"))
                    object1.put(SEC_ID, param.getLong("secid"))
                    object1.put(ROOM_ID, param.getLong("roomid"))

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // If a put throws, the object keeps only the keys added before the failure, and
                // the check still runs with that partial data.
                ViceCourseFeedBackDialog.checkHaveFeedback(object1)
                return true
            }
        })

    }

    companion object {
        private val QUESTION_COUNT = "questionCount"
        private val STAMP = "stamp"
        private val UID = "uid"
        private val SEC_ID = "secid"
        private val ROOM_ID = "roomid"
    }

}

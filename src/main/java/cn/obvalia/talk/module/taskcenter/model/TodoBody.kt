package cn.obvalia.talk.module.taskcenter.model

import org.json.JSONObject

/**
 * What a task's button opens ("todobody"): the route it goes to.
 */
class TodoBody(val route: String) {

    companion object {
        /**
         * A missing body, or one without a route, gives null: the task then has nothing to open.
         */
        fun parse(json: JSONObject?): TodoBody? {
            val route = json?.optString("route")
            return if (route.isNullOrEmpty()) null else TodoBody(route)
        }
    }
}

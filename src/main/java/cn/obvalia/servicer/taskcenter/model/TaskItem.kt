package cn.obvalia.servicer.taskcenter.model

import org.json.JSONArray

/**
 * One review-recording task of the teacher's task center: the classroom it records in (classId,
 * roomId), the courseware ids (kid, rewId), its cover and its status (1 to record, 3 submitted, 4 to
 * record again, 5 passed).
 */
data class TaskItem(
    val taskId: Long,
    val classId: Long,
    val roomId: Long,
    val kid: Long,
    val rewId: Long,
    val status: Int,
    val imageUrl: String?
) {
    companion object {
        /** Each entry of the server's items array becomes one task, in order. */
        fun parse(items: JSONArray): List<TaskItem> {
            val tasks = ArrayList<TaskItem>()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                tasks.add(
                    TaskItem(
                        item.optLong("taskid"),
                        item.optLong("classid"),
                        item.optLong("roomid"),
                        item.optLong("kid"),
                        item.optLong("rewid"),
                        item.optInt("status"),
                        if (item.isNull("imageurl")) null else item.optString("imageurl")
                    )
                )
            }
            return tasks
        }
    }
}

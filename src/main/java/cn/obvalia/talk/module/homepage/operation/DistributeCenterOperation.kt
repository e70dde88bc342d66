/*
 * Asks the server whether the distribution center has new content and reports the answer as a
 * Boolean.
 */
package cn.obvalia.talk.module.homepage.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object DistributeCenterOperation {

    /**
     * Anything short of a successful result with a positive "count" in "ent" gives false: count 3
     * gives true, while 0, a missing count or a failed request give false.
     */
    private fun dispatchHasNewResult(success: (Boolean) -> Unit, task: HttpTask?) {
        val curResult = task?.result
        if (task != null && curResult != null && curResult.success) {
            val ent = task.result.data?.optJSONObject("ent")
            success((ent?.optInt("count") ?: 0) > 0)
        } else {
            success(false)
        }
    }

    /**
     * 查询分发中心是否有新内容
     */
    fun requestHasNew(
        owner: LifecycleOwner?,
        success: (Boolean) -> Unit
    ) {
        HttpTaskBuilder("/kidapi/dispatch/auto/appointment/tea/hasnew")
            .setLifecycleOwner(owner)
            .setListener { task -> dispatchHasNewResult(success, task) }
            .build()
    }
}

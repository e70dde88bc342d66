/*
 * Keeps one shared instance that fetches the list of problem types from a feedback endpoint and
 * stores the parsed key and value pairs. requestProblemTypes sends the request, and the response
 * listener hands the task to the companion's onProblemTypesLoaded, which fills that instance's
 * list. release empties the list and drops the instance, so the next getInstance call builds a new
 * one that fetches again.
 */
package com.jalroria.classroom.newroom.operation

import androidx.databinding.ObservableArrayList
import com.rendavel.onlineclass.classroom.model.ProblemType
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

class ClassRoomHelpOperation private constructor() {

    private var problemTypes: ArrayList<ProblemType>? = null

    private fun clearProblemTypes() {
        problemTypes?.clear()
        problemTypes = null
    }

    fun requestProblemTypes() {
        // Requests only in the teacher app and only while no list is held; a successful reply with
        // no items leaves the list null, so the next call asks again.
        if (BaseApp.isTeacherApp() && problemTypes == null)
            HttpTaskBuilder("/teacherapi/feedback/up/type")
                .setListener { task ->
                    task?.let {
                        onProblemTypesLoaded(this, task)
                    }
                }
                .execute()
    }

    companion object {

        /**
         * Volatile so that the unsynchronized read in getInstance sees a write made inside the
         * lock.
         */
        @Volatile private var instance : ClassRoomHelpOperation? = null

        fun getInstance() : ClassRoomHelpOperation {
            return instance ?: synchronized(this) {
                instance ?: ClassRoomHelpOperation().also {
                    instance = it
                }
            }
        }

        fun release() {
            synchronized(this) {
                instance?.let {
                    it.clearProblemTypes()
                }
                instance = null
            }
        }

        private fun onProblemTypesLoaded(instance: ClassRoomHelpOperation, task: HttpTask?) {
            task?.let {
                when {
                    // Any reply without success set is ignored; otherwise items come from
                    // data.ent.items, and entries that are not JSON objects are skipped, so
                    // [{"key":"a","value":"b"}, 5] adds one ProblemType.
                    it.result?.success == true -> {
                        val itemsResult: JSONObject? = it.result?.data?.optJSONObject("ent")

                        itemsResult?.let { items ->
                            val dataArray = items.optJSONArray("items")

                            dataArray?.let { dataList ->
                                for (i in 0 until dataList.length()) {
                                    dataList.optJSONObject(i)?.let { jsonObj ->
                                        if (instance.problemTypes == null)
                                            instance.problemTypes = ObservableArrayList<ProblemType>()
                                        instance.problemTypes?.add(ProblemType(jsonObj.optString("key"), jsonObj.optString("value")))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
    }
}

/*
 * Requests icon entries for the given position type at construction, bound to the owner's
 * lifecycle, and passes them to resultData, the only way callers get the data.
 */
package com.obvalia.padmain.model

import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

class HomeJinGangModel(owner: LifecycleOwner?, positionType: Int, resultData: (dataList: ObservableArrayList<MyMineModel>) -> Unit) {

    init {
        HttpTaskBuilder("/kidapi/kidstudentother/icon/jingang/list")
            .addParam("positiontype", positionType)
            .bindLifecycle(owner)
            .setListener {
                handleResult(resultData, it)
            }
            .execute()
    }

    private fun handleResult(resultData: (dataList: ObservableArrayList<MyMineModel>) -> Unit, task: HttpTask) {
        val dataList = ObservableArrayList<MyMineModel>()
        if (task.result.success) {
            try {
                // A missing "ent" or "items" node or a bad element throws and is swallowed,
                // leaving only entries parsed before the failure; resultData still runs, with an
                // empty list if the request failed.
                MyMineModel.parseList(task.result.data.optJSONObject("ent").optJSONArray("items"), dataList)
            } catch (e: Exception) {
            }
        }
        resultData.invoke(dataList)
    }

}

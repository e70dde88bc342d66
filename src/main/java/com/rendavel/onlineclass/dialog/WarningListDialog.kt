/*
 * Shows a list of warnings and a single button, both filled from param. The list holder copies
 * each object of the "contents" array in param?.m() into an ObservableArrayList. It passes this
 * list to WarningAdapter and uses a vertical LinearLayoutManager. The button holder sets the label
 * and click handling.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.widget.TextView

import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.obvalia.talk.module.classroom.classroom.R

import com.rendavel.onlineclass.adapter.WarningAdapter
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

import org.json.JSONObject

class WarningListDialog(
    activity: Activity,
    param: Param?,
    normalResult: () -> Unit
) : RendaVelDialog(activity, R.layout.j) {

    init {

        addViewHolder(object : ViewHolder<RecyclerView>(R.id.T) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                val list = param?.m()?.optJSONArray("contents")
                val contentList: ObservableArrayList<JSONObject?> = ObservableArrayList()
                if (list != null) {
                    val listLen = list.length()
                    for(i in 0 until listLen) {
                        // getJSONObject throws JSONException when an entry is not an object, so
                        // contents must hold only objects; a missing array leaves the list empty.
                        contentList.add(list.getJSONObject(i))
                    }
                }
                view.adapter = WarningAdapter(activity, contentList)
                view.layoutManager = LinearLayoutManager(activity)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.Y) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = param?.k("btn")
                view.setOnClickListener {
                    // The callback runs before the dialog is dismissed, the reverse of the order
                    // used in TeacherAbnormalDialog.
                    normalResult()
                    closeDialog()
                }
            }
        })
        setCancelAble(true)
    }

    fun closeDialog() {
        this.dismiss(true)
    }

}

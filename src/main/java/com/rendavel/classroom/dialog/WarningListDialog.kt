/*
 * Shows the "contents" JSON array of a Param as a RecyclerView list, with a single confirm button
 * labelled by "btn". Pressing confirm runs normalResult and then dismisses the dialog.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendavel.classroom.R
import com.rendavel.classroom.adapter.WarningAdapter
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

import org.json.JSONObject

class WarningListDialog(
    activity: Activity,
    param: Param?,
    normalResult: () -> Unit
) : RendaVelDialog(activity, R.layout.z) {

    init {
        addViewHolder(object : ViewHolder<RecyclerView>(R.id.d1) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                // Each element is read with getJSONObject, so an element that is not an object
                // throws JSONException; a missing array leaves the list empty.
                val adapter = WarningAdapter(activity, ObservableArrayList<JSONObject>().apply {
                    param?.toJson()?.optJSONArray("contents")?.let { array ->
                        for (i in 0 until array.length()) {
                            add(array.getJSONObject(i))
                        }
                    }
                })
                view.adapter = adapter
                // LinearLayoutManager defaults to a vertical list.
                view.layoutManager = LinearLayoutManager(activity)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.F1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // A null param leaves the button text null.
                view.text = param?.getString("btn")
                view.setOnClickListener { onConfirmClick(normalResult, this@WarningListDialog, it) }
            }
        })

        setCancelAble(true)
    }

    private fun onConfirmClick(
        normalResult: () -> Unit,
        dialog: WarningListDialog,
        view: View?
    ) {
        // The callback runs before the dialog closes, which is the reverse of the order in
        // TeacherAbnormalDialog's button handlers.
        normalResult()
        dialog.close()
    }

    fun close() {
        dismiss(true)
    }
}

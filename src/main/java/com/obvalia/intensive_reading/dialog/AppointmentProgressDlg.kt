/*
 * Declares view holders and a dialog subclass for an appointment progress dialog. Each holder
 * binds one view type under id 0 and writes its private state into that view in onGetView. Titles
 * and rule text go into TextViews, a record list goes into a five-column grid, and an image gets a
 * dismiss action.
 */
package com.obvalia.intensive_reading.dialog

import android.app.Activity
import android.text.TextUtils
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.intensive_reading.adapter.InteractivePictureBookAppointmentRecordAdapter
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointmentRecord
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class AppointmentProgressDlg {
    companion object {
        class ProgressDialog : RendaVelDialog(null, 0)

        class TitleHolder : ViewHolder<TextView>(0) {
            private var title: String? = null

            override fun onGetView(dialog: RendaVelDialog?, textTitle: TextView) {
                textTitle.text = title
            }
        }

        class RuleHolder : ViewHolder<TextView>(0) {
            private var ruleText: String? = null

            override fun onGetView(dialog: RendaVelDialog?, textRule: TextView) {
                textRule.text = ruleText
            }
        }

        class RuleTitleHolder : ViewHolder<TextView>(0) {
            private var ruleTitle: String? = null

            override fun onGetView(dialog: RendaVelDialog?, textRuleTitle: TextView) {
                textRuleTitle.text = ruleTitle
            }
        }

        class RuleDividerHolder : ViewHolder<TextView>(0) {
            private var prefix: String? = null
            private var suffix: String? = null

            override fun onGetView(dialog: RendaVelDialog?, textRuleDivider: TextView) {
                // TextUtils.isEmpty treats null and "" alike, so a missing suffix shows the prefix
                // alone, while prefix "A" with suffix "B" shows "AB".
                if (TextUtils.isEmpty(suffix)) {
                    textRuleDivider.text = prefix
                } else {
                    textRuleDivider.text = "$prefix$suffix"
                }
            }
        }

        class RecordsHolder : ViewHolder<GridView>(0) {
            private var activity: Activity? = null
            private var records: ArrayList<InteractivePictureBookAppointmentRecord>? = null

            override fun onGetView(dialog: RendaVelDialog?, gridAppointmentRecords: GridView) {
                // Five fixed columns with stretched widths split the grid width evenly, so twelve
                // cells lay out as rows of 5, 5 and 2.
                gridAppointmentRecords.numColumns = 5;
                gridAppointmentRecords.stretchMode = GridView.STRETCH_COLUMN_WIDTH;
                // The activity field must be set before the view is bound, because a null value
                // makes the !! throw NullPointerException.
                val adapter =
                    InteractivePictureBookAppointmentRecordAdapter(
                        activity!!)
                adapter.setItems(records)
                gridAppointmentRecords.adapter = adapter
            }
        }


        class DismissHolder : ViewHolder<ImageView>(0) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener {
                    // The click only dismisses the dialog and reports no result to any caller.
                    dialog?.dismiss(true)
                }
            }
        }
    }
}

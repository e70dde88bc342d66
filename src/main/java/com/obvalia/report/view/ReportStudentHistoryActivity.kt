/*
 * Shows one student's report history as a list, with a pop-up sheet that offers refresh and reset.
 * Callers open it through start, which puts the student id in the intent; initData reads it back
 * and hands it to the view model. Two observers then drive the list: each detail list emitted is
 * bound to the list view with a fresh adapter, and each student id emitted makes the list view
 * reload. Tapping the title shows or hides the sheet, and the sheet's selection goes back to the
 * view model.
 */
package com.obvalia.report.view

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.ui.OnItemClickListener
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityReportStudentHistoryBinding
import com.obvalia.report.model.ReportDetailList
import com.obvalia.report.view_model.ReportStudentHistoryViewModel
import java.util.ArrayList

class ReportStudentHistoryActivity :
    BaseBindingActivity<ReportStudentHistoryViewModel, ActivityReportStudentHistoryBinding>() {

    companion object {
        /**
         * The id goes in as a Long under the key "student", the same key and type that initData
         * reads, where 0 counts as no student.
         */
        fun start(context: Context, studentId: Long) {
            context.startActivity(Intent(context, ReportStudentHistoryActivity::class.java)
                .apply {
                    putExtra("student", studentId)
                })
        }

        private fun ReportStudentHistoryActivity.onFilterClick(view: View) {
            if (mBindingView.actionSheet.visibility == View.VISIBLE) {
                mBindingView.actionSheet.visibility = View.GONE
            } else {
                mBindingView.actionSheet.visibility = View.VISIBLE
            }
        }

        private fun ReportStudentHistoryActivity.onLoadFinished(studentId: Long) {
            mBindingView.queryListView.refreshData()
        }

        private fun ReportStudentHistoryActivity.onListLoaded(it: ReportDetailList) {
            // Each emission replaces the adapter, and a tap on any row only hides the action
            // sheet.
            mBindingView.queryListView.bindQuery(it, ReportStudentHistoryAdapter(this, it))
            mBindingView.queryListView.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseListAdapter2<*, *>, p1: View?, p2: Int) {
                    mBindingView.actionSheet.visibility = View.GONE
                }
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_student_history
    }

    override fun initData(): Boolean {
        // getLongExtra falls back to 0, so a missing extra and an id of 0 both end setup with
        // false.
        val studentId = intent.getLongExtra("student", 0)
        if (studentId == 0L) {
            return false
        }
        mViewModel.selectStudent(studentId)
        return true
    }

    override fun initObserver() {
        mViewModel.observeDetailList(this) {
            onListLoaded(it)
        }

        mViewModel.observeStudentId(this) {
            onLoadFinished(it)
        }

    }

    override fun initViews() {
        mBindingView.actionSheet.setConfirmButton(false)
        mBindingView.actionSheet.setArrowPosition(
            0,
            Gravity.END,
            ResourcesUtils.getDimension(this, R.dimen.report_popup_offset).toInt()
        )
        // Item ids 1 and 2 are what the selection callback receives in its list, and that list
        // decides between refresh and reset below.
        mBindingView.actionSheet.setItems(
            arrayOf(
                PopUpActionSheet.PopupItem(1, getString(R.string.report_popup_refresh)),
                PopUpActionSheet.PopupItem(2, getString(R.string.report_popup_reset))
            ).toCollection(ArrayList()),
            object : PopUpActionSheet.OnPopupActionSheetItem {
                override fun onItemsSelected(list: ArrayList<Int>) {
                    // Item 1 refreshes the list, anything else resets the student
                    if (list.contains(1)) {
                        mViewModel.refresh()
                    } else {
                        mViewModel.resetStudent()
                    }
                }
            })
    }

    override fun registerListeners() {
        mBindingView.titleText.setOnClickListener {
            onFilterClick(it)
        }
    }
}

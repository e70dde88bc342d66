/*
 * Shows a list of a student's earlier comments, with a popup filter above it. The start launcher
 * passes only a student id, and initData hands that id to the view model to load the history. The
 * view model's history and student-id data then rebuild the adapter or refresh the list. Picking a
 * filter item calls either refreshHistory or resetHistory on the view model. The filter button
 * toggles the popup, and tapping a list row hides it.
 */
package cn.obvalia.talk.module.report.view

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.view.Gravity
import android.view.View
import android.widget.ListView

import cn.cydevex.ResourceUtils
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.databinding.ActivityReportStudentHistoryBinding
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.report.model.StudentHistory
import cn.obvalia.talk.module.report.view_model.ReportStudentHistoryViewModel
import cn.obvalia.talk.utils.widgets.PopUpActionSheet

import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

/**
 * 历史评论界面
 */
class ReportStudentHistoryActivity : BaseActivity() {

    companion object ReportStudentHistoryLauncher {
        fun start(context: Context, studentId: Long) {
            val intent = Intent(context, ReportStudentHistoryActivity::class.java)
            // Here the key "student" carries a Long id, while the comment screen uses the same key
            // for a ClassRoomUser object, and each screen reads the value in its own way.
            intent.putExtra("student", studentId)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityReportStudentHistoryBinding
    private lateinit var viewModel: ReportStudentHistoryViewModel

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun bindDataViews() {
        binding = DataBindingUtil.setContentView(this, AppResources.Layout.activity_report_student_history)
    }

    override fun initViewModel() {
        viewModel = RendaVelViewModel.factory.createViewModel(application, this, ReportStudentHistoryViewModel::class.java)
    }

    override fun initObserver() {
        // Each history emission replaces the list's adapter with a new ReportLessonTypeAdapter
        // built over that history. A change of student id, by contrast, only asks the list to
        // refresh what it already holds.
        viewModel.observeHistory(this, Observer<StudentHistory> {
            binding.listReportHistory.setLoaderAdapter(it, ReportLessonTypeAdapter(this, it))
        })
        viewModel.observeStudentId(this, Observer<Long> {
            binding.listReportHistory.refresh()
        })
    }

    override fun initData(): Boolean {
        // A missing extra reads as 0, which counts as no student: initData returns false and no
        // load is started.
        val studentId = intent.getLongExtra("student", 0)
        return if (0L == studentId) {
            false
        } else {
            viewModel.loadHistory(studentId)
            true
        }
    }

    override fun initViews() {
        binding.popFilters.setConfirmButton(false)
        binding.popFilters.setArrowGravity(0, Gravity.END, ResourceUtils.getDimensionPixelSize(this, AppResources.Dimen.space_15).toInt())
        // item ids: 1 = current lesson only, 2 = all records
        binding.popFilters.setItems(arrayListOf(
                PopUpActionSheet.ActionItem(1, resources.getString(AppResources.StringRes.order_connect_pal_fish_records_filter_current)),
                PopUpActionSheet.ActionItem(2, resources.getString(AppResources.StringRes.order_connect_pal_fish_records_filter_all))
        ), object : PopUpActionSheet.SelectionListener{
            override fun onSelected(ids: ArrayList<Int>) {
                // Any selection that contains item 1 refreshes the history; every other selection,
                // including an empty one, resets it.
                if (ids.contains(1)) {
                    viewModel.refreshHistory()
                } else {
                    viewModel.resetHistory()
                }
            }
        })
    }

    override fun registerListeners() {
        binding.btnFilter.setOnClickListener{
            // Tapping the filter button toggles the popup between visible and gone, and a row
            // click on the list below always hides it.
            if (binding.popFilters.visibility == View.VISIBLE) {
                binding.popFilters.visibility = View.GONE
            } else {
                binding.popFilters.visibility = View.VISIBLE
            }
        }
        (binding.listReportHistory.refreshableView as ListView).setOnItemClickListener { _, _, _, _ ->
            binding.popFilters.visibility = View.GONE
        }
    }
}

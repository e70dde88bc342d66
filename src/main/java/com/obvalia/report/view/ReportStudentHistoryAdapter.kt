/*
 * Adapter that turns each ReportDetail in a list into one row showing the member's round avatar,
 * display name, report content and creation time.
 */
package com.obvalia.report.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.data.list.BaseList
import com.obvalia.report.R
import com.obvalia.report.databinding.ViewItemReportStudentHistoryBinding
import com.obvalia.report.model.ReportDetail

class ReportStudentHistoryAdapter(
    context: Context,
    list: BaseList<*>
) : BaseListAdapter2<ViewItemReportStudentHistoryBinding, ReportDetail>(context, list) {

    override fun onCreateItemView(i: Int, parent: ViewGroup): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context), R.layout.view_item_report_student_history,
            parent, false
        ) as ViewItemReportStudentHistoryBinding

        // The binding is kept in the root view's tag, which ties the row view to its binding
        // object.
        binding.root.tag = binding

        return binding.root
    }

    override fun onBindItem(
        i: Int,
        binding: ViewItemReportStudentHistoryBinding?
    ) {
        val data = getItem(i) as ReportDetail
        // The member may be null, and then a null avatar and a null name are passed on, with
        // default_avatar given as the placeholder image.
        val member = data.student
        ImageLoadUtil.getImageLoader()
            .displayCircleImage(member?.avatar, binding?.iconImage, R.drawable.default_avatar)
        binding?.scoreText?.text = member?.displayName
        binding?.nameText?.text = data.content
        // createTime is multiplied by 1000 before formatting, so a stored 90 is passed as 90000.
        binding?.timeText?.text = GeneralTimeUtil.formatDateTime(data.createTime * 1000)
    }

}

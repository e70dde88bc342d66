/*
 * Adapts a list of lesson issue types to an AdapterView, showing each type's description as a
 * data-bound row. Row views are reused: a new row is inflated only when no recycled view is
 * offered, and otherwise the binding already attached to that view is rebound.
 */
package com.obvalia.report.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.obvalia.report.R
import com.obvalia.report.databinding.ViewItemReportLessonIssueTypeBinding
import com.obvalia.report.model.ReportLessonIssueType

class ReportLessonIssueTypeAdapter() : BaseAdapter() {
    /**
     * Set only by the two-argument constructor. After the no-argument one, getCount throws because
     * types was never assigned.
     */
    private lateinit var types: ArrayList<ReportLessonIssueType>
    private lateinit var context: Context
    constructor(context: Context, types: ArrayList<ReportLessonIssueType>): this(){
        this.types = types
        this.context = context
    }
    override fun getCount(): Int {
        return types.size
    }

    override fun getItem(position: Int): Any {
        return types[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so callers must identify rows by position.
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The recycled view came from this inflate, so getBinding finds its binding; a view from
        // elsewhere would make the !! throw.
        val binding: ViewItemReportLessonIssueTypeBinding = if (convertView == null){
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_item_report_lesson_issue_type, parent, false)!!
        }else{
            DataBindingUtil.getBinding<ViewItemReportLessonIssueTypeBinding>(convertView)!!
        }

        val item = getItem(position) as ReportLessonIssueType
        binding.issueTypeText.text = item.description
        return binding.root
    }
}

/*
 * Shows ViceCourseRecord history as a pull-to-refresh, load-more list. initViews wires the
 * RecyclerView, adapter and refresh listener, obtains the view model, then triggers the first
 * load. Each pull or load-more calls loadRecords, which observes a fresh result from the view
 * model and hands it to onRecordsLoaded. That method replaces or appends rows in records, the list
 * the adapter displays, and toggles load-more and the empty view. The fragment also serves as the
 * adapter's decorator, filling each row's cover, corners and time text after binding.
 */
package cn.obvalia.junior.afterclass.vicecourse

import android.view.View

import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.JuniorAfterclassFragmentViceCourseRecordBinding
import cn.obvalia.junior.afterclass.databinding.JuniorAfterclassViewItemViceCourseRecordBinding
import cn.obvalia.junior.afterclass.model.ViceCourseRecord

import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.ItemDecorator
import com.obvalia.utils.TimeUtil

import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/junior_afterclass/vicecourse/record")
class ViceCourseRecordFragment :
    BaseFragment<JuniorAfterclassFragmentViceCourseRecordBinding>(),
    ItemClickPresenter<ViceCourseRecord>, ItemDecorator {

    /**
     * Assigned in initViews before the first loadRecords call. loadRecords reads it, so no load
     * may start earlier.
     */
    private lateinit var viewModel: ViceCourseRecordViewModel
    private var adapter: ViceCourseRecordAdapter? = null

    val records = ObservableArrayList<ViceCourseRecord>()

    override fun getLayoutResId(): Int {
        return R.layout.junior_afterclass_fragment_vice_course_record
    }

    override fun initViews() {
        dataBindingView.setFragment(this)
        dataBindingView.lifecycleOwner = this


        dataBindingView.courseRecyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            // The same adapter is also kept in the fragment field, so the decorator can be
            // attached after this block.
            adapter = ViceCourseRecordAdapter(activity!!, records).apply {
                setItemClickPresenter(this@ViceCourseRecordFragment)
            }.also {
                this@ViceCourseRecordFragment.adapter = it
            }
        }

        adapter?.itemDecorator = this


        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // load more
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                loadRecords(false)
            }

            // refresh
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadRecords(true)
            }
        })


        viewModel = RendaVelViewModel.get(
            activity!!.application,
            activity!!,
            ViceCourseRecordViewModel::class.java,
            activity
        )

        loadRecords(reloading = true)
    }

    /**
     * Each call observes a new LiveData with this fragment as owner. Both the refresh and
     * load-more spinners are stopped whichever was requested, since either gesture may have
     * started one.
     */
    private fun loadRecords(reloading: Boolean) {
        viewModel.fetchRecords().observe(this) {
            dataBindingView.refreshLayout.finishRefresh()
            dataBindingView.refreshLayout.finishLoadMore()
            onRecordsLoaded(reloading, it)
        }
    }

    private fun onRecordsLoaded(reloading: Boolean, records: List<ViceCourseRecord>?) {
        // A null result from a failed request and an empty page both leave the current rows in place;
        // the empty view is shown only on refresh or when no rows are displayed.
        if (records.isNullOrEmpty()) {
            // An empty page on load-more marks the end, so load-more is turned off. A null result
            // from a failure leaves it enabled.
            if (records != null && !reloading) dataBindingView.refreshLayout.setEnableLoadMore(false)
            if (reloading || this@ViceCourseRecordFragment.records.isEmpty()) {
                dataBindingView.emptyContainer.visibility = View.VISIBLE
            }
            return
        }
        if (reloading) {
            this@ViceCourseRecordFragment.records.clear()
            viewModel.offset.value = 0
        }
        // The view model sets hasMore before posting the list, so it already reflects this page. A
        // null value turns load-more off.
        dataBindingView.refreshLayout.setEnableLoadMore(viewModel.hasMore.value ?: false)
        dataBindingView.emptyContainer.visibility = View.GONE

        this@ViceCourseRecordFragment.records.addAll(records)

    }


    override fun decorator(holder: BindingViewHolder<*>, position: Int, type: Int) {
        val vb = holder.getBinding()
        if (vb is JuniorAfterclassViewItemViceCourseRecordBinding) {
            // Indexing records by position holds because the adapter was built over this same
            // list.
            ImageLoaderImpl.instance.displayImage(records[position].picture, vb.ivCourseCover)
            val space = AutoSizeUtils.dp2px(activity, 8f)
            vb.ivCourseCover.setCorners(space, space, space, space)
            // stamp is in seconds and is scaled to milliseconds before formatting, so a stamp of
            // 90 becomes 90000.
            vb.tvRecordInfo.text =
                TimeUtil.formatTime(records[position].stamp * 1000,
                    "yyyy-MM-dd  HH:mm")
        }
    }

    override fun onItemClick(v: View, item: ViceCourseRecord?) {

    }
}

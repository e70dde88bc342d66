/*
 * Shows a grouped, expandable list of distribution items and lets the user accept or reject them
 * through a confirmation dialog. DistributeViewModel supplies two LiveData streams: a cooldown in
 * seconds and the item list. This activity observes both and pushes the list into
 * DistributeAdapter. The adapter calls back into this activity to toggle groups and to open the
 * accept or reject dialogs. initViewModel must run before initObserver, initViews and
 * registerListeners, because they all read the lateinit view model.
 */
package cn.obvalia.talk.module.distribute

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.view.View
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityDistributeCenterBinding
import cn.obvalia.talk.module.distribute.dialog.ConfirmDialog
import cn.obvalia.talk.module.distribute.viewmodel.DistributeViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.a.i
import com.scwang.smartrefresh.layout.g.d_2
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.widgets.RefreshHeader
import com.obvalia.utils.common.PageMarker
import com.obvalia.utils.toast.ToastUtil

@Route(
    path = "/talk/appointment/activity/distribute",
    name = "老师派单")
/**
 * The activity passes itself to DistributeAdapter three times, so adapter events land in
 * toggleGroup, showRejectDialog and showAcceptDialog.
 */
class AppointmentDistributeActivity : BaseActivity(),
    DistributeAdapter.Companion.GroupToggleListener,
    DistributeAdapter.Companion.DistributeActionListener, PageMarker {
    override fun bindDataViews() {
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.distribute_activity_distribute_center)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {

    }

    /**
     * Assigned in bindDataViews; reading it before then throws because it is lateinit.
     */
    private lateinit var dataBindingView : ActivityDistributeCenterBinding

    private lateinit var distributeViewModel: DistributeViewModel

    private var adapter: DistributeAdapter? = null

    /**
     * Cooldown in seconds, kept only to work out whole days for the reject dialog. For example,
     * 172800 gives 2 and 100000 gives 1, because integer division truncates.
     */
    private var deadlineSeconds = 0

    override fun initViewModel() {
        distributeViewModel = RendaVelViewModel.factory.createViewModel(application, this, DistributeViewModel::class.java)
    }

    override fun initObserver() {
        distributeViewModel.cooldownTime.observe(this, Observer {
            // A null emission resets the cooldown to 0, which the reject dialog shows as 0 days.
            deadlineSeconds = it?: 0
        })
        // Only non-null lists are applied. An empty list still reaches the adapter, so the old
        // rows are cleared before the empty prompt appears.
        distributeViewModel.distributeList.observe(this, Observer {
            it?.also {
                dataBindingView.refreshLayout.b()
                adapter?.setData(it)
                // Group 0 is re-expanded after every update, so the first group opens even if the
                // user had collapsed it.
                dataBindingView.distributeListView.expandGroup(0)
                if (it.isEmpty()) {
                    dataBindingView.tvEmptyPrompt.visibility = View.VISIBLE
                } else {
                    dataBindingView.tvEmptyPrompt.visibility = View.GONE
                }
            }
        })
    }

    /**
     * The adapter calls this to flip the expanded state of a group, because the list's own group
     * clicks are consumed in registerListeners.
     */
    override fun toggleGroup(groupPosition: Int) {
        if (dataBindingView.distributeListView.isGroupExpanded(groupPosition)) {
            dataBindingView.distributeListView.collapseGroup(groupPosition)
        } else {
            dataBindingView.distributeListView.expandGroup(groupPosition)
        }
    }

    override fun initViews() {
        dataBindingView.refreshLayout.a(RefreshHeader(this))
        adapter = DistributeAdapter(this, this, this)
        dataBindingView.distributeListView.setAdapter(adapter)

        // Loads the list once at startup. Any value passed to the lambda is shown as a toast.
        distributeViewModel.loadTeaList() {
            ToastUtil.show(it)
        }
    }

    override fun registerListeners() {
        // Consume clicks so the list view does not handle them itself
        dataBindingView.distributeListView.setOnGroupClickListener { _, _, _, _ ->
            true
        }

        dataBindingView.distributeListView.setOnChildClickListener { _, _, _, _, _ ->
            true
        }

        // Pull-to-refresh reloads the same list. Its callback calls the same refresh-layout method
        // as the list observer, then shows the value as a toast.
        dataBindingView.refreshLayout.a(object : d_2 {
            override fun a(refreshLayout: i) {
                distributeViewModel.loadTeaList() {
                    dataBindingView.refreshLayout.b()
                    ToastUtil.show(it)
                }
            }
        })
    }

    /**
     * All the given IDs are rejected in one call, and only when the dialog is confirmed. The
     * dialog's notifyTeacher choice is passed on, and the days shown come from deadlineSeconds.
     */
    override fun showRejectDialog(distributeIDs: ArrayList<Long>, time: String) {
        val title =
            getString(R.string.distribute_handle_reject_title, time)

        ConfirmDialog(this)
            .setTitle(title)
            .setDays(deadlineSeconds / 3600 / 24)
            .setConfirmListener(object : ConfirmDialog.Companion.ConfirmClickListener {
                override fun onClick(confirmed: Boolean, notifyTeacher: Boolean) {
                    if (confirmed) {
                        distributeViewModel.rejectDistribute(distributeIDs, notifyTeacher) {
                            ToastUtil.show(it)
                        }
                    }
                }
            })
            .show()
    }

    /**
     * Accepting shows 0 days, and the dialog's notifyTeacher value is ignored. Only a confirmed
     * dialog triggers acceptDistribute for the single ID.
     */
    override fun showAcceptDialog(distributeID: Long) {
        val title =
            getString(R.string.distribute_handle_accept_title)

        ConfirmDialog(this)
            .setTitle(title)
            .setDays(0)
            .setConfirmListener(object : ConfirmDialog.Companion.ConfirmClickListener {
                override fun onClick(confirmed: Boolean, notifyTeacher: Boolean) {
                    if (confirmed) {
                        distributeViewModel.acceptDistribute(distributeID) {
                            ToastUtil.show(it)
                        }
                    }
                }
            })
            .show()
    }
}

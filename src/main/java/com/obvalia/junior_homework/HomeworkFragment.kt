/*
 * Shows a child's homework list, filtered by a flag that can be switched from a dialog. A
 * HomeworkList query built from completeState and kid is bound to listView together with a
 * HomeworkAdapter. The filter button opens a two-option dialog. Picking the option that differs
 * from the current state flips completeState, relabels the button, pushes the flag into the query
 * and scrolls to the top. The adapter's monitor records which kind of item was last tapped in
 * listComplete, and onResume reads it to decide whether to scroll back to the top.
 */
package com.obvalia.junior_homework

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior_homework.databinding.FragmentHomeworkBinding
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import kotlin.jvm.JvmField
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/junior_homework/homeworkactivity/homework/fragment")
class HomeworkFragment : BaseFragment<FragmentHomeworkBinding>() {

    private var adapter: HomeworkAdapter? = null
    /**
     * A single query object shared by the adapter and listView; filter changes reach the list only
     * through it.
     */
    private var homeworkList: HomeworkList? = null
    /**
     * The last value reported by the adapter monitor; while true, onResume leaves the scroll
     * position alone.
     */
    private var listComplete = false
    @Autowired
    @JvmField
    var kid: Long = 0
    /**
     * Passed to HomeworkList both at construction and via setOnlyUnfinished; it starts true, and
     * the dialog is the only place that changes it.
     */
    private var completeState = true

    override fun getLayoutResId(): Int {
        return R.layout.b
    }

    override fun getNavBar(): View? {
        return dataBindingView.navBar
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // kid is read here, so the injection above must come first or the query is built with 0.
        homeworkList = HomeworkList(completeState, kid)
        // Reset on each initData so the first resume scrolls to the top.
        listComplete = false
        return true
    }

    override fun initViews() {
        UMAnalyticsHelper.onEvent(mActivity, "Tasks_Page", "页面进入")
        if (PadManager.getInstance().isPadMode()) {
            UMAnalyticsHelper.onEvent(mActivity, "Pad", "pad-卡片-课后练习列表展示")
        }
        val adapter = HomeworkAdapter(mActivity, homeworkList)
        adapter.setHalfClickListener(this)
        this.adapter = adapter
        if (ImmersionUtil.isEnabled()) {
            // context!! throws if the fragment is not attached when views are set up.
            val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(context!!)
            val layoutParams =
                dataBindingView.tvFilter.layoutParams
            if (layoutParams != null) {
                // The filter bar grows by the status bar height and is padded down by the same
                // amount, so its text stays below the status bar; e.g. at density 3 with a 72px
                // status bar, the height is 144 + 72 = 216px.
                layoutParams.height = AutoSizeUtils.dp2px(context, 48f) + statusBarHeight
                dataBindingView.tvFilter
                    .setPadding(0, statusBarHeight, 0, 0)
            }
        }
        dataBindingView.listView
            .bindQuery(homeworkList, this.adapter)
        registerListeners()
    }

    private fun registerListeners() {
        // b tells which kind of item was tapped; it is stored for onResume and also picks the
        // analytics event.
        this.adapter?.setMonitor(HomeworkAdapter.ClickedViewStatusMonitor { b ->
            listComplete = b
            if (b) {
                UMAnalyticsHelper.onEvent(mActivity, "Tasks_Page", "点击已完成练习")
            } else {
                UMAnalyticsHelper.onEvent(mActivity, "Tasks_Page", "点击去完成练习")
            }
        })
        dataBindingView
            .navBar
            .setBackViewClickListener {  // 用户点击了导航左按钮，关闭页面。
                // A fragment transactor, when present, handles back navigation; otherwise the host
                // activity's back press is used.
                if (mFragmentTransactor != null) {
                    mFragmentTransactor!!.transactBack()
                } else {
                    if (mActivity != null) {
                        mActivity!!.onBackPressed()
                    }
                }
            }
        dataBindingView.tvFilter
            .setOnClickListener {
                val dialog = object : RendaVelDialog(activity as Activity, R.layout.c) {}
                dialog.addViewHolder(object :
                    RendaVelDialog.Companion.ViewHolder<View>(R.id.g) {
                    override fun onGetView(dialog: RendaVelDialog?, view: View) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                            // Only a change of state does work; choosing the current option again
                            // just closes the dialog, so the list is not re-queried.
                            if (!completeState) {
                                dataBindingView.tvFilter
                                    .text = getString(R.string.c)
                                completeState = true
                                homeworkList?.setOnlyUnfinished(completeState)
                                dataBindingView.listView.scrollToTop()
                            }
                        }
                    }
                })
                    .addViewHolder(object :
                        RendaVelDialog.Companion.ViewHolder<View>(R.id.d) {
                        // Tapping the whole container of this holder also dismisses the dialog, in
                        // addition to the option's own click below.
                        override fun getView(dialog: RendaVelDialog?, container: View) {
                            super.getView(dialog, container)
                            container
                                .setOnClickListener { dialog?.dismiss(true) }
                        }

                        override fun onGetView(dialog: RendaVelDialog?, view: View) {
                            view.setOnClickListener {
                                dialog?.dismiss(true)
                                // Mirror of the other option: it acts only when completeState is
                                // true and sets it to false.
                                if (completeState) {
                                    dataBindingView.tvFilter
                                        .text = getString(R.string.a)
                                    completeState = false
                                    homeworkList?.setOnlyUnfinished(completeState)
                                    dataBindingView.listView.scrollToTop()
                                }
                            }
                        }
                    }).setCancelableOutSide(true).show()
            }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the page scrolls the list to the top, unless the last tapped item made the
        // monitor report true.
        if (!listComplete) {
            dataBindingView.listView.scrollToTop()
        }
    }
}

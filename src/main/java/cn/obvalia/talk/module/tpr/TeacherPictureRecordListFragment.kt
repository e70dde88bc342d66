/*
 * Shows one page of TPR records for the status in tprStatus, which ARouter fills from the
 * tpr_status argument when initData calls inject. initData also creates the view model from the
 * host activity's application. initViews then registers an observer for that status, and each
 * non-null model it receives gets a fresh adapter bound to the list, followed by a refresh.
 * onResume refreshes again each time the page comes back.
 */
package cn.obvalia.talk.module.tpr

import android.arch.lifecycle.Observer
import cn.cydevex.ResourceUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprFragmentTrpListBinding
import cn.obvalia.talk.module.tpr.viewmodel.TprViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.fragment.BaseFragment
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import kotlin.jvm.JvmField

/**
 * 老师上传的tpr列表
 */
@Route(path = "/talk/tpr/fragment/list", name = "老师tpr列表页面，分三种不同状态")
class TeacherPictureRecordListFragment : BaseFragment<TprFragmentTrpListBinding>() {


    /**
     * Keeps the default of 1 if no tpr_status value is injected.
     */
    @Autowired(name = "tpr_status", desc = "列表类型参数，必填")
    @JvmField
    var tprStatus = 1

    private var viewModel: TprViewModel? = null
    private var adapter: TeacherPictureRecordAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.tpr_fragment_trp_list
    }

    override fun getViews() { }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)

        if (activity != null) {
            // The view model is only created when an activity is attached. Otherwise it stays
            // null, and the safe call in initViews skips registering the observer.
            viewModel = RendaVelViewModel.createViewModel(activity!!.application, this, TprViewModel::class.java)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.listView.setEmptyTip("No tasks yet. Thank you.", ResourceUtils.getColor(context, R.color.text_color_b4))

        viewModel?.observeStatus(this, tprStatus, Observer { it ->
            if (it != null) {
                // A new adapter is built for every model delivered, replacing the previous one.
                adapter = TeacherPictureRecordAdapter(context, it)
                dataBindingView.listView.bindList(it, adapter)
                dataBindingView.listView.refresh()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        dataBindingView.listView.refresh()
    }

    override fun registerListeners() { }

}

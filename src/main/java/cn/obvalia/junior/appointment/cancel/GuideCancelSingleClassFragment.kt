/*
 * Confirms a cancelled single class by showing a message with the "times" text highlighted in
 * color, plus one button to return to a main tab and one to go back. The hosting activity passes
 * "times" by route. If it is empty, initData leaves at once through the transactor or by finishing
 * the activity. onBackToMainTab closes the activities above the current one and selects a tab
 * chosen by UI style.
 */
package cn.obvalia.junior.appointment.cancel

import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.FragmentGuideCancelSingleClassBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.MainTabController
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baseservice.span.SpanUtils
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/junior_appointment/cancel/guide_single_cancel/fragment")
class GuideCancelSingleClassFragment : BaseFragment<FragmentGuideCancelSingleClassBinding>() {

    @Autowired(name = "times")
    @JvmField
    var times: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.z
    }

    override fun initData(): Boolean {
        // Without "times" the screen leaves at once.
        if (TextUtils.isEmpty(times)) {
            val tran = mFragmentTransactor
            if (tran != null) {
                tran.transactBack()
            } else {
                activity?.finish()
            }
        }
        return super.initData()
    }

    override fun initViews() {
        ShadowDrawable.Builder(dataBindingView.cardLayout).setColor(ResourcesUtils.getColor(context, R.color.b0))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.w)).setShadowRadius(AutoSizeUtils.dp2px(context, 10f)).setCornerRadius(
            AutoSizeUtils.dp2px(context, 12f)
        ).apply()
        val message = getString(R.string.j0, times)
        // When times is null, initViews stops here before any click listeners are set.
        val time = times ?: return
        // Finds where times appears in the formatted message so only that span is colored. For
        // example, "Class at 10:00 cancelled" with "10:00" gives index 9 and length 5.
        val index = message.indexOf(time)
        dataBindingView.messageText.text =
            SpanUtils.applyColor(index, time.length, message, ResourcesUtils.getColor(activity, R.color.e))

        dataBindingView.confirmButton.setOnClickListener {
            onBackToMainTab(it)
        }

        dataBindingView.backButton.setOnClickListener {
            onBackClicked(it)
        }
    }

    private fun onBackToMainTab(view: View?) {
        val activity = BaseApp.currentActivity
        // The tab switches only when finishActivitiesAbove returns true and the current activity
        // implements MainTabController. On style one, for example, tab index 1 is selected.
        if (AppLifeMgr.getInstance().finishActivitiesAbove(activity) && activity is MainTabController) {
            val mainActivity = (activity as MainTabController)
            val tab = when {
                UIStyleController.isStyleThree() -> 2
                UIStyleController.isStyleTwo() || UIStyleController.isStyleOne() -> 1
                else -> 0
            }
            mainActivity.selectTab(tab)
        }
    }

    private fun onBackClicked(view: View) {
        // Same fallback as initData: use the transactor if there is one, otherwise finish the
        // activity.
        val tran = mFragmentTransactor
        if (tran != null) {
            tran.transactBack()
        } else {
            activity?.finish()
        }
    }

}

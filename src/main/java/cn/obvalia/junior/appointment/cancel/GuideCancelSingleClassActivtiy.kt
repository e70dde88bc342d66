/*
 * Hosts the fragment registered at ".../guide_single_cancel/fragment" and forwards the "times"
 * route argument to it. initData injects "times" through ARouter before the base class runs.
 * initViews then builds the fragment by route path and places it in container R.id.l1 with fade
 * animations.
 */
package cn.obvalia.junior.appointment.cancel

import androidx.fragment.app.Fragment
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivityCancelSingleClassReasonJuniorBindingImpl
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_appointment/cancel/guide_single_cancel")
class GuideCancelSingleClassActivtiy :
    BaseBindingActivity<RendaVelViewModel, ActivityCancelSingleClassReasonJuniorBindingImpl>() {

    companion object

    @Autowired(name = "times")
    @JvmField
    var times: String? = null

    private val layoutResId = R.layout.c

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun initData(): Boolean {
        // Injection must happen here, because initViews reads times.
        ARouter.getInstance().inject(this)

        return super.initData()
    }

    override fun initViews() {
        val trn = supportFragmentManager.beginTransaction()
        trn.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // navigation() on a fragment route returns a new instance, which the cast below needs.
        val router = ARouter.getInstance().build("/junior_appointment/cancel/guide_single_cancel/fragment")
            .withString("times", times).navigation()
        trn.replace(R.id.l1, router as Fragment)
        trn.commit()
    }
}

/*
 * Hosts the lesson cancellation flow. initViews builds the fragment at
 * "/junior_appointment/cancel/outer", passes it the launching intent's stamp, type and lessonid
 * extras plus a flag to show the nav bar, and places it in rootView with a fade transition.
 */
package cn.obvalia.junior.appointment.cancel

import androidx.fragment.app.Fragment

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ActivityCancelSingleClassReasonJuniorBindingImpl

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

// 管理课程申请取消页的容器
// 这个容器会直接新增选择页作为自己的根布局
@Route(path = "/junior_appointment/cancel")
class CancelSingleClassReasonJuniorActivity : BaseBindingActivity<RendaVelViewModel, ActivityCancelSingleClassReasonJuniorBindingImpl>() {
    private val layoutId = R.layout.activity_cancel_single_class_reason_junior

    override fun getLayoutResId(): Int {
        return layoutId
    }
    override fun initViews() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Custom animations apply only to operations added after them, so this call must come
        // before replace.
        fragmentTransaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // Extras missing from the intent are passed on as 0. The cast fails if the route does not
        // resolve to a Fragment.
        val fragment = ARouter.getInstance()
            .build("/junior_appointment/cancel/outer")
            .withBoolean("fragmentShowNavBar", true)
            .withLong(
                "stamp",
                intent.getLongExtra("stamp", 0)
            )
            .withInt("type", intent.getIntExtra("type", 0))
            .withLong(
                "lessonid",
                intent.getLongExtra("lessonid", 0L)
            )
            .navigation() as Fragment

        fragmentTransaction.replace(
            R.id.rootView,
            fragment
        )
        fragmentTransaction.commit()
    }

}

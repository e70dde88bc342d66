/*
 * Hosts one coupon fragment chosen at start. initData injects the two route extras and decides
 * whether the coupon-plus fragment is allowed, and initViews routes to the chosen fragment and
 * places it in container J. fragmentRoute and couponPlusEnabled are set only in initData, so they
 * keep their defaults if initViews runs first.
 */
package com.obvalia.pay.coupon

import android.text.TextUtils
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.pay.R
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/pay/coupon/mycoupon")
class MyCouponActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {
    override fun getLayoutResId(): Int = R.layout.a
    @Autowired(name = "closeCouponPlus")
    @JvmField
    var closeCouponPlus = false

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // Both sides are evaluated by the non-short-circuit and; for example, config true with
        // closeCouponPlus false enables it, and either a false config or a true close flag
        // disables it.
        couponPlusEnabled = AppConfig.instance.getBoolean("supportCouponPlus", false) and !closeCouponPlus
        return super.initData()
    }

    @Autowired(name = "fragmentRoute")
    @JvmField
    var fragmentRoute: String? = null
    private var couponPlusEnabled = false

    override fun initViews() {
        // If container J already holds a fragment, for example one restored after recreation, a
        // second one is not stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.J) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // A non-empty fragmentRoute wins, then the plus route, then the default route; the cast
        // assumes the route resolves to a Fragment.
        val fragment = ARouter.getInstance().build(
            if (!TextUtils.isEmpty(fragmentRoute)) fragmentRoute else if (couponPlusEnabled) "/pay/coupon/fragment/mycoupon/plus" else "/pay/coupon/fragment/mycoupon"
        ).withBoolean("fragmentShowNavBar", true).navigation() as Fragment
        transaction.replace(R.id.J, fragment)
        transaction.commit()
    }

    override fun onNavBarRightViewClick() {
    }

    override fun registerListeners() {
    }
}

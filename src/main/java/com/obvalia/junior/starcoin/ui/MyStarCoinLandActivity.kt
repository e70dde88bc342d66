/*
 * Landscape star-coin jar screen sized through AndroidAutoSize. It scales density to a 375dp-high
 * design, hides the system bars and moves the content below the status bar. It then loads the shop
 * list and binds each update with the intent's star count. Unlike the portrait screen, it reads
 * the count only as an Int extra. The back icon and system back both go through the back
 * dispatcher, and closing logs an analytics event.
 */
package com.obvalia.junior.starcoin.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinBinding
import com.obvalia.junior.starcoin.viewmodel.StarCoinViewModel
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt

@Route(
    path = "/junior_star_coin/my_starcoin/land",
    name = "星币罐"
)
class MyStarCoinLandActivity : BaseBindingActivity<StarCoinViewModel, ActivityMyStarCoinBinding>(), CustomAdapt {
    private var starCount = 0
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_star_coin
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Conversion runs both here, after super.onCreate, and in initData; AutoSize applies the
        // custom scale each time it is called.
        AutoSize.autoConvertDensityOfCustomAdapt(this, this)
    }

    override fun initData(): Boolean {
        AutoSize.autoConvertDensityOfCustomAdapt(this, this)
        ImmersionUtil.hideSystemBars(this)
        starCount = intent.getIntExtra("starCount", 0)
        return super.initData()
    }

    /**
     * Routes the icon tap through the back dispatcher instead of finishing the activity directly.
     */
    private fun onBackClick(v: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun initViews() {
        val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this)

        // push the content below the status bar
        val layoutParams = mBindingView.contentLayout?.layoutParams
        // When the params are not LinearLayout params, the cast yields null and no margin is set.
        val targetLayoutParams = (layoutParams as? LinearLayout.LayoutParams)
        targetLayoutParams?.setMargins(0, statusBarHeight, 0, 0)
        mBindingView.contentLayout?.layoutParams = targetLayoutParams

        mViewModel.loadShopList()
        mViewModel.shopList?.observe(this) { t: List<ShopMallBean>? -> bindStarList(this, t) }
        mBindingView.backIcon?.setOnClickListener { v -> onBackClick(v) }
    }

    override fun getSizeInDp(): Float = baseSizeInDP
    /**
     * isBaseOnWidth is false, so AutoSize scales to screen height and takes 375dp as the design
     * height.
     */
    override fun isBaseOnWidth(): Boolean = checkIsBaseOnWidth()
    override val baseSizeInDP: Float get() = 375.0f
    override fun checkIsBaseOnWidth(): Boolean = false

    override fun onBackNavigationRequested(): Boolean {
        UMAnalyticsHelper.onEvent(this, "star_coin_jar", "starpot_close")
        return false
    }

    companion object {
        private fun bindStarList(activity: MyStarCoinLandActivity, list: List<ShopMallBean?>?) {
            activity.mBindingView.starCoinView.bindData(list, activity.starCount, R.mipmap.star_coin_icon)
        }
    }
}

/*
 * Pad star-coin jar screen using its own pad layout. It takes the star count from an Int extra,
 * loads the shop list, and passes each update with the count to the pad view's bindShopData. A
 * back close logs the same analytics event as the other screens.
 */
package com.obvalia.junior.starcoin.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinPadBinding
import com.obvalia.junior.starcoin.viewmodel.StarCoinViewModel

/**
 * Pad设备对应的Activity容器
 *
 */
@Route(
    path = "/junior_star_coin/my_starcoin/pad",
    name = "星币罐-pad"
)
class MyStarCoinPadActivity : BaseBindingActivity<StarCoinViewModel, ActivityMyStarCoinPadBinding>() {

    private var starCount = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_star_coin_pad
    }

    override fun initData(): Boolean {
        // Only the Int extra is read, so a starCount sent as a String leaves the count at 0.
        starCount = intent.getIntExtra("starCount", 0)
        return super.initData()
    }

    override fun initViews() {
        mViewModel?.loadShopList()
        mViewModel?.shopList?.observe(this) { t: List<ShopMallBean>? -> bindStarList(this, t) }
    }

    override fun onBackNavigationRequested(): Boolean {
        UMAnalyticsHelper.onEvent(this, "star_coin_jar", "starpot_close")
        return false
    }

    companion object {
        /**
         * Reads starCount from the activity at each update, not a copy taken when the observer was
         * registered.
         */
        private fun bindStarList(activity: MyStarCoinPadActivity, list: List<ShopMallBean?>?) {
            activity.mBindingView.starCoinPadView.bindShopData(
                list,
                activity.starCount,
                R.mipmap.star_coin_icon
            )
        }
    }
}

/*
 * Portrait star-coin jar screen that reads the user's star count from the launching intent. It
 * asks the view model to load the shop list and passes each list update, with that count, to the
 * binding's star coin view. A back close sends an analytics event.
 */
package com.obvalia.junior.starcoin.ui

import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.starcoin.R
import com.obvalia.junior.starcoin.bean.ShopMallBean
import com.obvalia.junior.starcoin.databinding.ActivityMyStarCoinBinding
import com.obvalia.junior.starcoin.viewmodel.StarCoinViewModel

@Route(
    path = "/junior_star_coin/my_starcoin/def",
    name = "星币罐"
)
class MyStarCoinActivity : BaseBindingActivity<StarCoinViewModel, ActivityMyStarCoinBinding>() {
    private var starCount = 0
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_star_coin
    }

    override fun initData(): Boolean {
        // starCount may come as a String or an Int extra (the /junior_star_coin/my_starcoin route
        // hands on an Int); a missing String reads the Int extra.
        val strCount = intent.getStringExtra("starCount") ?: ""
        // A non-numeric string, or one outside Int range, makes parseInt throw, and the count
        // falls back to 0; for example "12a" gives 0.
        starCount = if (TextUtils.isEmpty(strCount)) {
            intent.getIntExtra("starCount", 0)
        } else {
            try {
                Integer.parseInt(strCount)
            }catch (e : NumberFormatException) {
                0
            }
        }
        return super.initData()
    }

    override fun initViews() {
        mViewModel.shopList?.observe(this) { t: List<ShopMallBean>? -> bindStarList(this, t) }
        mViewModel.loadShopList()
    }

    override fun onBackNavigationRequested(): Boolean {
        UMAnalyticsHelper.onEvent(this, "star_coin_jar", "starpot_close")
        return false
    }

    companion object {
        /**
         * Takes the activity as a parameter because the companion has no instance, and reads the
         * current starCount at each list update.
         */
        private fun bindStarList(activity: MyStarCoinActivity, list: List<ShopMallBean?>?) {
            activity.mBindingView.starCoinView.bindData(
                list,
                activity.starCount,
                R.mipmap.star_coin_icon
            )
        }
    }
}

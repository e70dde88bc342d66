/*
 * Receives the same title and records extras through ARouter injection in initData. Its compose
 * content decodes each record string with Gson and passes the list, the host activity and the
 * title to AntiForgotListScreen.
 */
package com.rendavel.home.junior.forget

import androidx.compose.runtime.Composable
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.rendavel.home.junior.model.AntiForgotRecord
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment

@Route(
    path = "/junior/home/fragment/anti_forgot_list",
)
class AntiForgotListFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {
    @Autowired(name = "title")
    @JvmField
    var title: String? = null

    @Autowired(name = "records")
    @JvmField
    var records: ArrayList<String>? = null

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        return true
    }


    @Composable
    override fun SetComposeContent() {
        AntiForgotListScreen(
            requireActivity(),
            records?.map { Gson().fromJson(it, AntiForgotRecord::class.java) }
                ?: emptyList(),
            title ?: ""
        )
    }
}

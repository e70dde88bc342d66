/*
 * Shows a camera and microphone permission notice reached through its router path; tapping the
 * confirm button records the click, returns RESULT_OK to the caller and closes the page.
 */
package cn.obvalia.talk.module.homepage

import android.app.Activity
import androidx.databinding.DataBindingUtil
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.PermissionTipBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseui.activity.BaseActivity

@Route(path = "/talk/homepage/activity/permission/tip", name = "摄像头权限和麦克风权限确认页面")
class PermissionTipActivity : BaseActivity() {

    private lateinit var dataBindingView: PermissionTipBinding

    /**
     * dataBindingView is lateinit, so this must run before initViews and registerListeners touch
     * it, or they throw.
     */
    override fun bindDataViews() {
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.activity_permission_tip)
    }

    override fun initViews() {
        dataBindingView.navBar.setBackImageDrawable(resources.getDrawable(R.drawable.base_nav_back_new_white))
    }

    override fun registerListeners() {

        dataBindingView.btnConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.onViewClick(v)
                // Only this button sets RESULT_OK here, and it is set before finish so the caller
                // receives it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }
}

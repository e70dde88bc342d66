/*
 * Declares a Compose-based fragment for a servicer profile whose arguments are injected by
 * ARouter; it renders an empty, white, full-width ConstraintLayout inside GlobalTheme.
 */
package com.rendavel.profile

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.rendavel.profile.viewmodel.TeacherProfileViewModel
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.utils.ContextUtil

class TeacherProfileFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {
    companion object

    @JvmField
    @Autowired(name = "profile")
    var mProfile: ServicerProfile? = null

    @JvmField
    @Autowired(name = "refer_url")
    var mReferUrl: String? = null

    /**
     * Resolved on first access; activity!! throws if the fragment is not attached to an activity
     * at that point.
     */
    private val mViewModel: TeacherProfileViewModel by lazy {
        RendaVelViewModel.get(
            ContextUtil.getContext() as Application,
            activity!!,
            TeacherProfileViewModel::class.java,
            activity
        )
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            ) {

            }
        }
    }

    /**
     * Returns false when no profile argument was injected, leaving it to the calling base class to
     * decide what that means.
     */
    override fun initData(): Boolean {
        return mProfile != null
    }

    override fun loadData() {

    }
}

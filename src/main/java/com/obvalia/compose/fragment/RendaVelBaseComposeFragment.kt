/*
 * Base fragment that hosts Compose content inside the data-binding layout compose_fragment_sample.
 * onCreateView inflates that layout, or creates a bare ComposeView when the layout id is 0. It
 * then registers with EventBus, injects ARouter fields and reads the navigation-bar flags from
 * arguments. Next it installs SetComposeContent under a fixed font scale and finally calls
 * initViews and loadData. A false result from initData finishes the hosting activity, but the rest
 * of the setup still runs.
 */
package com.obvalia.compose.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.compose.R
import com.obvalia.compose.databinding.ComposeFragmentSampleBinding
import de.greenrobot.event.EventBus

abstract class RendaVelBaseComposeFragment<T : ViewDataBinding> : BaseFragment<T>() {

    override fun getLayoutResId(): Int {
        return R.layout.compose_fragment_sample
    }

    /**
     * Subclasses may override this to return a different ComposeView; a null result leads to the
     * root-view fallback in onCreateView.
     */
    open val composeView: ComposeView?
        get() {
            return (dataBindingView as? ComposeFragmentSampleBinding)?.composeView
        }

    override fun initViews() {
    }

    @Composable
    abstract fun SetComposeContent()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = if (getLayoutResId() != 0) {
            dataBindingView = DataBindingUtil.inflate(
                inflater, getLayoutResId(), container, false
            )
            dataBindingView?.root!!
        } else {
            ComposeView(requireContext())
        }

        // The check keeps a repeated onCreateView from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ARouter.getInstance().inject(this)
        showNavigationBarNew = arguments?.getBoolean(
            "fragmentShowNavBar", true
        ) ?: true
        showNavigationBackView = arguments?.getBoolean(
            "fragmentShowNavBack", true
        ) ?: true
        if (!initData()) {
            activity?.finish()
        }

        // When the binding has no composeView, content is set on the root only if the root is
        // itself a ComposeView; otherwise no content is set.
        composeView?.apply {
            setContent {
                ProvideFixedFontScale {
                    SetComposeContent()
                }
            }
        } ?: run {
            if (rootView is ComposeView) {
                (rootView as ComposeView).setContent {
                    ProvideFixedFontScale {
                        SetComposeContent()
                    }
                }
            }
        }

        initViews()
        loadData()
        return rootView
    }

    @Composable
    private fun ProvideFixedFontScale(content: @Composable () -> Unit) {
        val density = LocalDensity.current
        // Keeps the screen density but forces fontScale to 1, so sp text ignores the system
        // font-size setting.
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, 1f),
        ) {
            content()
        }
    }
}

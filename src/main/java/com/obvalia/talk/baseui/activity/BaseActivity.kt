package com.obvalia.talk.baseui.activity

import android.os.Bundle
import com.obvalia.baselogic.activity.RendaVelBaseActivity

/**
 * Base of the older module's screens that set their content themselves (bindDataViews, most through
 * DataBindingUtil.setContentView): the view model is made first, then the content is set and the
 * observers are registered; initData, getViews, initViews and registerListeners then run as in
 * RendaVelBaseActivity.
 */
abstract class BaseActivity : RendaVelBaseActivity() {

    override fun getLayoutResId(): Int = 0

    override fun onCreateActivity(
        savedInstanceState: Bundle?,
        useDataBinding: Boolean,
        dataBinding: () -> Unit,
    ) {
        super.onCreateActivity(savedInstanceState, true) {
            initViewModel()
            bindDataViews()
            initObserver()
        }
    }

    protected open fun initViewModel() {
    }

    protected abstract fun bindDataViews()

    protected open fun initObserver() {
    }

    override fun initData(): Boolean = true

    override fun getViews() {
    }
}

/*
 * Gives activities a base that inflates the subclass layout with data binding, nests its root in a
 * wrapper layout holding a loading container, and builds the ViewModel from the class found by
 * ClassUtil. That setup runs in the block passed to the parent onCreateActivity and ends by
 * calling initObserver, so subclass observers see the bindings and ViewModel already set.
 */
package com.belrano.baselogic.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.belrano.baselogic.utils.ClassUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * Activity基类，完成DataBinding初始化工作
 * @param VM ViewModel
 * @param DB ViewDataBinding
 */
abstract class BaseBindingActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    RendaVelBaseActivity() {

    protected lateinit var mBindingView: DB
    protected lateinit var mViewModel: VM
    /**
     * Wrapper binding whose contentContainer hosts mBindingView.root; it is set only in the
     * creation block, so showLoading and hideLoading must not run before it.
     */
    private lateinit var mBaseBindingView: BaseActivityBaseBindingBinding
    open fun supportDataBinding(): Boolean {
        return true
    }


    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {

    }

    override fun registerListeners() {

    }

    override fun onCreateActivity(
        savedInstanceState: Bundle?,
        supportDataBinding: Boolean,
        dataBinding: () -> Unit
    ) {
        // Passes this.supportDataBinding() instead of the incoming flag, and its own block in
        // place of the received dataBinding lambda.
        super.onCreateActivity(savedInstanceState, this.supportDataBinding()) {
            mBindingView = DataBindingUtil.inflate(
                LayoutInflater.from(this), getLayoutResId(), null, false
            )
            mBaseBindingView = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(this),
                R.layout.base_activity_base_binding, null, false
            ) as BaseActivityBaseBindingBinding
            mBaseBindingView.contentContainer.addView(mBindingView.root)
            setContentView(mBaseBindingView.root)
            val clazz = ClassUtil.getViewModelClass(this)
            // If no ViewModel class is found, mViewModel stays uninitialized and reading it throws
            // UninitializedPropertyAccessException.
            clazz?.let {
                mViewModel = RendaVelViewModel.getViewModel(application, this, clazz, this) as VM
            }
            initObserver()
        }
    }

    open fun initObserver() {}

    fun showLoading() {
        mBaseBindingView.loadingContainer.visibility = View.VISIBLE
        if (mBindingView.root.visibility != View.GONE) {
            mBindingView.root.visibility = View.GONE
        }
    }

    fun hideLoading() {
        mBaseBindingView.loadingContainer.visibility = View.GONE
        mBaseBindingView.loadingView.stopAnimation()
        if (mBindingView.root.visibility != View.VISIBLE)
            mBindingView.root.visibility = View.VISIBLE
    }
}

/*
 * Base activity that inflates a subclass's data-binding layout into a shared wrapper layout, which
 * also holds a loading view, and sets the wrapper as content. It then creates the view model and
 * calls initObserver. All of this runs in the block handed to super.onCreateActivity, so
 * mBindingView, mBaseBindingView and mViewModel can be used only after that block has run.
 * showLoading and hideLoading switch visibility between the loading view and the page content.
 * getFragmentAdapter turns a FragmentSelector into a pager adapter.
 */
package com.obvalia.baselogic.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.utils.ClassUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * DataBinding 页面基类
 */
abstract class BaseBindingActivity<VM : RendaVelViewModel, DB : ViewDataBinding> :
    RendaVelBaseActivity() {

    protected lateinit var mViewModel: VM
    private lateinit var mBaseBindingView: BaseActivityBaseBindingBinding
    protected lateinit var mBindingView: DB

    open fun supportDataBinding(): Boolean {
        return true
    }

    override fun onCreateActivity(
        savedInstanceState: Bundle?,
        useDBinding: Boolean,
        dataBinding: () -> Unit
    ) {
        // The incoming useDBinding and dataBinding are not forwarded; supportDataBinding() and
        // initBinding take their place.
        super.onCreateActivity(savedInstanceState, supportDataBinding()) {
            initBinding()
        }
    }

    private fun initBinding() {
        // Inflated without a parent so that its root can be added to the wrapper's container
        // below.
        mBindingView = DataBindingUtil.inflate(
            LayoutInflater.from(this), getLayoutResId(), null, false
        )
        mBaseBindingView = DataBindingUtil.inflate(
            LayoutInflater.from(this), R.layout.base_activity_base_binding, null, false
        )
        mBaseBindingView.container.addView(mBindingView.root)
        setContentView(mBaseBindingView.root)
        // The view model is created after setContentView and before initObserver, so observers can
        // rely on mViewModel.
        createViewModel()
        initObserver()
    }

    open fun initObserver() {

    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewModel() {
        // When no view-model class is found, mViewModel stays uninitialized, and reading it then
        // throws UninitializedPropertyAccessException.
        val viewModelClass = ClassUtil.getViewModelClass(this) ?: return
        mViewModel = RendaVelViewModel.get(
            application,
            this,
            viewModelClass as Class<VM>,
            this
        )
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {

    }

    override fun registerListeners() {

    }

    fun showLoading() {
        mBaseBindingView.loadingView.visibility = View.VISIBLE
        if (mBindingView.root.visibility != View.GONE) {
            mBindingView.root.visibility = View.GONE
        }
    }

    fun hideLoading() {
        mBaseBindingView.loadingView.visibility = View.GONE
        mBaseBindingView.loadingAnimView.cancelAnimation()
        if (mBindingView.root.visibility != View.VISIBLE) {
            mBindingView.root.visibility = View.VISIBLE
        }
    }

    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
        // resumed.
        return object : FragmentPagerAdapter(supportFragmentManager, 1) {
            override fun getItemPosition(`object`: Any): Int {
                return fragmentSelector.getItemPosition(`object`)
            }

            override fun getItem(i: Int): Fragment {
                return fragmentSelector.getItem(i)
            }

            override fun getCount(): Int {
                return fragmentSelector.getCount()
            }

            override fun getItemId(position: Int): Long {
                return fragmentSelector.getItemId(position)
            }
        }
    }
}

/*
 * Base fragment that inflates a data-binding layout, registers itself on the default EventBus,
 * injects router fields, and reads display flags from its arguments. It then runs the subclass
 * hooks initData, initViews and loadData in that order. Half clicks are sent to a
 * FragmentTransactor, taken from the field or else from the attached activity when it owns one.
 * Views are released in onDestroyView, while EventBus unregistration and releaseData happen in
 * onDestroy, and the activity reference is cleared on detach.
 */
package com.obvalia.baselogic.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.log.Param
import com.obvalia.talk.baseui.widgets.NavigationBar
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

/**
 * Fragment的基类.
 */
abstract class BaseFragment<T: ViewDataBinding> : Fragment(), BaseExportMethodFragment, AdapterHalfClickListener {
    var isChildFragment = false
    protected lateinit var dataBindingView: T
    var mActivity: FragmentActivity? = null
        protected set

    lateinit var rootView: View

    /**
     * While the field is null, every read falls back to the activity's transactor, so a transactor
     * the activity creates later is still found; a value set explicitly takes priority.
     */
    protected var mFragmentTransactor: FragmentTransactor? = null
        get() = field ?:
            (mActivity as? FragmentTransactorOwner)?.fragmentTransactor

    open fun getNavBar(): View? = null

    var showNavigationBarNew = true
    var showNavigationBackView = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cached so isDestroy can reach the activity; cleared again in onDetach.
        mActivity = activity
    }

    /**
     * Returns an empty string instead of failing when the context is null, for example after the
     * fragment is detached.
     */
    fun getString(context: Context?, @StringRes stringId: Int) = context?.getString(stringId) ?: ""

    fun getString(context: Context?, @StringRes stringId: Int, vararg formatArgs: Any)
    = context?.getString(stringId, *formatArgs) ?: ""


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              bundle: Bundle?): View? {
        dataBindingView = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
        rootView = dataBindingView.root

        // The guard avoids a second registration when the view is recreated, because
        // unregistration happens only in onDestroy, not in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ARouter.getInstance().inject(this)

        // Missing arguments or keys give the defaults: not a child, new navigation bar shown, back
        // view shown.
        isChildFragment = arguments?.getBoolean(FragmentConstants.FRAGMENT_IS_CHILD, false) ?: false
        showNavigationBarNew = arguments?.getBoolean(FragmentConstants.FRAGMENT_SHOW_NAVIGATION_BAR_NEW, true)?: true

        showNavigationBackView = arguments?.getBoolean(FragmentConstants.FRAGMENT_SHOW_NAVIGATION_BAR_BACK, true)?: true

        // A false result from initData finishes the hosting activity, yet the view setup below
        // still runs.
        if (!initData()) {
            activity?.finish()
        }

        // fragment是否显示新版导航栏
        getNavBar()?.let {
            if (showNavigationBarNew) {
                it.visibility = View.VISIBLE
                // fragment是否显示新版导航栏返回键
                if (it is NavigationBar) {
                    it.setBackViewVisible(showNavigationBackView)
                }
                if (it is NavigationBarNew) {
                    it.setBackViewVisible(showNavigationBackView)
                }
            } else {
                it.visibility = View.GONE
            }
        }

        initViews()
        loadData()
        return dataBindingView.root
    }

    protected open fun initData(): Boolean {
        return true
    }

    // dataBindingView是否已经在onCreateView中创建
    fun isDataBindViewInitialized(): Boolean = ::dataBindingView.isInitialized


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        releaseData()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    @SuppressLint("ObsoleteSdkInt")
    protected fun isDestroy(): Boolean {
        // True once the activity is finishing or destroyed; false when no activity is attached.
        return if (null != mActivity && mActivity!!.isFinishing) {
            true;
        } else null != mActivity && mActivity!!.isDestroyed

    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    protected abstract fun getLayoutResId() : Int

    protected open fun loadData() {}


    open fun releaseData() {}

    open fun releaseViews() {}

    protected abstract fun initViews()

    /**
     * 可以用来在eventbus中处理mainthread的各种事件
     */
    open fun onEventMainThread(event: Event) {}

    override fun runFragmentMethod(param: Param): Boolean {
        return false
    }

    /**
     * 获取fragmentAdapter
     */
    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        // Only the visible page is resumed; count, positions, items and ids all come from the
        // selector, so it alone decides the set of pages.
        return object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragmentSelector.getCount()
            }

            override fun getItemPosition(`object`: Any): Int {
                return fragmentSelector.getItemPosition(`object`)
            }

            override fun getItem(position: Int): Fragment {
                return fragmentSelector.getItem(position)
            }

            override fun getItemId(position: Int): Long {
                return fragmentSelector.getItemId(position)
            }
        }
    }

    // 用于fragment的半点击事件处理
    override fun onHalfClick(route: String, params: Param, tag: String) {
        // The tag is ignored, and nothing happens when no transactor is available.
        mFragmentTransactor?.transactActivity(route, params)
    }
}

/*
 * Base class for fragments whose layout is a data-binding layout. Subclasses supply layoutResId
 * and initViews and may override the other hooks. onCreateView inflates the layout, registers the
 * fragment on EventBus, injects ARouter fields and reads the nav-bar argument. It then calls
 * initData, initViews and loadData in that order and starts a home-key listener. mActivity is set
 * in onAttach and cleared in onDetach. Teardown is split: onDestroyView calls releaseViews, while
 * onDestroy stops the home listener, unregisters from EventBus and calls releaseData. Several
 * lifecycle callbacks are also forwarded to SensorsDataAutoTrackHelper.
 */
package com.belrano.baselogic.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.utils.HomeListener
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.log.Param
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

abstract class BaseFragment<T : ViewDataBinding> : Fragment(), BaseExportMethodFragment {
    protected lateinit var dataBindingView : T
    protected var mActivity: FragmentActivity? = null
    protected var mFragmentTransactor: FragmentTransactor? = null
        get() {
            // A transactor assigned directly wins. Otherwise it is taken from the host activity if
            // that activity implements FragmentTransactorOwner, and is null if it does not.
            return field ?: if (mActivity is FragmentTransactorOwner) (mActivity as FragmentTransactorOwner?)!!.fragmentTransactor else null
        }
    /**
     * 设置页面的view
     */
    lateinit var rootView: View
    /**
     * 设置是否需要显示导航栏，默认显示
     * 不需要显示设置为false
     */
    var showNavigationBarNew = true
    /**
     * 布局根 view
     */
    @get:LayoutRes
    protected abstract val layoutResId: Int

    /**
     * 对象实例化 ARouter，key值初始化等
     */
    protected open fun initData(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast is unchecked, so the subclass's T must be the binding class generated for
        // layoutResId.
        dataBindingView = DataBindingUtil.inflate(inflater, layoutResId, container, false) as T
        rootView = dataBindingView.root
        // onCreateView can run again after onDestroyView while the fragment lives, and
        // unregistering happens only in onDestroy, so this check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ARouter.getInstance().inject(this)
        // With no arguments, or with the key absent, the nav bar is shown.
        showNavigationBarNew = arguments?.getBoolean(FragmentConstants.FRAGMENT_SHOW_NAV_BAR, true) ?: true
        // A false result from initData finishes the host activity, but the rest of the view setup
        // below still runs and the view is still returned.
        if (!initData()) {
            activity?.finish()
        }

        // With the default null navBar this step does nothing.
        navBar?.apply {
            this.visibility = if (showNavigationBarNew) View.VISIBLE else View.GONE
        }
        initViews()
        loadData()
        // A new listener is made on each view creation; the previous one is stopped first.
        mHomeWatcher?.stop(BaseApp.getInstance())
        mHomeWatcher = HomeListener()
        mHomeWatcher!!.setOnHomePressedListener(object : HomeListener.OnHomePressedListener {
            override fun onHomePressed() {
                // Stores the wall-clock time of the press; homePressDuration returns this raw
                // value, and 0 means no press since the last onResume.
                mMillsWhenPressHome = System.currentTimeMillis()
            }

            override fun onHomeLongPressed() {}
        })
        mHomeWatcher?.start(BaseApp.getInstance())
        return dataBindingView.root
    }

    /**
     * 显示的导航栏对象，默认是null，即没有导航栏
     * 覆盖该方法，返回导航栏对象，来显示导航栏
     */
    open val navBar: View?
        get() = null

    override fun onDestroy() {
        mHomeWatcher?.stop(BaseApp.getInstance())
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this)
        releaseData()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackFragmentHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        // Clears the home-press timestamp on every return to the foreground.
        mMillsWhenPressHome = 0
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }


    private var mHomeWatcher: HomeListener? = null
    private var mMillsWhenPressHome: Long = 0
    /**
     * Subclasses may override this; the default reads the timestamp recorded by the home listener.
     */
    protected open val homePressDuration: Long
        get() = mMillsWhenPressHome

    /**
     * 初始化页面控件及布局等等
     */
    protected abstract fun initViews()

    /**
     * fragment相关数据初始化
     */
    protected open fun loadData() {}

    /**
     * 用户释放Fragment View创建的一些数据
     */
    open fun releaseViews() {}

    /**
     * 在Fragment Destroy的时候调用，主要释放一些数据
     */
    open fun releaseData() {}
    open fun onEventMainThread(event: Event) {}
    /**
     * Reports true if the host activity is finishing or destroyed. It returns false whenever
     * mActivity is null, for example before onAttach or after onDetach.
     */
    @SuppressLint("ObsoleteSdkInt")
    protected fun isDestroy(): Boolean {
        if (mActivity != null && mActivity!!.isFinishing) {
            return true
        }
        // From API 17 the check uses Activity.isDestroyed; older versions fall back to the
        // platform fragment manager's isDestroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity != null && mActivity!!.isDestroyed) {
                return true
            }
        } else {
            val activity = mActivity ?: return false
            val fragmentManager = activity.fragmentManager
            if (fragmentManager != null && fragmentManager.isDestroyed) {
                return true
            }
        }
        return false
    }

    //添加setUserVisibleHint，方便获取用户是否可见状态
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun runFragmentMethod(param: Param): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.trackFragmentViewCreated(this, view, savedInstanceState)
    }
}

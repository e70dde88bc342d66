package com.obvalia.padmain

import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.MainTabController
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.padmain.databinding.FragmentMainPadBinding
import com.obvalia.padmain.viewmodel.FragmentAction
import com.obvalia.padmain.viewmodel.FragmentManagerViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * 主页 Fragment（Pad 横屏）
 *
 * Tabs on a radio group switch the pager between the pad home page, the course page and the pad
 * "my" page; pages that the main activity pushes (its fragment transactor) are shown over the
 * pager in the frame layout, from the activity's FragmentManagerViewModel.
 */
@Route(path = "/padmain/junior/main/landscape")
class JuniorMainPadFragment : BaseFragment<FragmentMainPadBinding>(), MainTabController {

    private val fragmentManagerViewModel: FragmentManagerViewModel by lazy {
        RendaVelViewModel.get(
            requireActivity().application,
            requireActivity(),
            FragmentManagerViewModel::class.java,
            requireActivity()
        )
    }

    /**
     * Tab i shows pages[i]; a route that gives no fragment leaves an empty page.
     */
    private val routes = listOf(
        "/padmain/junior/main/fragment/homepage",
        "/main/junior/course",
        "/padmain/junior/main/fragment/mycenter"
    )
    private val pages = ArrayList<Fragment>(3)
    private lateinit var tabs: List<RadioButton>

    override fun getLayoutResId(): Int = R.layout.fragment_main_pad

    override fun initViews() {
        pages.clear()
        routes.forEach { route ->
            pages.add(ARouter.getInstance().build(route).navigation() as? Fragment ?: Fragment())
        }
        dataBindingView.viewPager.adapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int = pages.size

            override fun getItem(position: Int): Fragment = pages[position]
        })
        dataBindingView.viewPager.offscreenPageLimit = pages.size

        tabs = listOf(dataBindingView.homeTab, dataBindingView.courseTab, dataBindingView.secondTabA)
        dataBindingView.secondTabB.visibility = View.GONE
        dataBindingView.tabGroup.setOnCheckedChangeListener { _, checkedId ->
            val index = tabs.indexOfFirst { it.id == checkedId }
            if (index >= 0) {
                // A tab switch leaves the pushed pages.
                fragmentManagerViewModel.notifyIfEmpty()
                dataBindingView.viewPager.setCurrentItem(index, false)
            }
        }
        dataBindingView.homeTab.isChecked = true

        fragmentManagerViewModel.actionLiveData.observe(viewLifecycleOwner) { action ->
            showAction(action)
        }
        fragmentManagerViewModel.loadAdvertisePopup()
    }

    /**
     * null clears the pushed pages and shows the pager's tab again.
     */
    private fun showAction(action: FragmentAction?) {
        val current = childFragmentManager.findFragmentById(R.id.frame_layout)
        if (action == null) {
            val transaction = childFragmentManager.beginTransaction()
            childFragmentManager.fragments.filter { it.id == R.id.frame_layout }.forEach { transaction.remove(it) }
            transaction.commitAllowingStateLoss()
            dataBindingView.frameLayout.visibility = View.GONE
            return
        }
        val transaction = childFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        if (current != null && current !== action.fragment) {
            // Popping drops the shown page; pushing keeps it under the new one.
            if (action.removeCurrent) transaction.remove(current) else transaction.hide(current)
        }
        if (action.fragment.isAdded) {
            transaction.show(action.fragment)
        } else {
            transaction.add(R.id.frame_layout, action.fragment)
        }
        transaction.commitAllowingStateLoss()
        dataBindingView.frameLayout.visibility = View.VISIBLE
    }

    override fun selectTab(index: Int) {
        if (isDataBindViewInitialized() && index >= 0 && index < tabs.size) {
            tabs[index].isChecked = true
        }
    }
}

/*
 * Shows a servicer profile as a list header above that profile's moments feed, with a fixed spacer
 * as the footer. newInstance packs the profile and badges into the arguments, and initData reads
 * them back and builds the header holder. initViews then gets the moment list and adapter from the
 * routed MomentService, attaches the header, footer and adapter, and starts a refresh. Adapter
 * updates show or hide the header section, and follow changes for this profile's id redraw the
 * list. initViews dereferences profile and headerHolder with !!, so it relies on initData having
 * set them first.
 */
package com.rendavel.profile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.databinding.ViewServicerProfileDetailFragmentBinding
import com.rendavel.profile.domain.FollowManager
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.network.data.list.BaseList
import com.obvalia.network.data.list.XCQueryList
import com.obvalia.talk.baseservice.service.MomentService
import com.obvalia.utils.AndroidPlatformUtil

class ServicerProfileDetailFragment :
    BaseFragment<ViewServicerProfileDetailFragmentBinding>(),
    BaseList.OnListUpdateListener, FollowManager.OnFollowChangedListener {

    companion object {

        @JvmStatic
        fun newInstance(profile: ServicerProfile?, list: ArrayList<*>?): ServicerProfileDetailFragment {
            val fragment = ServicerProfileDetailFragment()
            val bundle =
                Bundle()
            bundle.putSerializable("profile", profile)
            bundle.putSerializable("badges", list)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var profile: ServicerProfile? = null
    private var badges: ArrayList<*>? = null

    private var headerHolder: ServicerProfileDetailHeaderHolder? = null

    // Blank 96dp spacer appended below the list
    private fun createFooterView(): View {
        // List rows need AbsListView.LayoutParams, and the 96dp height is converted to pixels for
        // the activity's screen density.
        val footer = View(activity)
        val param = AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(96.0f, activity)
        )
        footer.layoutParams = param
        return footer
    }

    /**
     * Before initData has created the header, the holder is null, so this call only stores the
     * list.
     */
    fun setBadges(b: ArrayList<*>?) {
        this.badges = b
        headerHolder?.setBadges(badges)
    }

    /**
     * Only the header is updated. The profile field keeps the value from the arguments, so
     * onFollowChanged still compares against that id.
     */
    fun setProfile(profile: ServicerProfile?) {
        headerHolder?.updateProfile(profile)
    }

    override fun onFollowChanged(userId: Long, followed: Boolean) {
        // Only a follow change for this profile's id redraws the list, and changes for other users
        // are ignored. The !! throws if the arguments carried no profile.
        if (userId == profile!!.id) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.view_servicer_profile_detail_fragment
    }

    override fun initData(): Boolean {
        // With no arguments, profile and badges stay null, and the header holder is still built
        // with a null profile.
        arguments?.let {
            profile = it.getSerializable("profile") as ServicerProfile?
            badges = it.getSerializable("badges") as ArrayList<*>?
        }
        headerHolder = ServicerProfileDetailHeaderHolder(activity, profile)
        headerHolder!!.updateProfile(profile)
        headerHolder!!.setBadges(badges)
        return super.initData()
    }

    override fun initViews() {
        FollowManager.getInstance().addFollowChangedListener(this)
        // The cast assumes the route path resolves to a MomentService implementation.
        val momentService = ARouter.getInstance().build("/moments/service/moment").navigation() as MomentService
        // The list and adapter are fields, so a recreated view reuses the existing ones instead of
        // creating new ones.
        if (queryList == null) {
            queryList = momentService.getMomentList(profile!!.id)
        }
        if (adapter == null) {
            adapter = momentService.createMomentAdapter(activity, true, queryList,
                false, true, false)
        }
        // This registration is paired with the removal in onDestroyView, which keeps one listener
        // per view.
        adapter!!.addUpdateListener(this)
        // The header and footer are added before the adapter is set, so the list shows them around
        // the moment rows.
        dataBindingView.podCastList.addHeaderView(headerHolder!!.rootView)
        dataBindingView.podCastList.addFooterView(createFooterView())
        dataBindingView.podCastList.adapter = adapter
        // The refresh starts loading the moments, and changes reach onListUpdate through the
        // listener added above.
        queryList!!.refresh()
    }

    private var adapter: BaseListAdapter<*>? = null

    private var queryList: XCQueryList<*>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        adapter!!.removeUpdateListener(this)
        FollowManager.getInstance().removeFollowChangedListener(this)
    }

    override fun onListUpdate() {
        // The header section shows only while the moments adapter has at least one row, so a count
        // of 0 hides it.
        headerHolder!!.setSectionVisible(adapter!!.count != 0)
    }
}

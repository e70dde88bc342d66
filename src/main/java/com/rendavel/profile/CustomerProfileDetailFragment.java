/*
 * Shows one user's profile as a list of that user's moments, with a
 * CustomerProfileDetailHeaderHolder view added above the list. The user comes from setUserInfo or,
 * failing that, from the "profile" argument written by newInstance. initViews registers for follow
 * changes, gets the moment query and adapter from the MomentService found at an ARouter path, adds
 * the header and starts the first load. Query callbacks then turn load-more on or off, list
 * updates show or hide the header's group section, and onDestroy removes both listeners.
 */
package com.rendavel.profile;

import android.os.Bundle;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.databinding.ViewCustomerProfileDetailFragmentBinding;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.UserInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.service.MomentService;

public class CustomerProfileDetailFragment extends BaseFragment<ViewCustomerProfileDetailFragmentBinding> implements
        BaseList.OnListUpdateListener, IQueryList.OnQueryFinishListener, FollowManager.OnFollowChangedListener {

    private UserInfo userInfo;
    private CustomerProfileDetailHeaderHolder headerHolder;
    private BaseListAdapter adapter;
    private XCQueryList queryList;

    /**
     * The user is stored under the "profile" key, and initViews reads it back only when
     * setUserInfo has not already supplied a user.
     */
    public static CustomerProfileDetailFragment newInstance(UserInfo userInfo) {
        CustomerProfileDetailFragment fragment = new CustomerProfileDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May be called before the views exist; in that case only the field is set, and initViews
     * later binds it to the header it creates.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (headerHolder != null) {
            headerHolder.bindUser(userInfo);
        }
    }

    @Override
    public void onFollowChanged(long uid, boolean followed) {
        // Only a change for the user on this page redraws the list; every row is redrawn, not just
        // the affected item.
        if (uid == userInfo.getId()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.u;
    }

    @Override
    protected void initViews() {

        FollowManager.getInstance().addFollowChangedListener(this);

        // The argument fallback needs newInstance (or equivalent arguments), otherwise
        // getArguments() has no "profile" entry to read.
        if (userInfo == null) {
            userInfo = (UserInfo) getArguments().getSerializable("profile");
        }

        MomentService momentService = (MomentService) ARouter.getInstance().build("/moments/service/moment").navigation();
        // The query list and adapter are created once and reused if initViews runs again, but the
        // header holder is rebuilt each time.
        if (queryList == null) {
            queryList = momentService.getMomentList(userInfo.getId());
        }

        if (adapter == null) {
            adapter = momentService.createMomentAdapter(getActivity(), false, queryList, true, true, true);
        }

        adapter.addUpdateListener(this);

        headerHolder = new CustomerProfileDetailHeaderHolder(getActivity(),userInfo);
        headerHolder.bindUser(userInfo);
        dataBindingView.a.addHeaderView(headerHolder.getRootView());
        dataBindingView.a.setAdapter(adapter);

        // The finish listener set up next is what keeps the load-more switch in step with
        // queryList.hasMore() after each page.
        queryList.refresh();
        queryList.registerOnQueryFinishListener(this);
        // Pull-to-refresh is turned off, so only the load-more footer does anything.
        dataBindingView.b.setEnableRefresh(false);
        ClassicsFooter classicsFooter = new ClassicsFooter(getMActivity());
        classicsFooter.t(20.0f);
        dataBindingView.b.setRefreshFooter(classicsFooter);

        dataBindingView.b.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer's loading state ends at once and does not wait for the query
                // callback; onQueryFinish adjusts load-more later.
                queryList.queryMore();
                dataBindingView.b.finishLoadMore();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because onDestroy can run without initViews having created the query
        // list.
        if (queryList != null) {
            queryList.unregisterOnQueryFinishedListener(this);
        }
        FollowManager.getInstance().removeFollowChangedListener(this);
    }


    @Override
    public void onListUpdate() {
        if (headerHolder != null) {
            // The header's group section stays visible only while the moment adapter has at least
            // one item.
            headerHolder.setGroupsVisible(adapter.getCount() != 0);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean empty, String msg) {
        if (queryList != null) {
            dataBindingView.b.setEnableLoadMore(queryList.hasMore());
        }
    }
}

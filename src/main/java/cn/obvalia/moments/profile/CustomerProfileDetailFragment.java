/*
 * Lists one user's moments with load-more paging. `MomentService`, fetched through ARouter,
 * supplies both the query list and its adapter. The user comes from the `"profile"` argument set
 * by `newInstance`. The fragment registers as a query-finish listener, to toggle load-more and the
 * empty view, and as a follow listener, to redraw when this user's follow state changes. Both
 * registrations are removed in `onDestroy`.
 */
package cn.obvalia.moments.profile;

import android.os.Bundle;
import android.view.View;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.moments.R;
import cn.obvalia.moments.databinding.MomentsCustomerProfileDetailFragmentBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.UserInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.service.MomentService;

public class CustomerProfileDetailFragment extends BaseFragment<MomentsCustomerProfileDetailFragmentBinding> implements IQueryList.OnQueryFinishListener, FollowManager.OnFollowChangedListener {

    private XCQueryList queryList;
    private BaseListAdapter adapter;
    private UserInfo userInfo;

    /**
     * Stores the user under `"profile"`. `initViews` reads it back, so an instance created without
     * this factory has no user to show.
     */
    public static CustomerProfileDetailFragment newInstance(UserInfo userInfo) {
        CustomerProfileDetailFragment customerProfileDetailFragment = new CustomerProfileDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("profile", userInfo);
        customerProfileDetailFragment.setArguments(args);
        return customerProfileDetailFragment;
    }

    @Override
    public void onFollowChanged(long objectId, boolean followed) {
        // Only a change for this profile's user redraws the list; changes for other ids are
        // ignored.
        if (objectId == userInfo.getId()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_customer_profile_detail_fragment;
    }

    @Override
    protected void initViews() {

        // This registration is paired with the removal in `onDestroy`.
        FollowManager.getInstance().addFollowChangedListener(this);
        userInfo = (UserInfo) getArguments().getSerializable("profile");
        MomentService momentService = (MomentService) ARouter.getInstance().build("/moments/service/moment")
                .navigation();

        // The null checks keep an existing query list and adapter when the views are rebuilt.
        // `refresh` below still reloads from the start on every call.
        if (queryList == null) {
            queryList = momentService.getMomentList(userInfo.getId());
        }
        if (adapter == null) {
            adapter = momentService.createMomentAdapter(getActivity(), false, queryList, true, true, true);
        }
        dataBindingView.listView.setAdapter(adapter);
        queryList.registerOnQueryFinishListener(this);
        queryList.refresh();
        // Pull-to-refresh is turned off, which is why `onRefresh` is empty; only the load-more
        // footer is used.
        dataBindingView.refreshLayout.setEnableRefresh(false);
        dataBindingView.refreshLayout.setRefreshFooter(new ClassicsFooter(getMActivity()).t(20.0F));
        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryList.queryMore();
                // The footer is closed right after `queryMore` is requested, not when the query
                // finishes. `onQueryFinish` later decides whether more loading is allowed.
                dataBindingView.refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (queryList != null) {
            queryList.unregisterOnQueryFinishedListener(this);
        }

        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    @Override
    public void onQueryFinish(boolean succeeded, boolean hasData, String errMsg) {
        if (queryList != null) {
            // Load-more stays enabled only while the list reports more pages. For example, after
            // the last page `hasMore()` is false and the footer stops triggering.
            this.dataBindingView.refreshLayout.setEnableLoadMore(queryList.hasMore());
            // The empty view follows the item count alone, regardless of `succeeded`, so a failed
            // first load also shows it.
            if (queryList.itemCount() == 0) {
                dataBindingView.emptyView.setVisibility(View.VISIBLE);
            } else {
                dataBindingView.emptyView.setVisibility(View.GONE);
            }
        }
    }
}

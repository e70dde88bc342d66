/*
 * Shows a user's profile header above a paged list of that user's moments inside a refresh layout.
 * newInstance stores the UserInfo in the arguments. initViews reads it unless setUserInfo already
 * supplied one, then gets a query list and adapter from the MomentService found through ARouter.
 * List updates toggle the header's moment section, each finished query passes queryList.hasMore()
 * to the refresh layout, and follow changes for the shown user redraw the list. onDestroy removes
 * the query and follow listeners that initViews registered.
 */
package cn.obvalia.talk.module.profile;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.ViewCustomerProfileDetailFragmentBinding;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.belrano.baselogic.fragment.BaseFragment;
import com.obvalia.talk.baseservice.service.MomentService;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.UserInfo;

public class CustomerProfileDetailFragment extends BaseFragment<ViewCustomerProfileDetailFragmentBinding> implements BaseList.OnListUpdateListener, IQueryList.OnQueryFinishListener, FollowManager.OnFollowChangedListener {
    private UserInfo userInfo;
    private BaseListAdapter adapter;
    private CustomerProfileDetailHeaderHolder headerHolder;
    private XCQueryList queryList;

    public static CustomerProfileDetailFragment newInstance(UserInfo profile) {
        CustomerProfileDetailFragment fragment = new CustomerProfileDetailFragment();
        Bundle paramBundle = new Bundle();
        paramBundle.putSerializable("profile", profile);
        fragment.setArguments(paramBundle);
        return fragment;
    }

    /**
     * Only events for the shown user redraw the list; the follow state itself is not stored here.
     */
    @Override
    public void onFollowChanged(long u, boolean isFollowed) {
        if (u == userInfo.getId()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before initViews, the stored info takes the place of the argument copy; afterwards, the
     * existing header is updated at once.
     */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
        if (headerHolder != null){
            headerHolder.updateUserInfo(userInfo);
        }
    }

    @Override
    public void onListUpdate() {
        if (headerHolder != null) {
            // The header's moment section is visible only while the adapter holds at least one
            // item.
            headerHolder.setMomentVisible(adapter.getCount() !=0 );
        }
    }

    @Override
    public void onQueryFinish(boolean succeed, boolean firstPageData, String msg) {
        if (queryList != null) {
            dataBindingView.refreshLayout.I(queryList.hasMore());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_customer_profile_detail_fragment;
    }

    @Override
    protected void initViews() {
        FollowManager.getInstance().addListener(this);
        if (userInfo == null) {
            userInfo = (UserInfo) getArguments().getSerializable("profile");
        }
        MomentService service = (MomentService) ARouter.getInstance().build("/moments/service/moment").navigation();
        // The query list and adapter are created only when null, so a repeated initViews reuses
        // the loaded moments, while the header holder is rebuilt every time.
        if (queryList == null) {
            queryList = service.getMomentList(userInfo.getId());
        }
        if (adapter == null) {
            adapter = service.createMomentAdapter(getActivity(),false,queryList,true,true,true);
        }
        adapter.setOnListUpdateListener(this);
        headerHolder = new CustomerProfileDetailHeaderHolder(getActivity(), userInfo);
        headerHolder.updateUserInfo(userInfo);
        dataBindingView.podcastListView.addHeaderView(headerHolder.getRootView());
        dataBindingView.podcastListView.setAdapter(adapter);
        // Requests the first page; the finish listener is registered only after this call.
        queryList.loadMore();
        queryList.addQueryFinishListener(this);
        dataBindingView.refreshLayout.J(false);
        dataBindingView.refreshLayout.setRefreshFooter(new ClassicsFooter(getMActivity()).t(20.0f));
        dataBindingView.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void n(@NonNull RefreshLayout refreshLayout) {
                // This callback reloads the list from its start; the other callback does nothing.
                queryList.refresh();
                dataBindingView.refreshLayout.s();
            }

            @Override
            public void q(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initViews created the query list.
        if (queryList != null) {
            queryList.removeQueryFinishListener(this);
        }
        FollowManager.getInstance().removeListener(this);
    }
}

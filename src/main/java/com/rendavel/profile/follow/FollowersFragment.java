/*
 * Shows the followers of one member in a pull-to-refresh list, with an empty view switched by the
 * list's update callback. initData builds the follower query for the routed profile, or for the
 * signed-in account when there is none. initViews then binds that query to the adapter and starts
 * the first load, so it relies on initData having run first. From onCreate to onDestroy the
 * fragment listens to the shared follow manager so that follow changes redraw the rows. Item taps
 * open that member's profile through a routed service.
 */
package com.rendavel.profile.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.rendavel.profile.databinding.FragmentFollwersBinding;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.follow.adapter.FollowersListAdapter;
import com.rendavel.profile.follow.model.FollowerMemberInfoList;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.service.ProfileService;

@Route(path = "/profile/fragment/followers", group = "profile")
public class FollowersFragment
        extends BaseFragment<FragmentFollwersBinding>
        implements FollowManager.OnFollowChangedListener {

    @Autowired(name = "servicer_profile")
    MemberInfo profile;

    @Autowired(name = "fav_count")
    int mFavouriteCount;

    private FollowersListAdapter adapter;

    private FollowerMemberInfoList followerList;

    /**
     * Runs on every list update and shows the empty view only when the query holds zero items.
     */
    private void refreshEmptyState() {
        if (followerList.itemCount() == 0) {
            dataBindingView.emptyView.setVisibility(View.VISIBLE);
        } else {
            dataBindingView.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.o;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected boolean initData() {
        followerList = new FollowerMemberInfoList(null == profile ? AccountImpl.getInstance().getAccountIdNumber() : profile.getId(), "/ugc/live/follower/list");
        followerList.registerOnListUpdateListener(this::refreshEmptyState);
        return true;
    }

    @Override
    protected void initViews() {
        // The title gets a count suffix only when the count is positive. A count of 12 gives the
        // string plus "(12)", while 0 or a negative count leaves the bare string.
        dataBindingView.navigationBar.setTitle(getString(R.string.j0) + (mFavouriteCount > 0 ? "(" + mFavouriteCount + ")" : ""));

        adapter = new FollowersListAdapter(getMActivity(), followerList);
        dataBindingView.listView.setQuery(followerList, adapter);
        followerList.refresh();
        dataBindingView.listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
            onFollowerItemClick(parent, view, position, id);
        });
        dataBindingView.navigationBar.setBackViewClickListener(v -> {
            onBackClicked(v);
        });
    }

    @Override
    public void onFollowChanged(long memberId, boolean hasFollow) {
        // The follow listener is added in onCreate, so it can fire before initViews has created
        // the adapter.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FollowManager.getInstance().addFollowChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    private void onFollowerItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so item positions are shifted by one
        MemberInfo item = followerList.itemAt(position - 1);
        // When itemAt gives null the tap is ignored, and so is a missing profile service.
        if (null != item) {
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (null != service) {
                service.openMemberProfile(getMActivity(), item);
            }
        }
    }

    private void onBackClicked(View view) {
        // Back goes through the fragment transactor when one is attached, and only otherwise falls
        // back to the activity's back handling.
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().transactBack(-1, null);
            return;
        }

        if (getMActivity() != null) {
            getMActivity().onBackPressed();
        }
    }
}

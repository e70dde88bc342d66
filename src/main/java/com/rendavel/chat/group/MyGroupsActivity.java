/*
 * Lists the groups owned by the signed-in account and keeps the count in the title in step with
 * the server profile. initData takes the starting count from the intent, gets the shared profile,
 * registers as its update listener and builds an owned-groups query for the current account id;
 * onDestroy unregisters. initViews binds that query to the list through UserGroupAdapter, loading
 * more when the last item shows, and each onResume refreshes the query. The right navigation image
 * logs an analytics event and then opens group creation.
 */
package com.rendavel.chat.group;

import cn.cydevex.ui.BaseListAdapter2;
import cn.weldalor.im.base.Group;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityMyGroupsBinding;
import com.obvalia.talk.baseservice.query.OwnedGroupsQueryList;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/message/activity/groups/my")
public class MyGroupsActivity extends BaseBindingActivity<RendaVelViewModel, ActivityMyGroupsBinding> implements IAccountProfile.OnProfileUpdateListener {
    private ServerAccountProfile profile;
    private OwnedGroupsQueryList groups;
    private int count;

    /**
     * Appends the count in parentheses to a string resource, so 3 gives the label followed by
     * "(3)".
     */
    private String buildTitle(int groupCount) {
        return getString(R.string.x0) + "(" + groupCount + ")";
    }

    @Override
    public void onProfileUpdated() {
        mBindingView.navigationBar.setTitle(buildTitle(profile.getGroupCount()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.n;
    }

    @Override
    protected boolean initData() {
        // Used only for the first title; profile updates replace it.
        count = getIntent().getIntExtra("count", 0);
        profile = ServerAccountProfile.getInstance();
        // Without a profile, no listener or query is set up and false goes back to the base
        // activity.
        if(profile == null){
            return false;
        }
        profile.addOnProfileUpdateListener(this);

        groups = new OwnedGroupsQueryList(AccountImpl.getImpl().getAccountIdNumber());
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(buildTitle(count));
        mBindingView.navigationBar.setRightImageResource(R.drawable.u);

        BaseListAdapter2<UserGroupAdapter.ViewHolder, Group> adapter = new UserGroupAdapter(this, groups);
        adapter.setAnalyticsKeys("teacher_homepage", "点击自己群组");

        mBindingView.groupList.setLoadMoreOnLastItemVisible(true);
        mBindingView.groupList.bindQuery(groups, adapter);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.profile != null) {
            this.profile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this,
                "teacher_homepage", "点击创建群");
        GroupCreateActivity.launch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after creating a group.
        groups.refresh();
    }
}

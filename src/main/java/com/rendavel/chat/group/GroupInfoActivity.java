/*
 * Shows a group's member grid with a GroupInfoFooter attached as its footer. The group is handed
 * over through the static pendingGroup, which start sets and initData consumes, and creation stops
 * early when nothing was set. The activity listens to GroupManager from registerListeners until
 * onDestroy. On each update it re-reads the group by dialog id, rebinds the footer, refreshes the
 * grid and passes the admin uids to GroupManagerCheckUtilKt. Activity results and nav-bar right
 * clicks are forwarded to the footer.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.content.Intent;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.rendavel.chat.databinding.ActivityGroupInfoBinding;
import com.rendavel.chat.groupannouncement.util.GroupManagerCheckUtilKt;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

public class GroupInfoActivity extends BaseBindingActivity<RendaVelViewModel, ActivityGroupInfoBinding> implements GroupManager.GroupInfoUpdateListener {

    /**
     * Static handoff slot. Each start overwrites it and initData clears it, so each group is read
     * once.
     */
    private static Group pendingGroup;

    private Group group;
    private GroupMemberGridAdapter memberAdapter;

    private GroupInfoFooter footer;

    public static void start(Context context, Group group) {
        // A null group starts nothing.
        if (group == null) {
            return;
        }

        pendingGroup = group;
        context.startActivity(new Intent(context, GroupInfoActivity.class));
    }

    private void updateGroup(Group group) {
        footer.bindGroup(group);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected boolean initData() {
        group = pendingGroup;
        pendingGroup = null;
        // Returning false reports that no group was handed over.
        return group != null;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(this.getString(R.string.d0));

        // Requests the member list, whose arrival is expected to come back through
        // onGroupInfoUpdated.
        GroupManager.getInstance().requestGroupMembers(group.getDialogId());

        footer = new GroupInfoFooter(this, group);

        memberAdapter = new GroupMemberGridAdapter(this, group);
        // The grid adapter is capped at 15 members.
        final int MAX_MEMBER_COUNT = 15;
        memberAdapter.setMaxCount(MAX_MEMBER_COUNT);
        mBindingView.memberGrid.addFooterView(footer.getRootView());
        // The footer is bound to the group before the grid gets its adapter.
        updateGroup(group);
        mBindingView.memberGrid.setAdapter(memberAdapter);
    }

    @Override
    public void onGroupInfoUpdated() {
        // Replaces the group with the manager's current copy, looked up by the same dialog id.
        this.group = GroupManager.getInstance().getGroup(this.group.getDialogId());

        updateGroup(this.group);
        memberAdapter.refresh();

        GroupManagerCheckUtilKt.setMemberIds(this.group.getAdminUids());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        footer.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters so that the manager no longer calls back into the destroyed activity.
        GroupManager.getInstance().removeListener(this);
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        if (footer != null) {
            footer.loadAvatar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidPlatformUtil.hideKeyboardForActivity(this);
    }

    @Override
    protected void registerListeners() {
        GroupManager.getInstance().addListener(this);
    }

}

/*
 * Shows a group's info header above a grid of its members, and keeps both current through group
 * change callbacks. The group is handed over through a static field, not the intent: start stores
 * it, and initData takes it and clears the field, so the value is consumed once. The members
 * adapter gets a max display count of 15. Nav bar right clicks, activity results and the release
 * on destroy are forwarded to the header.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;

import cn.weldalor.im.model.ChatGroup;
import cn.weldalor.im.manager.group.GroupManager.GroupChangeListener;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.utils.DisplayUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * 群信息管理页面
 */

public class GroupInfoActivity extends BaseActivity implements GroupChangeListener {
    private ChatGroup group;
    private GroupMembersAdapter membersAdapter;
    private GroupInfoHeader infoHeader;
    /**
     * Set by start and cleared by initData.
     */
    private static ChatGroup sharedGroup = null;

    //views:
    private GridViewWithHeaderAndFooter memberGrid;

    public static void start(Context context, ChatGroup group) {
        // A null group starts nothing.
        if (null != group) {
            sharedGroup = group;
            Intent intent = new Intent(context, GroupInfoActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_info;
    }

    @Override
    protected boolean initData() {
        // Takes the handed-over group and clears the static field so it is not held afterwards;
        // initData fails when nothing was handed over.
        group = sharedGroup;
        sharedGroup = null;
        return group != null;
    }

    @Override
    protected void getViews() {
        memberGrid = (GridViewWithHeaderAndFooter) findViewById(AppResources.Id.gvMembers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window setup is applied again on every resume, not only at creation.
        DisplayUtils.setupWindow(this);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(AppResources.StringRes.im_group_info_title));
        // Member loading is requested by group id before the header and adapter are built.
        AppInstances.getGroupManager().requestMembers(group.getId());

        infoHeader = new GroupInfoHeader(this, group);
        membersAdapter = new GroupMembersAdapter(this, group);
        membersAdapter.setMaxDisplayCount(15);

        //init header
        memberGrid.b(infoHeader.getView());
        // The header is bound here once and again on every group change.
        refreshHeader(group);

        memberGrid.setAdapter(membersAdapter);
    }

    private void refreshHeader(ChatGroup group) {
        infoHeader.bind(group);
    }

    @Override
    protected void registerListeners() {
        AppInstances.getGroupManager().addGroupChangeListener(this);
    }

    @Override
    public void onGroupStateChanged() {
        // Replaces the group with the manager's current copy for the same id, then rebinds the
        // header and refreshes the member grid.
        group = AppInstances.getGroupManager().getGroup(group.getId());
        refreshHeader(group);
        membersAdapter.refresh();
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();

        if (null != infoHeader) {
            infoHeader.onNavRightClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppInstances.getGroupManager().removeGroupChangeListener(this);
        if (null != infoHeader) {
            infoHeader.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes on to the header, whatever its request code.
        infoHeader.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows a searchable list of one group's members, with a per-member action sheet for setting or
 * removing an admin and for deleting the member. The Group is handed over through a static field:
 * launch stores it, and initData takes it once and clears it. Admin ids are read from and written
 * back to GroupManagerCheckUtilKt's list. Changes go to GroupManager and are followed by a new
 * member request, while group updates arrive through the listener callback, which is registered in
 * registerListeners and removed in onDestroy.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.rendavel.chat.groupannouncement.util.GroupManagerCheckUtilKt;
import com.rendavel.chat.operation.GroupOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.SearchBar;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseBindingActivity<RendaVelViewModel,ViewDataBinding> implements
        GroupManager.GroupInfoUpdateListener {
    private SearchBar searchBar;
    private ListView memberListView;
    private GroupMemberListAdapter memberAdapter;
    private Group group;
    /**
     * Hand-off slot between launch and initData. It holds the group only until the new activity
     * reads it.
     */
    private static Group pendingGroup;

    public static void launch(Context context, Group group) {
        // A null group never starts the activity.
        if (group == null) {
            return;
        }
        GroupMemberActivity.pendingGroup = group;
        context.startActivity(new Intent(context, GroupMemberActivity.class));
    }



    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void getViews() {
        memberListView = findViewById(R.id.lvMembers);
    }

    @Override
    protected boolean initData() {
        // Takes the handed-over group and clears the slot. If no group is pending, initData
        // returns false.
        if ((group = pendingGroup) != null) {
            pendingGroup = null;
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        // The search bar is the nav bar itself, when that nav bar is a SearchBar.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        searchBar.setEditable(true);
        searchBar.setHint(getString(R.string.group_member_search_hint));

        memberAdapter = new GroupMemberListAdapter(this, group);
        memberListView.setAdapter(memberAdapter);
    }

    @Override
    protected void registerListeners() {
        GroupManager.getInstance().addListener(this);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change filters the list again, and null text filters by the empty
                // string.
                String searchWord = s == null ?  "" : s.toString();
                memberAdapter.filter(searchWord);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        memberAdapter.setOnItemClickListener(memberInfo -> {
            showMemberSheet(memberInfo);
        });
    }

    private void showMemberSheet(final MemberInfo member) {
        List<Long> memberIds = GroupManagerCheckUtilKt.getMemberIds();
        // Admin status comes from the shared id list, not from the Group. A null list counts as
        // not an admin.
        boolean admin = memberIds != null && memberIds.contains(member.getId());
        // Sheet item ids: 1 sets an admin, 2 removes one and 3 deletes the member.
        // onSheetItemSelected and updateAdminList read the same numbers. For example, a member
        // already in the list gets item 2 with the remove-admin title.
        int actionId = admin ? 2 : 1;
        String title = getString(admin ? R.string.group_remove_admin : R.string.group_set_admin);

        ArrayList<XCEditSheet.Item> actions = new ArrayList<>();
        actions.add(new XCEditSheet.Item(actionId, title));
        actions.add(new XCEditSheet.Item(3, getString(R.string.group_delete_member)));
        XCEditSheet.show(this, null,
                actions, id -> onSheetItemSelected(member, id));
    }

    private void onSheetItemSelected(final MemberInfo member, int id) {
        if (id == 1 || id == 2) {
            updateAdminList(id, member);
        } else if (id == 3) {
            SDAlertDlg.showMessageDialog(getString(R.string.group_delete_member_confirm),
                    this, b -> onDeleteConfirmed(member, b));
        }
    }

    private void onDeleteConfirmed(final MemberInfo member, boolean b) {
        if (b) {
            GroupOperation.deleteGroupMember(this,
                    group.getDialogId(), member.getId(), new GroupOperation.OnDeleteGroupMember() {
                        @Override
                        public void onSuccess() {
                            // On success the member list is requested again so that it reflects
                            // the removal.
                            refreshGroupInfo();
                        }

                        @Override
                        public void onFailure(String error) {
                            RendavelToastUtils.instance.showShortToast(error);
                        }
                    });
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Only the group's own user can toggle the adapter's editing mode.
        if (!group.isSelf()) {
            return;
        }

        memberAdapter.setEditing(!memberAdapter.getEditing());
    }

    private void updateAdminList(int id, MemberInfo member) {
        List<Long> currentIds = GroupManagerCheckUtilKt.getMemberIds();
        // A null list starts a new empty one. Otherwise the list returned by getMemberIds is cast
        // and changed in place.
        ArrayList<Long> adminList = currentIds == null ? new ArrayList<>() : (ArrayList<Long>) currentIds;
        if (id == 1) {
            adminList.add(member.getId());
        } else if (id == 2) {
            // Boxing to Long selects remove(Object), so the id is removed by value instead of
            // being used as an index.
            adminList.remove(Long.valueOf(member.getId()));
        }
        // The whole resulting list is sent. It is stored back and the members requested again only
        // in GroupManager's completion callback.
        GroupManager.getInstance().addGroupAdmins(group.getDialogId(),adminList,
                () -> onAdminListUpdated(adminList));
    }

    private void onAdminListUpdated(ArrayList<Long> adminList) {
        GroupManagerCheckUtilKt.setMemberIds(adminList);
        refreshGroupInfo();
    }

    @Override
    public void onGroupInfoUpdated() {
        // The group is looked up again by dialog id, so the screen uses the instance GroupManager
        // currently holds.
        group = GroupManager.getInstance().getGroup(group.getDialogId());
        memberAdapter.refreshGroup();
    }

    private void refreshGroupInfo() {
        GroupManager.getInstance().requestGroupMembers(group.getDialogId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeListener(this);
    }
}

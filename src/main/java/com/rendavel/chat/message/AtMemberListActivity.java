/*
 * Lets the user pick a group member to mention and returns the choice to the caller as an activity
 * result. start launches it with a group id; initData builds the member list from GroupManager's
 * cached group, dropping the current account, reversing the order and prepending an "all" entry
 * when the group allows it, then asks for fresh members. onGroupInfoUpdated repeats that build if
 * the first attempt found nothing, and the search bar narrows the adapter by name. The activity
 * listens to GroupManager from registerListeners until onDestroy.
 */
package com.rendavel.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import cn.weldalor.im.base.Group;
import cn.weldalor.im.chat.group.GroupManager;

import com.rendavel.chat.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;
import java.util.Collections;

public class AtMemberListActivity extends
        BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements GroupManager.GroupInfoUpdateListener {

    private SearchBar searchBar;
    private ListView memberList;

    private Group group;
    private ArrayList<MemberInfo> members;
    private AtMemberListAdapter adapter;

    @SensorsDataInstrumented
    private void onSearchBarClick(View v) {
        searchBar.clearText();
        SensorsDataAutoTrackHelper.F(v);
    }

    @SensorsDataInstrumented
    private void onMemberItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("selected_member_info", (MemberInfo) adapter.getItem(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.A(parent, view, position);
    }

    /**
     * Callers must read the result in onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, long groupId, int requestCode) {
        Intent intent = new Intent(activity, AtMemberListActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_at_member_list;
    }

    @Override
    protected void getViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        memberList = findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected boolean initData() {
        group = GroupManager.getInstance().getGroup(
                getIntent().getLongExtra("group_id", 0L));
        // A dialog id of 0 is treated as no usable group, and initData reports failure.
        if (group.getDialogId() == 0L) {
            return false;
        }
        // With no cached members, members stays null and the adapter starts empty until
        // onGroupInfoUpdated fills it.
        if (group.getMembers().size() > 0) {
            members = new ArrayList<>(group.getMembers());
            AccountImpl account = AccountImpl.getImpl();
            // Only the first entry matching the current account is removed; breaking right after
            // remove also keeps the for-each from advancing the iterator of the modified list,
            // which would throw ConcurrentModificationException.
            for (MemberInfo memberInfo : members) {
                if (memberInfo.getId() == account.getAccountIdNumber()) {
                    members.remove(memberInfo);
                    break;
                }
            }
            // Reversed so the list shows in the opposite order of GroupManager's member list; the
            // "all" entry is inserted afterwards so it stays at the top.
            Collections.reverse(members);
            if (group.canAtAll()) {
                members.add(0, new MemberInfo(0L, getString(R.string.at_all), group.getAvatar(), group.getAvatar(), 0));
            }
        }
        // Requested even when members are already present, so an empty list can be filled by
        // onGroupInfoUpdated.
        GroupManager.getInstance().requestGroupMembers(group.getDialogId());
        return true;
    }

    @Override
    protected void initViews() {
        adapter = new AtMemberListAdapter(this, members);
        memberList.setAdapter(adapter);

        searchBar.setHint(getString(R.string.search));
        searchBar.setEditable(true);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters from the adapter's full snapshot, and the close icon
                // is shown only while there is text.
                adapter.filter(s==null ? "" : s.toString());
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.mipmap.close);
                } else {
                    searchBar.setRightImageResource(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnClickListener(this::onSearchBarClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeListener(this);
    }

    @Override
    protected void registerListeners() {
        memberList.setOnItemClickListener(this::onMemberItemClick);
        GroupManager.getInstance().addListener(this);
    }

    @Override
    public void onGroupInfoUpdated() {
        // Runs only while the list is still null or empty, so later updates never replace a list
        // the user may be filtering.
        if (members != null && members.size() > 0) {
            return;
        }
        members = new ArrayList<>(
                GroupManager.getInstance().getGroup(group.getDialogId()).getMembers());
        AccountImpl account = AccountImpl.getImpl();
        for (MemberInfo memberInfo : members) {
            if (memberInfo.getId() == account.getAccountIdNumber()) {
                members.remove(memberInfo);
                break;
            }
        }
        Collections.reverse(members);
        // Unlike initData, the "all" entry is added only when at least one other member remains.
        if (group.canAtAll() && members.size() > 0) {
            members.add(0, new MemberInfo(0L, getString(R.string.at_all), group.getAvatar(), group.getAvatar(), 0));
        }
        // setMembers replaces both the shown list and the filter snapshot, discarding any current
        // filter.
        adapter.setMembers(members);
    }
}

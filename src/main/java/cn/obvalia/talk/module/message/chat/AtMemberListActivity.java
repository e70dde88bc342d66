/*
 * Lets the user pick one member of a chat group to mention and returns that member to the calling
 * activity. The member list is copied from the GroupManager's cached group, with the current user
 * removed and the order reversed. An "all" entry is put first when the group allows it. A fresh
 * group info request is sent, and onGroupChanged fills the list only if it was still empty. The
 * search bar narrows the list by keyword, and tapping an item sets RESULT_OK with the chosen
 * member and finishes.
 */
package cn.obvalia.talk.module.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.weldalor.im.chat.group.GroupManager;
import cn.weldalor.im.group.ChatGroup;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.account.Account;
import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;
import java.util.Collections;

public class AtMemberListActivity extends BaseActivity implements GroupManager.GroupChangeListener {
    private SearchBar searchBar;
    private ListView memberList;
    private AtMemberAdapter adapter;
    private ArrayList<ClassRoomUser> members;
    private ChatGroup group;

    /**
     * Callers read the chosen member from the "selected_member_info" extra in onActivityResult for
     * the given request code.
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
    protected boolean initData() {
        // An absent extra reads as 0; a looked-up group whose id is 0 makes initData return false.
        long groupId = getIntent().getLongExtra("group_id", 0);
        group = AppInstances.getGroupManager().getGroup(groupId);
        if (group.getId() == 0) {
            return false;
        }

        // With an empty member cache, members stays null here and onGroupChanged fills it later.
        if (group.getMembers().size() > 0) {
            members = new ArrayList<>(group.getMembers());
            Account account = AppInstances.account();
            for (ClassRoomUser member : members) {
                // Removes the first entry matching the signed-in user and stops at once, because
                // continuing a for-each after remove would throw ConcurrentModificationException.
                if (member.getId() == account.getUserId()) {
                    members.remove(member);
                    break;
                }
            }

            // Reverses the copied order; for example, members A, B, C become C, B, A before the
            // "all" entry goes in at index 0.
            Collections.reverse(members);
            if (group.canAtAll()) {
                // A synthetic ClassRoomUser labelled with the at_all string and carrying the group
                // avatar is inserted at index 0, so it heads the list.
                members.add(0, new ClassRoomUser(0, getString(R.string.at_all), group.getAvatar(), group.getAvatar(), 0));
            }
        }

        // Requests fresh group info; updates reach onGroupChanged only once registerListeners has
        // registered this activity.
        AppInstances.getGroupManager().requestGroupInfo(group.getId());

        return true;
    }

    @Override
    protected void getViews() {
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        memberList = findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected void initViews() {
        // members can still be null here when the group had no cached members.
        adapter = new AtMemberAdapter(this, members);
        memberList.setAdapter(adapter);
        searchBar.setHint(getString(R.string.search));
        searchBar.setSearchEnabled(true);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.setKeyword(s == null ? "" : s.toString());
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.drawable.close);
                } else {
                    searchBar.setRightImageResource(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                searchBar.clearText();
            }
        });
    }

    @Override
    protected void registerListeners() {
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.trackItemClick(parent, view, position);
                Intent intent = new Intent();
                // The item at the tapped position is cast to ClassRoomUser and returned; the
                // position needs no header offset because this list adds no header views.
                intent.putExtra("selected_member_info", (ClassRoomUser) adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        AppInstances.getGroupManager().registerListener(this);
    }

    @Override
    public void onGroupChanged() {
        // Rebuilds only when nothing was loaded earlier, so a populated list is never replaced.
        // The rebuild adds the "all" entry when the group allows it and has other members.
        if (members == null || members.size() <= 0) {
            // Looks the group up again by id to get the latest members, while canAtAll and the
            // avatar below still come from the group captured in initData.
            members = new ArrayList<>(AppInstances.getGroupManager().getGroup(group.getId()).getMembers());
            Account account = AppInstances.account();
            for (ClassRoomUser member : members) {
                if (member.getId() == account.getUserId()) {
                    members.remove(member);
                    break;
                }
            }

            Collections.reverse(members);
            if (group.canAtAll() && members.size() > 0) {
                members.add(0, new ClassRoomUser(0, getString(R.string.at_all), group.getAvatar(), group.getAvatar(), 0));
            }
            // Hands the rebuilt list to the adapter, which was created with the earlier empty or
            // null list.
            adapter.setMembers(members);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the GroupManager so group changes no longer call back into this
        // destroyed activity.
        AppInstances.getGroupManager().unregisterListener(this);
    }
}

/*
 * Lists a group's members under a search filter in the nav bar and, for the group's owner, offers
 * a toggle into delete mode. The group comes from a static field that start fills and initData
 * clears. The member adapter re-filters on each text change, and the search bar's right text
 * follows owner status and the current mode.
 */
package cn.obvalia.talk.module.message.group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import cn.weldalor.im.model.ChatGroup;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.talk.baseui.widgets.SearchBar;

/**
 * 群组成员
 */

public class GroupMemberActivity extends BaseActivity {
    private ChatGroup group;
    private GroupMemberAdapter memberAdapter;
    /**
     * Passes the group from start to initData without going through the intent.
     */
    private static ChatGroup sharedGroup = null;

    private SearchBar searchBar;
    private ListView memberList;

    public static void start(Context context, ChatGroup group) {
        if (null != group) {
            sharedGroup = group;
            Intent intent = new Intent(context, GroupMemberActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_group_members;
    }

    @Override
    protected boolean initData() {
        group = sharedGroup;
        // The field is cleared once consumed; with no group handed over, initData returns false.
        if (null != sharedGroup) {
            sharedGroup = null;
            return true;
        }

        return false;
    }

    @Override
    protected void getViews() {
        memberList = (ListView) findViewById(AppResources.Id.lvMembers);
    }

    @Override
    protected void initViews() {
        // The search bar is the nav bar itself, cast when its type matches.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        searchBar.setSearchMode(true);
        searchBar.setHint(getString(AppResources.StringRes.search));
        // Only owners get the delete text on the right; everyone else gets empty text there.
        if (group.isOwner()) {
            searchBar.setRightText(getString(AppResources.StringRes.delete));
        } else {
            searchBar.setRightText("");
        }

        memberAdapter = new GroupMemberAdapter(this, group);
        memberList.setAdapter(memberAdapter);
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change re-filters the member list; a null sequence is filtered as the
                // empty string.
                memberAdapter.filter(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Clicks from non-owners do nothing. For owners each click flips edit mode and the label
        // follows the new state: entering edit mode shows done, leaving it shows delete again.
        if (group.isOwner()) {
            memberAdapter.setEditMode(!memberAdapter.isEditMode());

            if (memberAdapter.isEditMode()) {
                searchBar.setRightText(getString(AppResources.StringRes.done));
            } else {
                searchBar.setRightText(getString(AppResources.StringRes.delete));
            }
        }
    }
}

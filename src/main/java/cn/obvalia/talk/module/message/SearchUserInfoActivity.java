/*
 * Builds a searchable list of the current single and group chats from the ChatManager. It filters
 * that list by the text typed into the nav-bar search bar. The adapter receives every keyword
 * change, and the close icon is shown only while text is present.
 */
package cn.obvalia.talk.module.message;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.SessionType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;

public class SearchUserInfoActivity extends BaseActivity {

    private SearchBar searchBar;
    private ListView memberList;
    private SearchUserAdapter adapter;
    private ArrayList<ChatInfo> members;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchUserInfoActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_at_member_list;
    }

    @Override
    protected boolean initData() {
        ChatManager manager = AppInstances.getChatManager();
        members = new ArrayList<>();
        // Walks chats by index up to getChatCount and keeps only single and group sessions;
        // sessions of any other type are left out.
        for (int i = 0; i < manager.getChatCount(); i++) {
            ChatInfo session = manager.getChat(i);
            if (session.getSessionType() == SessionType.kSingleChat || session.getSessionType() == SessionType.kGroupChat) {
                members.add(session);
            }
        }
        return true;
    }

    @Override
    protected void getViews() {
        // initViews uses searchBar directly, so this screen relies on the base nav bar being a
        // SearchBar.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        memberList = findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected void initViews() {
        adapter = new SearchUserAdapter(this, members);
        memberList.setAdapter(adapter);
        searchBar.setHint(getString(R.string.search_name));
        searchBar.setSearchEnabled(true);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null text is passed as an empty string, so the adapter always receives a
                // non-null keyword.
                adapter.setKeyword(s == null ? "" : s.toString());
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.drawable.close);
                } else {
                    // Empty text passes 0 in place of the close drawable.
                    searchBar.setRightImageResource(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A click anywhere on the search bar clears its text.
        searchBar.setOnClickListener(this::onClearClick);
    }

    void onClearClick(View v) {
        searchBar.clearText();
    }

    @Override
    protected void registerListeners() {

    }
}

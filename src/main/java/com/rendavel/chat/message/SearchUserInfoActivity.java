/*
 * Searches the current chat list by name. initData snapshots the single and group chats from
 * ChatManager, initViews binds them to SearchUserInfoAdapter, and each change to the search bar
 * text re-filters the adapter. getViews must already have found the list view and the search bar,
 * and initData must have filled chatInfos, before initViews runs.
 */
package com.rendavel.chat.message;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatType;

import com.rendavel.chat.R;
import com.belrano.baselogic.activity.BaseBindingActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;

public class SearchUserInfoActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private ListView memberListView;
    private SearchUserInfoAdapter adapter;
    private ArrayList<ChatInfo> chatInfos;
    private SearchBar searchBar;

    /**
     * Starts the screen with a plain intent and no extras, since the chats are read from
     * ChatManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchUserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_at_member_list;
    }

    @Override
    protected void getViews() {
        // searchBar is assigned only when the nav bar is a SearchBar, and initViews needs that to
        // be true.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        memberListView = (ListView) findViewById(R.id.qvMemberInfo);
    }

    @Override
    protected boolean initData() {
        ChatManager chatManager = ChatManager.getInstance();
        chatInfos = new ArrayList<>();

        // Only single and group chats can be searched
        for (int i = 0; i < chatManager.getChatCount(); i++) {
            // Reads chats by index from 0 up to getChatCount. The snapshot reflects the manager
            // when the screen is created and does not follow later changes.
            ChatInfo chatInfo = chatManager.getChatInfo(i);
            if (chatInfo.getChatType() == ChatType.kSingleChat || chatInfo.getChatType() == ChatType.kGroupChat) {
                chatInfos.add(chatInfo);
            }
        }
        return true;
    }

    @Override
    protected void initViews() {
        adapter = new SearchUserInfoAdapter(this, chatInfos);
        memberListView.setAdapter(adapter);
        searchBar.setHint(getString(R.string.search_name));
        searchBar.setInputEnabled(true);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence filters with the empty key, which shows all chats again.
                String key = "";
                if (s != null) {
                    key = s.toString();
                }
                adapter.filter(key);
                // Shows the close icon only while there is text; resource 0 removes the image.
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
        // Any click on the search bar runs onClearClick, which clears the entered text.
        searchBar.setOnClickListener(this::onClearClick);
    }

    @Override
    protected void registerListeners() {
    }

    @SensorsDataInstrumented
    private void onClearClick(View view) {
        searchBar.clear();
        SensorsDataAutoTrackHelper.F(view);
    }

}

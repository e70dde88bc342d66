/*
 * Shows a searchable list of the user's single and group chats. initData copies those chats from
 * ChatManager. initViews hands them to a SearchUserInfoAdapter and wires the nav bar's SearchBar
 * so that each text change refilters the list. Tapping a row opens that chat through the adapter.
 */
package com.rendavel.chat.search;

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
import cn.weldalor.im.chat.data.ChatType;

import com.rendavel.chat.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;

public class SearchUserInfoActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private ArrayList chatInfos;
    private ListView listView;
    private SearchUserInfoAdapter adapter;
    private SearchBar searchBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchUserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_user_info;
    }

    @Override
    protected void getViews() {
        // searchBar stays null unless the nav bar is a SearchBar, and initViews dereferences it,
        // so the layout must supply one.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }
        listView = (ListView) findViewById(R.id.lv_chat_infos);
    }

    @Override
    protected boolean initData() {
        // Reads the manager by index from 0 to itemCount() - 1 and keeps only single and group
        // chats, in manager order; other chat types never appear in the search.
        ChatManager cmgr = ChatManager.getInstance();
        chatInfos = new ArrayList();
        for (int i = 0; i < cmgr.itemCount(); ++i) {
            ChatInfo chatInfo = cmgr.itemAt(i);
            if (chatInfo.getType() == ChatType.kSingleChat || chatInfo.getType() == ChatType.kGroupChat) {
                chatInfos.add(chatInfo);
            }
        }
        return true;
    }

    @Override
    protected void initViews() {
        // Needs listView from getViews and chatInfos from initData, so both must have run before
        // this.
        adapter = new SearchUserInfoAdapter(this, chatInfos);
        listView.setAdapter(adapter);
        searchBar.setHint(getString(R.string.search_bar_hint));
        searchBar.setEditable(true);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str;
                // A null sequence is treated as an empty query, and the adapter answers an empty
                // query with the full list.
                if (s == null) {
                    str = "";
                } else {
                    str = s.toString();
                }
                adapter.filter(str);

                // The clear icon is shown only while there is text; resource 0 is passed when the
                // field is empty.
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.mipmap.icon_clear_input);
                } else {
                    searchBar.setRightImageResource(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnClickListener(this::onSearchBarClicked);
    }

    private void onSearchBarClicked(View view) {
        searchBar.clearText();
    }

    @Override
    protected void registerListeners() {

    }

}

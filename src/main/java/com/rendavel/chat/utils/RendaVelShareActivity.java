/*
 * Lets the user pick one or more single or group chats and send them a piece of shared content.
 * initData reads the content and mode from the launch Intent and builds the adapter from the chat
 * manager's list. Typing in the search bar filters the adapter, and its right button enters
 * multi-select and then sends to every checked chat. A tap on a row outside multi-select acts on
 * that one chat at once. Every path that sends to or opens a chat then finishes the activity.
 */
package com.rendavel.chat.utils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.SearchBar;

import java.util.ArrayList;

@Route(path = "/message/activity/rendavel/share")
public class RendaVelShareActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    /**
     * Chooses the sending path: true goes through sendToChats (plain text or custom message);
     * false sends typed messages, or opens the chat screen with the content attached.
     */
    @Autowired(name = "transmit")
    boolean bIsTransmit;
    /**
     * Content to share; initData stops setup when it is null.
     */
    @Autowired(name = "object")
    RendaVelShareContent mContent;

    private ListView listView;
    private RendaVelShareChatInfoAdapter adapter;
    private SearchBar searchBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected boolean initData() {

        // The extras are read again here, with transmit defaulting to true, so these Intent values
        // replace whatever was injected earlier.
        mContent = (RendaVelShareContent) getIntent().getSerializableExtra("object");
        bIsTransmit = getIntent().getBooleanExtra("transmit", true);

        // Without content there is nothing to send, so setup reports failure before the adapter is
        // built.
        if (mContent == null) {
            return false;
        }

        // Only group and single chats become targets. For example, a manager list of three group
        // chats, one notice and two single chats yields five rows.
        ArrayList<ChatInfo> chatInfo = new ArrayList<>();
        for (int i = 0; i < ChatManager.getInstance().itemCount(); i++) {
            ChatInfo info = ChatManager.getInstance().itemAt(i);
            if (info.getType() == ChatType.kGroupChat
                    || info.getType() == ChatType.kSingleChat) {
                chatInfo.add(info);
            }
        }
        // The adapter starts outside select mode, so a tap on a row acts at once (see
        // onSelectionChanged).
        adapter = new RendaVelShareChatInfoAdapter(this, chatInfo);
        adapter.setSelectMode(false);
        return true;
    }

    @Override
    protected void getViews() {
        listView = (ListView) findViewById(R.id.O0);
    }

    /**
     * listView comes from getViews and adapter from initData, so both must be set first. searchBar
     * is assigned only when the nav bar is a SearchBar, and registerListeners and the button
     * handlers use it afterwards.
     */
    @Override
    protected void initViews() {
        if (getMNavBar() instanceof SearchBar) {
            this.searchBar = (SearchBar) getMNavBar();
        }
        listView.setAdapter(adapter);
    }

    /**
     * The right button works in three states. Outside select mode it enters select mode and
     * relabels itself to P0. In select mode with nothing checked it leaves select mode and
     * restores the w0 label. With checked chats it sends to all of them.
     */
    @Override
    protected void onNavBarRightViewClick() {
        if (adapter == null) {
            return;
        }

        if (!adapter.isSelectMode()) {
            adapter.setSelectMode(true);
            searchBar.setRightText(getString(R.string.P0));
            return;
        }

        ArrayList<ChatInfo> selectedChats = adapter.getSelectedItems();
        if (selectedChats.isEmpty()) {
            adapter.setSelectMode(false);
            searchBar.setRightText(getString(R.string.w0));
            return;
        }

        // Same list instance as selectedChats; the transmit flag picks per-type sending over
        // typed-message sharing.
        ArrayList<ChatInfo> items = adapter.getSelectedItems();
        if (!bIsTransmit) {
            shareToSelectedChats();
        } else {
            sendToChats(items);
        }
    }

    @Override
    protected void registerListeners() {
        searchBar.setHint(getString(R.string.K0));
        searchBar.setEditable(true);
        // w0 is the idle label, the same one onNavBarRightViewClick restores when select mode ends
        // with nothing checked.
        searchBar.setRightText(getString(R.string.w0));
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; the adapter matches titles case-insensitively
                // against its full chat list.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each check change reaches onSelectionChanged with the adapter's live selected list and
        // its current mode.
        adapter.setOnItemClickListener(this::onSelectionChanged);
    }

    /**
     * In select mode this only relabels the button, e.g. M0 formatted with 3 when three chats are
     * checked. Outside select mode the first selected chat is handled at once. With transmit set,
     * the content is sent to it. Otherwise the chat screen opens with the chat, the content and a
     * new-task flag, and this screen closes.
     */
    private void onSelectionChanged(ArrayList<ChatInfo> items, boolean selectMode) {
        if (selectMode) {
            if (items.isEmpty()) {
                searchBar.setRightText(getString(R.string.P0));
            } else {
                searchBar.setRightText(getString(R.string.M0, items.size()));
            }
        } else {
            if (bIsTransmit) {
                ArrayList<ChatInfo> chatInfo = new ArrayList<>();
                // If the tap unchecked the row, the selection is empty and sendToChats gets an
                // empty list: nothing is sent, but the toast and finish still run.
                if (items.size() > 0) {
                    chatInfo.add(items.get(0));
                }
                sendToChats(chatInfo);
            } else {
                if (items.size() > 0) {
                    Param param = new Param();
                    param.put("chat_info", items.get(0));
                    param.put("share_content", mContent);
                    param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                    RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
                }
                finish();
            }
        }
    }

    /**
     * Sends the content as a typed message, with its type and shared flag, to each chat in the
     * adapter's selection, then closes.
     */
    private void shareToSelectedChats() {
        ChatManager chatManager = ChatManager.getInstance();
        ArrayList<ChatInfo> selectedList = adapter.getSelectedItems();
        for (ChatInfo chatInfo : selectedList) {
            Chat chat = chatManager.getChatForInfo(chatInfo);
            chat.sendTypedMessage(mContent.getType(), mContent.isShared(), mContent.getContent(), 1);
        }
        finish();
    }

    /**
     * Text content goes out through sendText, and picture content through sendCustomMessage with
     * its shared flag. Any other type is not sent, yet the confirmation toast and finish still
     * happen.
     */
    private void sendToChats(ArrayList<ChatInfo> items) {
        ChatManager chatManager = ChatManager.getInstance();
        for (ChatInfo chatInfo : items) {
            Chat chat = chatManager.getChatForInfo(chatInfo);
            if (mContent.getType() == ChatMessageType.kText) {
                chat.sendText(mContent.getContent(), 1);
            } else if (mContent.getType() == ChatMessageType.kPicture) {
                chat.sendCustomMessage(mContent.getContent(), mContent.isShared(), 1);
            }
        }
        RendavelToastUtils.instance.showLongRes(R.string.N0);
        finish();
    }
}

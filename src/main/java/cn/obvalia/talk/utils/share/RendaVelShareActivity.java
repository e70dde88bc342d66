/*
 * Lists the group and single chats known to the chat manager so a shared text or picture can be
 * sent to them. Typing in the search bar filters the list. In single-select mode, tapping a chat
 * either opens that chat with the share attached (transmit false) or sends straight away (transmit
 * true). The search bar's right text switches to multi-select, switches back while nothing is
 * ticked, and sends to every ticked chat once there is a selection.
 */
package cn.obvalia.talk.utils.share;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatRoomManager;
import cn.weldalor.im.chat.MessageType;
import cn.weldalor.im.chat.SessionType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.chat.ChatActivity;

import com.obvalia.talk.baseui.widgets.SearchBar;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

public class RendaVelShareActivity extends BaseActivity {

    private ShareContent shareItem;
    private ContactListAdapter contactAdapter;
    private ListView listView;
    private SearchBar searchBar;
    private boolean transmit;

    /**
     * This opens the screen with transmit false, so a tapped chat opens a ChatActivity instead of
     * sending.
     */
    public static void start(Context context, ShareContent object) {
        startWithMode(context, object, false);
    }

    public static void startWithMode(Context context, ShareContent object, boolean mode) {
        Intent intent = new Intent(context, RendaVelShareActivity.class);
        intent.putExtra("object", object);
        intent.putExtra("transmit", mode);
        context.startActivity(intent);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_chat_infos;
    }

    @Override protected boolean initData() {
        shareItem = (ShareContent) getIntent().getSerializableExtra("object");
        // The default of true applies only when the extra is missing; startWithMode() always sets
        // it.
        transmit = getIntent().getBooleanExtra("transmit", true);
        if (shareItem == null) return false;
        ArrayList<ChatInfo> chatInfos = new ArrayList<>();
        for (int i = 0; i < AppInstances.getChatManager().getChatCount(); i++) {
            ChatInfo chatInfo = AppInstances.getChatManager().getChatInfo(i);
            // Chats of any other session type are left out of the list.
            if (chatInfo.getChatType() == SessionType.kGroupChat || chatInfo.getChatType() == SessionType.kSingleChat) {
                chatInfos.add(chatInfo);
            }
        }

        contactAdapter = new ContactListAdapter(this, chatInfos);
        // The list starts in single-select mode, where a tap fires the select listener with
        // isSelecting false.
        contactAdapter.setMultiSelect(false);

        return true;
    }

    @Override protected void getViews() {
        listView = (ListView) findViewById(R.id.lvMessage);
    }

    @Override protected void initViews() {
        // The search bar is the base activity's nav bar, used here only when it has that type.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        listView.setAdapter(contactAdapter);
    }

    @Override protected void registerListeners() {
        searchBar.setHint(getString(R.string.search));
        searchBar.setSearchEnabled(true);
        searchBar.setRightText(getString(R.string.multi_selection));

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                contactAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // isSelecting is true while in multi-select, where each tick only updates the right text
        // with the count, for example a send label with 3. A tap in single-select mode acts on the
        // first chat given.
        contactAdapter.setOnSelectListener((infos, isSelecting) -> {
            if (isSelecting) {
                if (infos.isEmpty()) {
                    searchBar.setRightText(getString(R.string.single_selection));
                } else {
                    searchBar.setRightText(getString(R.string.send_num, infos.size()));
                }
            } else {
                if (!transmit) {
                    if (infos.size() > 0) {
                        ChatActivity.launchWithShare(this, infos.get(0), shareItem);
                    }
                    finish();
                } else {
                    // The single tapped chat is wrapped in a list so sendTo() can serve both the
                    // single and the multi-select paths.
                    ArrayList<ChatInfo> chatInfos = new ArrayList<>();
                    if (infos.size() > 0) {
                        chatInfos.add(infos.get(0));
                    }
                    sendTo(chatInfos);
                }
            }
        });
    }

    /**
     * Only text and picture shares are sent. For any other message type, nothing is sent to that
     * chat.
     */
    private void sendTo(ArrayList<ChatInfo> chatInfos) {
        for (ChatInfo chatInfo : chatInfos) {
            ChatRoomManager manager = AppInstances.getChatManager().getChatRoomManager(chatInfo);
            if (shareItem.getMessageType() == MessageType.kText) {
                manager.sendText(shareItem.getContent(), 1);
            } else if (shareItem.getMessageType() == MessageType.kPicture) {
                manager.sendPicture(shareItem.getContent(), shareItem.getExtraData(), 1);
            }
        }

        ToastUtil.showRes(R.string.send_success);
        finish();
    }

    /**
     * This passes the type, extra data and content through the generic send call, so it does not
     * branch on the message type.
     */
    private void sendToSelected() {
        for (ChatInfo chatInfo : contactAdapter.getSelectedChatInfos()) {
            ChatRoomManager manager = AppInstances.getChatManager().getChatRoomManager(chatInfo);
            manager.sendMessage(shareItem.getMessageType(), shareItem.getExtraData(), shareItem.getContent(),
                1);
        }

        finish();
    }

    /**
     * The first tap enters multi-select. A tap with nothing ticked goes back to single-select, and
     * a tap with chats ticked sends to them, directly when transmitting and through
     * sendToSelected() otherwise.
     */
    @Override protected void onNavBarRightViewClick() {
        if (contactAdapter != null) {
            if (!contactAdapter.isMultiSelect()) {
                contactAdapter.setMultiSelect(true);
                searchBar.setRightText(getString(R.string.single_selection));
            } else {
                if (contactAdapter.getSelectedChatInfos().isEmpty()) {
                    contactAdapter.setMultiSelect(false);
                    searchBar.setRightText(getString(R.string.multi_selection));
                } else {
                    if (!transmit) {
                        sendToSelected();
                    } else {
                        sendTo(contactAdapter.getSelectedChatInfos());
                    }
                }
            }
        }
    }
}

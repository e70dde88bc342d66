/*
 * Shows the chat list page backed by the shared ChatManager. initData gets the manager and, for
 * users flagged by InterStudentHelper, deletes the single chat with id 1. initViews then sets up
 * the nav bar, a list header holding the search entry and empty-state text, and the
 * ChatInfoAdapter, and registers listeners. Manager list updates arrive in onListUpdate, which
 * toggles the empty state, and pull-up loading asks for confirmation before refreshing all chat
 * infos. onDestroy undoes the registrations, and in the regular channel onStart/onStop time the
 * visible period for an analytics report.
 */
package com.rendavel.chat.message.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView;
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.callbacks.IChatIdentifier;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.FragmentMessageBinding;
import com.rendavel.chat.group.GroupDiscoverActivity;
import com.rendavel.chat.search.SearchUserInfoActivity;
import com.obvalia.baselogic.arse.InterStudentHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.Util;
import com.obvalia.utils.dialog.SDAlertDlg;

import org.jetbrains.annotations.NotNull;

@Route(path = "/message/fragment/list", name = "老师端消息页面")
public class MessageFragment
        extends BaseFragment<FragmentMessageBinding>
        implements BaseRefreshRecyclerView.OnRefreshListener<LinearRecycleView>,
        ChatManager.MessageHandler, BaseList.OnListUpdateListener {

    /**
     * Assigned in initData; initViews and the listener callbacks dereference it, so initData must
     * have run first.
     */
    private ChatManager chatManager;
    private ChatInfoAdapter chatInfoAdapter;

    /**
     * Empty-state text inside the list header; null until createHeaderView runs, which is why
     * refreshEmptyState null-checks it.
     */
    private TextView emptyView;
    /**
     * Holds the onStart timestamp, then onStop overwrites it with the elapsed time that gets
     * reported.
     */
    private long startTimeMillis;

    @Override
    protected int getLayoutResId() {
        return R.layout.D;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navBar;
    }

    @Override
    protected boolean initData() {
        chatManager = ChatManager.getInstance();

        // For these users the chat named by the nested identifier (single chat, id 1) is removed
        // if present; findChatInfo returns null when there is none.
        if (InterStudentHelper.instance.isInterStudent()) {
            ChatInfo info = chatManager.findChatInfo(new RendaVelTeamIdentifier());
            if (info != null) {
                chatManager.deleteChat(info);
            }
        }
        return true;
    }

    @Override
    protected void initViews() {

        // The regular channel shows an image right button with no text, and its click opens user
        // search; other channels clear the image with resource 0 and show a text button that opens
        // group discovery.
        if (BaseApp.isRegularChannel()) {
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1, Util.toJsonString("refer_url", "unknown", "client_ts", 0),"1.2_A512447_page.2_Default_area.2_A512448_ele");

            dataBindingView.navBar.setRightImageResource(R.drawable.A);
            dataBindingView.navBar.setRightText("");
        } else {
            dataBindingView.navBar.setRightImageResource(0);
            dataBindingView.navBar.setRightText(getString(R.string.v));
        }

        dataBindingView.navBar.setBackViewClickListener(this::goBack);

        chatInfoAdapter = new ChatInfoAdapter(getMActivity(), chatManager);
        // The header is added before the adapter is set; createHeaderView also assigns emptyView,
        // which refreshEmptyState below relies on.
        dataBindingView.refreshRecyclerView.getRefreshableView().addHeaderView(createHeaderView());
        dataBindingView.refreshRecyclerView.getRefreshableView().setAdapter(chatInfoAdapter);

        dataBindingView.navBar.setOnRightTextClick(this::handleRightTextClick);

        // Sets the initial empty state from the current count before registerListeners starts
        // delivering list-update callbacks.
        refreshEmptyState();
        registerListeners();
    }

    /**
     * Empty means chatManager.itemCount() is 0; both the header text and the recycler's own empty
     * view follow that count.
     */
    private void refreshEmptyState() {
        if (chatManager.itemCount() == 0) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            dataBindingView.refreshRecyclerView.showEmptyView();
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            dataBindingView.refreshRecyclerView.hideEmptyView();
        }
    }

    private View createHeaderView() {
        View header = LayoutInflater.from(getMActivity()).inflate(R.layout.H, null);

        TextView txtSelectClass = header.findViewById(R.id.n1);
        txtSelectClass.setText(R.string.s0);

        emptyView = header.findViewById(R.id.s1);

        View layoutSearchContainer = header.findViewById(R.id.f3);
        // Forces the search bar to full width and 48 dp tall, converted to pixels for the current
        // activity.
        layoutSearchContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(48, getMActivity())));
        layoutSearchContainer.setOnClickListener(this::openSearch);

        return header;
    }

    private void openSearch(View v) {
        UMAnalyticsHelper.onEvent(getMActivity(), "message_tab", "点击搜索");
        if (getMActivity() != null) {
            SearchUserInfoActivity.start(getMActivity());
        }
    }

    /**
     * Prefers the fragment transactor's back navigation and falls back to the activity's back
     * press; does nothing if neither exists.
     */
    private void goBack(View v) {
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void handleRightTextClick(View v) {
        openSearchOrDiscover();
    }

    private void openSearchOrDiscover() {
        if (BaseApp.isRegularChannel()) {
            UMAnalyticsHelper.onEvent(getMActivity(), "message_tab", "点击搜索");
            if (getMActivity() != null) {
                SearchUserInfoActivity.start(getMActivity());
            }
        } else {
            if (getMActivity() != null) {
                GroupDiscoverActivity.Companion.open(getMActivity());
            }
        }
    }

    /**
     * Each registration here is undone in onDestroy; the push-message handler is keyed by chat
     * type kDependablePushMessage.
     */
    private void registerListeners() {
        ChatManager.getInstance().registerMessageHandler(
                ChatType.kDependablePushMessage, this);
        dataBindingView.refreshRecyclerView.setOnRefreshListener(this);
        chatManager.registerOnListUpdateListener(this);
    }

    @Override
    public boolean onMessageReceived(cn.weldalor.im.chat.ChatMessage chatMessage) {
        return chatMessage != null && chatMessage.getMessageType() == ChatMessageType.kFollowedPodcastMessage;
    }

    private void stopLoadingMore() {
        dataBindingView.refreshRecyclerView.onRefreshComplete();
    }

    @Override
    public void onLoadMore(BaseRefreshRecyclerView refreshView) {
        // Pull-up loading fetches nothing directly: it ends the indicator, posted so it runs after
        // this callback returns, then asks the user to confirm; only a confirm calls
        // refreshAllInfos.
        dataBindingView.refreshRecyclerView.post(this::stopRefreshing);
        SDAlertDlg.showMessageDialog(getString(R.string.r0), getMActivity(), this::onRefreshConfirmed)
                .setConfirmText(getString(R.string.y0));
    }

    private void onRefreshConfirmed(boolean confirm) {
        if (confirm) {
            chatManager.refreshAllInfos();
        }
    }

    @Override
    public void onRefresh(BaseRefreshRecyclerView refreshView) {
        dataBindingView.refreshRecyclerView.post(this::stopLoadingMore);
    }

    private void stopRefreshing() {
        dataBindingView.refreshRecyclerView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is non-null only if initViews ran, and only then were the list listener and
        // the adapter's listener set up.
        if (chatInfoAdapter != null) {
            chatManager.unregisterOnListUpdateListener(this);
            chatInfoAdapter.unregisterListener();
        }

        ChatManager.getInstance().unregisterMessageHandler(
                ChatType.kDependablePushMessage, this);

    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        // Only the set-top event is handled beyond the base class; it logs with the application
        // context, which doesn't depend on the fragment's activity.
        if (event.getType() == ChatEventType.kSetTop) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "置顶成功");
        }
    }

    @Override
    public void onListUpdate() {
        refreshEmptyState();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (BaseApp.isRegularChannel()) {
            startTimeMillis = System.currentTimeMillis();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (BaseApp.isRegularChannel()) {
            // Turns the start timestamp into elapsed milliseconds, e.g. start 10000 and stop 13500
            // give 3500, reported as client_ts; the next onStart resets it.
            startTimeMillis = System.currentTimeMillis() - startTimeMillis;
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 7, Util.toJsonString("refer_url", "unknown", "client_ts", startTimeMillis), "1.2_A512447_page.2_Default_area.2_A608750_ele");
        }
    }

    /**
     * Identifies the chat that initData deletes: a single chat with id 1.
     */
    private static final class RendaVelTeamIdentifier implements IChatIdentifier {
        @Override
        public ChatType getType() {
            return ChatType.kSingleChat;
        }

        @Override
        public long getId() {
            return 1;
        }
    }
}

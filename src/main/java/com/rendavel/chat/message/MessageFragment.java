/*
 * Shows the chat list tab and sets up its chrome by app flavour: teacher builds get a custom top
 * bar, an advert slot and page-time tracking, while other builds use the nav bar. initData fetches
 * the ChatManager singleton, and initViews then hands it to ChatInfoAdapter and registers
 * listeners on it. Chat list updates from ChatManager call back into refreshEmptyState, and
 * onDestroy removes those registrations. Item clicks are routed by chat type to the group apply,
 * moments, notice or chat screens, and a pull-down offers to refresh unread counts.
 */
package com.rendavel.chat.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.weldalor.im.chat.ChatEventType;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.ChatType;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.rendavel.chat.databinding.FragmentMessageBinding;
import com.rendavel.chat.group.GroupDiscoverActivity;
import com.rendavel.chat.notice.NoticeMessageActivity;
import com.belrano.baselogic.advertise.OperationView;
import com.belrano.baselogic.advertise.model.Advertise;
import com.belrano.baselogic.advertise.operation.AdvertiseOperation;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.fragment.BaseFragment;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.autosize.RendaVelAdapt;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;

@Route(name = "老师端消息页面", path = "/message/fragment/list")
public class MessageFragment extends BaseFragment<FragmentMessageBinding> implements PullToRefreshBase.OnRefreshListener2<ListView>, ChatManager.MessageHandler, BaseList.OnListUpdateListener, RendaVelAdapt {

    /**
     * Holds the onStart timestamp until onStop overwrites it with the elapsed time. The next
     * onStart resets it, so it is a start time only between those two calls.
     */
    private long startTimeMillis = 0;

    private ChatInfoAdapter chatAdapter;
    private ChatManager chatManager;
    /**
     * Set in createHeaderView, so it stays null until the header is built, which is why
     * refreshEmptyState checks it.
     */
    private TextView noMessageTipView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message;
    }

    @Override
    protected boolean initData() {
        // Must run before initViews, which passes this manager to the adapter and registers
        // listeners on it.
        this.chatManager = ChatManager.getInstance();
        return true;
    }

    @Override
    protected void initViews() {
        if (BaseApp.isTeacherApp()) {

            // Teacher builds log a page-view track event with a zero client timestamp when the
            // views are set up.
            UMAnalyticsHelper.reportTrackEvent(getMActivity(), false, 1, Util.buildJsonString("refer_url", "unknown",
                    "client_ts", 0), "1.2_A512447_page.2_Default_area.2_A512448_ele");

            if (dataBindingView.navBar != null) {
                dataBindingView.navBar.setVisibility(View.GONE);
            }
            dataBindingView.topBar.setVisibility(View.VISIBLE);

            dataBindingView.backButton.setOnClickListener(this::onBackButtonClick);

            // Push the top bar below the status bar in immersive mode
            if (ImmersionUtil.INSTANCE.isImmersive()) {
                // Grows the top bar by the status bar height and pads its content down by the same
                // amount, which keeps a 48dp band under the status bar. For example, a 72px status
                // bar at density 3 gives a height of 144 + 72 = 216px with 72px of top padding.
                int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(getActivity());
                ViewGroup.LayoutParams layoutParams = dataBindingView.topBar.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = AutoSizeUtils.dp2px(getActivity(), 48f) + statusBarHeight;

                    dataBindingView.topBar.setPadding(0, statusBarHeight, 0, 0);
                }
            }
        } else {
            if (dataBindingView.navBar != null) {
                dataBindingView.navBar.setVisibility(View.VISIBLE);
            }
            dataBindingView.topBar.setVisibility(View.GONE);
            dataBindingView.navBar.setBackViewClickListener(this::onBackViewClick);

        }

        chatAdapter = new ChatInfoAdapter(getMActivity(), chatManager);
        chatAdapter.setOnItemClickListener(this::onChatItemClick);

        // The header is added before setAdapter, because on older Android versions ListView
        // rejects headers added after an adapter is set.
        dataBindingView.refreshListView.getRefreshableView().addHeaderView(createHeaderView());
        dataBindingView.refreshListView.getRefreshableView().setAdapter(chatAdapter);
        dataBindingView.searchBar.setOnClickListener(this::onSearchBarClick);

        dataBindingView.navBar.setOnRightViewClickListener(this::onRightViewClick);
        // Sets the empty state once now; later changes arrive through onListUpdate after the
        // listeners below are registered.
        refreshEmptyState();
        registerMessageListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list listener is registered only after the adapter is created in initViews, so the
        // adapter null check also guards its removal. The push handler is removed in every case.
        if (null != chatAdapter) {
            chatManager.unregisterOnListUpdateListener(this);
            chatAdapter.release();
        }

        ChatManager.getInstance().unregisterMessageHandler(ChatType.kDependablePushMessage, this);
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);

        // Logs a pin-to-top success analytics event when the incoming event carries kSetTop.
        if (event.b() == ChatEventType.kSetTop) {
            UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "message_tab",
                    "置顶成功");
        }
    }

    private void refreshEmptyState() {
        // With zero chats, both the header tip and the list's empty view show; any chat hides
        // both.
        if (chatManager.getChatCount() == 0) {
            if (noMessageTipView != null) {
                noMessageTipView.setVisibility(View.VISIBLE);
            }

            dataBindingView.refreshListView.showEmptyView();
        } else {
            if (noMessageTipView != null) {
                noMessageTipView.setVisibility(View.GONE);
            }
            dataBindingView.refreshListView.hideEmptyView();
        }
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(getMActivity()).inflate(R.layout.view_header_chat_message, null);
        TextView searchViewTitle = headerView.findViewById(R.id.searchViewTitle);
        searchViewTitle.setText(R.string.message_search_contacts);

        noMessageTipView = headerView.findViewById(R.id.text_no_message_tip);

        // Forces the group search row to full width and a fixed 48dp height.
        View groupSearchView = headerView.findViewById(R.id.view_group_search);
        groupSearchView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(48.0f, getMActivity())));
        groupSearchView.setOnClickListener(this::onSearchViewClick);

        OperationView operationView = headerView.findViewById(R.id.ov_operation);
        operationView.setOnClick(this::onOperationViewClick);

        if (BaseApp.isTeacherApp()) {
            groupSearchView.setVisibility(View.GONE);

            // Requests the advert list for slot 1. Only the first advert returned is shown, and an
            // empty list or a failure hides the slot.
            AdvertiseOperation.requestAdvertiseList(getActivity(), 1,
                    new AdvertiseOperation.OnGetAdvertiseList() {
                        @Override
                        public void onSuccess(@NotNull ArrayList<Advertise> advertiseList) {

                            // The callback can arrive after the fragment's activity is gone or
                            // finishing, so in that case it returns without touching views.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (advertiseList.isEmpty()) {
                                operationView.setVisibility(View.GONE);
                            } else {
                                operationView.setVisibility(View.VISIBLE);
                                operationView.setAdvertise(advertiseList.get(0));
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            operationView.setVisibility(View.GONE);
                        }
                    });
        }

        return headerView;
    }

    @SensorsDataInstrumented
    private void onSearchViewClick(View v) {
        UMAnalyticsHelper.reportEvent(getMActivity(), "message_tab", "点击搜索");
        SearchUserInfoActivity.start(getMActivity());

        SensorsDataAutoTrackHelper.F(v);
    }

    private void onOperationViewClick() {
        UMAnalyticsHelper.reportEvent(getMActivity(), "message_tab", "消息页面点击星币商城数据（消息页点击运营位)");
    }

    @SensorsDataInstrumented
    private void onBackButtonClick(View v) {
        // When a fragment transactor exists, this finishes through it with result -1 and no data.
        // Otherwise it falls back to the activity's back handling.
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().finishWithResult(-1, null);
        } else {
            getActivity().onBackPressed();
        }

        SensorsDataAutoTrackHelper.F(v);
    }

    @SensorsDataInstrumented
    private void onBackViewClick(View v) {
        // Same exit path as onBackButtonClick, wired to the nav bar back view in non-teacher
        // builds.
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().finishWithResult(-1, null);
        } else {
            getActivity().onBackPressed();
        }

        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * Routes by chat type. Group applications open the apply message screen. Notice chats go to
     * moments for followed-podcast messages, to the notice screen for notice message types, and do
     * nothing for other notice messages. Every other chat type opens ChatActivity.
     */
    private void onChatItemClick(ChatInfo item) {
        if (item.getChatType() == ChatType.kGroupApply) {
            ARouter.getInstance()
                    .build("/message/activity/group/apply/message")
                    .navigation();
        } else if (item.getChatType() == ChatType.kNotice) {
            if (item.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
                ARouter.getInstance()
                        .build("/moments/main")
                        .navigation();
            } else if (ChatManager.getInstance().isNoticeType(item.getMessageType())) {
                UMAnalyticsHelper.reportEvent(getMActivity(), "message_tab", "点击【播客评论】");
                NoticeMessageActivity.companion.open(getMActivity(), item);
            }
        } else {
            ChatActivity.open(getMActivity(), item, null);
        }
    }

    @SensorsDataInstrumented
    private void onSearchBarClick(View v) {
        UMAnalyticsHelper.reportEvent(getMActivity(), "message_tab", "点击搜索");
        SearchUserInfoActivity.start(getMActivity());

        SensorsDataAutoTrackHelper.F(v);
    }

    @SensorsDataInstrumented
    private void onRightViewClick(View v) {
        openGroupDiscover();

        SensorsDataAutoTrackHelper.F(v);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Completion is posted to the view's queue rather than called inline. refreshList only
        // ends the refresh indicator and reloads nothing, while the dialog offers an unread-count
        // refresh.
        dataBindingView.refreshListView.post(this::refreshList);
        SDAlertDlg alert = SDAlertDlg.showDlg(getString(R.string.message_refresh_unread_count), getMActivity(), this::onUnreadCountConfirmed);
        alert.setConfirmText(getString(R.string.ok));
    }

    @Override
    public boolean handleMessage(ChatMessage message) {
        // Returns true only for followed-podcast messages among those delivered under
        // kDependablePushMessage, the chat type this handler is registered for.
        return message.getMessageType() == ChatMessageType.kFollowedPodcastMessage;
    }

    private void refreshList() {
        dataBindingView.refreshListView.onRefreshComplete();
    }

    private void onUnreadCountConfirmed(boolean isOk) {
        // Only a confirmed dialog triggers the unread recount; cancelling does nothing.
        if (isOk) {
            chatManager.refreshUnreadCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The start time is recorded only in teacher builds, matching the report sent in onStop.
        if (BaseApp.isTeacherApp()) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (BaseApp.isTeacherApp()) {
            // Time spent on the page since onStart
            startTimeMillis = System.currentTimeMillis() - startTimeMillis;

            // Reports the duration in milliseconds under client_ts. For example, starting at
            // 10,000 and stopping at 13,500 sends 3500.
            UMAnalyticsHelper.reportTrackEvent(getMActivity(), false, 7, Util.buildJsonString("refer_url", "unknown",
                    "client_ts", startTimeMillis), "1.2_A512447_page.2_Default_area.2_A608750_ele");
        }
    }

    @Override
    public void onListUpdate() {
        refreshEmptyState();
    }

    private void openGroupDiscover() {
        UMAnalyticsHelper.reportEvent(getMActivity(), "message_tab", "点击搜索群");
        GroupDiscoverActivity.companion.open(getMActivity());
    }

    /**
     * Called last in initViews, after the adapter exists, so onListUpdate can refresh the empty
     * state. onDestroy removes both the handler and the list listener.
     */
    private void registerMessageListeners() {
        ChatManager.getInstance().registerMessageHandler(ChatType.kDependablePushMessage, this);

        dataBindingView.refreshListView.setOnRefreshListener(this);
        chatManager.registerOnListUpdateListener(this);
    }
}

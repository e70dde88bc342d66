/*
 * Lists chat sessions from the shared ChatManager under a search header. It shows either its own
 * nav bar or the base nav bar, depending on junior mode. It listens to the manager for data
 * changes to toggle an empty-state tip, and registers as a chat listener for one session type so
 * filter can screen incoming messages. Pulling down only closes the refresh indicator and asks the
 * user whether to refresh unread counts. The listeners added in registerListeners are removed
 * again in onDestroy.
 */
package cn.obvalia.talk.module.message;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshView;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatOperation;
import cn.weldalor.im.chat.MessageType;
import cn.weldalor.im.chat.SessionType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.group.GroupDiscoverActivity;
import cn.obvalia.talk.utils.advertise.OperationView;
import cn.obvalia.talk.utils.advertise.manager.AdvertiseManager;
import cn.obvalia.talk.utils.advertise.model.Advertise;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;

import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MessageActivity extends BaseActivity implements DataChangeNotifier.DataChangeListener,
        PullToRefreshView.OnRefreshListener, ChatManager.ChatListener {

    private QueryListView messageList;
    private MessageAdapter adapter;
    private ChatManager messageManager;
    private TextView newGrowUpView;
    private ConstraintLayout navBar;
    private ImageView searchImage;
    private ImageView groupImage;

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected boolean initData() {
        messageManager = AppInstances.getChatManager();
        return true;
    }

    @Override
    protected void getViews() {
        messageList = findViewById(R.id.qvMessages);
        navBar = findViewById(R.id.cl_nav_bar);
        searchImage = findViewById(R.id.img_search);
        groupImage = findViewById(R.id.img_group);
    }

    @Override
    protected void initViews() {
        // Junior mode hides the base nav bar, shows the in-layout bar and places the list below
        // it; otherwise the base bar stays and the in-layout bar is hidden.
        if (AppController.isJunior()) {
            if (getMNavBar() != null) {
                getMNavBar().setVisibility(View.GONE);
            }
            navBar.setVisibility(View.VISIBLE);

            View backImage = findViewById(R.id.img_back);
            // The cast requires the list to sit in a RelativeLayout; the BELOW rule keeps the list
            // from being drawn under the custom bar.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
            if (lp != null) {
                lp.addRule(RelativeLayout.BELOW, R.id.cl_nav_bar);
            }

            backImage.setOnClickListener(this::onBackClick);
        } else {
            if (getMNavBar() != null) {
                getMNavBar().setVisibility(View.VISIBLE);
                if (AppController.isCustomer()) {
                    getMNavBar().setRightText("");
                }
            }
            navBar.setVisibility(View.GONE);
        }

        adapter = new MessageAdapter(this, messageManager);
        ((ListView)messageList.getRefreshableView()).addHeaderView(createHeaderView());
        adapter.setAnalyticsEvent("message_tab", "点击【播客评论】");
        ((ListView)messageList.getRefreshableView()).setAdapter(adapter);

        if (AppInstances.preferences().getBoolean("has_concerned_moments", false) && newGrowUpView != null) {
        }

        searchImage.setOnClickListener(this::onSearchClick);
        groupImage.setOnClickListener(this::onGroupClick);
        // Runs once during setup, so the empty tip matches the current chat count before any
        // change notification arrives.
        refreshNoMessageTip();
    }

    void onBackClick(View v) {
        onBackPressed();
    }

    void onSearchClick(View v) {
        AnalyticsHelper.track(this, "message_tab", "点击搜索");
        SearchUserInfoActivity.start(this);
    }

    void onGroupClick(View v) {
        // The group icon reuses the handler for the base nav bar's right view, so both log the
        // same event and open group discovery.
        onNavBarRightViewClick();
    }

    @Override
    protected void registerListeners() {
        // Registers for one session type only; onDestroy unregisters with the same session type on
        // the same AppInstances chat manager.
        AppInstances.getChatManager().registerChatListener(SessionType.kDependablePushMessage, this);
        messageList.setOnRefreshListener(this);
        messageManager.registerListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null adapter shows setup reached initViews; the data listener is removed only in
        // that case, while the chat listener is unregistered either way.
        if (adapter != null) {
            messageManager.unregisterListener(this);
            adapter.release();
        }
        AppInstances.getChatManager().unregisterChatListener(SessionType.kDependablePushMessage, this);
    }

    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.track(this, "message_tab", "点击搜索群");
        GroupDiscoverActivity.Companion.open(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshView refreshView) {
        // Posted to the view's queue so the refresh indicator closes after this callback returns;
        // no list reload happens here, only the optional unread-count refresh below.
        messageList.post(() -> messageList.onRefreshComplete());

        ConfirmDialog.show(getString(R.string.message_refresh_unread_count),
                MessageActivity.this, confirm -> {
                    if (confirm) {
                        // Only a confirmed dialog asks the manager to refresh; cancelling leaves
                        // the counts as they are.
                        messageManager.refreshUnreadCount();
                    }
                }).setConfirmText(getString(R.string.ok));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshView refreshView) {

    }

    @Override
    public void onDataChanged() {
        // Change notifications from the manager, registered in registerListeners, keep the empty
        // tip in step with the chat count.
        refreshNoMessageTip();
    }

    private void refreshNoMessageTip() {
        // A count of zero shows the tip and marks the list empty; any other count hides the tip
        // and marks it not empty.
        if (messageManager.getChatCount() == 0) {
            findViewById(R.id.ll_no_message_tip).setVisibility(View.VISIBLE);
            messageList.markEmpty();
        } else {
            findViewById(R.id.ll_no_message_tip).setVisibility(View.GONE);
            messageList.markNotEmpty();
        }
    }

    private View createHeaderView() {
        // Inflated without a parent; the ListView attaches it later as a header.
        View head = LayoutInflater.from(this).inflate(R.layout.view_search_title, null);

        TextView tvTitle = head.findViewById(R.id.searchViewTitle);
        tvTitle.setText(R.string.message_search_contacts);
        // Kept in a field so that code outside this method, such as filter, can reach the view
        // after the header is built.
        newGrowUpView = head.findViewById(R.id.text_new_grow_up);

        head.setOnClickListener(this::onSearchBarClick);

        View groupSearchView = head.findViewById(R.id.view_group_search);
        // The header row height is a fixed 48 dp, converted to pixels for this screen through
        // DisplayUtils.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(48.0F, this));
        groupSearchView.setLayoutParams(layoutParams);
        OperationView operationView = head.findViewById(R.id.ov_operation);
        operationView.setOnClick(() -> {
            AnalyticsHelper.track(this, "message_tab", "消息页面点击星币商城数据（消息页点击运营位)");
        });
        // Only for app type 3 is the group search row hidden and an advert load started with
        // argument 1. The operation view then shows the first advert, or is hidden when the list
        // is empty or loading fails.
        if (AppController.appType() == 3) {
            groupSearchView.setVisibility(View.GONE);
            AdvertiseManager.load(1, new AdvertiseManager.AdvertiseListener() {
                @Override
                public void onSuccess(@NotNull ArrayList<Advertise> ads) {
                    // The load answers asynchronously, so views are touched only while the
                    // activity is not destroyed.
                    if (!isDestroy()) {
                        if (ads.isEmpty()) {
                            operationView.setVisibility(View.GONE);
                        } else {
                            operationView.setVisibility(View.VISIBLE);
                            operationView.setAdvertise(ads.get(0));
                        }
                    }
                }

                @Override
                public void onFailure(String errorTips) {
                    operationView.setVisibility(View.GONE);
                }
            });
        }
        return head;
    }

    void onSearchBarClick(View v) {
        AnalyticsHelper.track(this, "message_tab", "点击搜索");
        SearchUserInfoActivity.start(this);
    }

    @Override
    public boolean filter(ChatMessage chatMessage) {
        // Only kFollowedPodcastMessage messages make filter return true; every other message type
        // returns false.
        if (chatMessage.getMessageType() == MessageType.kFollowedPodcastMessage) {
            if (newGrowUpView != null) {
            }
            return true;
        }
        return false;
    }

    @Override
    public void onEventMainThread(@NotNull EventMessage msg) {
        super.onEventMainThread(msg);
        // The base class handles the event first; only set-top operations add an analytics record
        // here.
        if (msg.getType() == ChatOperation.kSetTop) {
            AnalyticsHelper.track(AppController.instance(), "message_tab", "置顶成功");
        }
    }
}

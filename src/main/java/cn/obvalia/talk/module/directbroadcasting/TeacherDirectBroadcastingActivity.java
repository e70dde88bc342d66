/*
 * Shows the live broadcasts of the user whose id arrives in the "uid" extra. initData builds a
 * BroadcastListQuery for that id and registers for its updates. initViews, which relies on those
 * fields already being set, binds the query to the QueryListView with a DirectBroadcastingAdapter.
 * Resuming the screen or receiving a delete event reloads the list, and onListUpdate switches
 * between the list and a create-live prompt. When the id is the signed-in account's, the nav bar
 * gets an add button that opens the create screen for an ordinary or a series broadcast.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.model.BroadcastEvent;
import cn.obvalia.talk.module.directbroadcasting.model.BroadcastListQuery;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.ui.ListHeaderHelper;

import com.obvalia.talk.baseui.constants.ContentUrl;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.text.SpanBuilder;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

/**
 * 老师的直播列表
 */
public class TeacherDirectBroadcastingActivity extends BaseActivity implements DataChangeNotifier.DataChangeListener {
    private QueryListView listView;
    private TextView promptView;
    private BroadcastListQuery broadcastListQuery;
    private long teacherUid;

    /**
     * Stores uid and start_from_profile under the keys that initData and initViews read back, and
     * records an analytics event before the activity starts.
     */
    public static void launch(Context context, long uid, boolean startFromProfile) {
        AnalyticsHelper.EventTracker.trackEvent(context, "tab_my_live_cast", "页面进入");
        Intent intent = new Intent(context, TeacherDirectBroadcastingActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("start_from_profile", startFromProfile);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_my_direct_broadcasting;
    }

    @Override
    protected boolean initData() {
        // A missing extra gives 0, so the query asks for uid 0, and the owner check in initViews
        // only passes for an account whose user id is also 0.
        teacherUid = getIntent().getLongExtra("uid", 0);

        broadcastListQuery = new BroadcastListQuery("/ugc/livecast/get/list");
        broadcastListQuery.setUid(teacherUid);
        // Paired with unregisterListener in onDestroy; without it onListUpdate never runs and the
        // prompt and list visibility never switch.
        broadcastListQuery.registerListener(this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up broadcasts created or changed on screens opened from
        // here.
        listView.refresh();
    }

    @Override
    protected void getViews() {
        listView = findViewById(AppResources.Id.qvDirectBroadcasting);
        promptView = findViewById(AppResources.Id.tvPrompt);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            // Only the owner gets the add button that leads to onNavBarRightViewClick; anyone else
            // sees a left-side label instead.
            if (teacherUid == AppInstances.getAccount().getUserId()) {
                getMNavBar().setRightImageResource(AppResources.DrawableRes2.group_add);
            } else {
                getMNavBar().setLeftText(getString(AppResources.StringRes.direct_broadcasting_all));
            }
        }
        String str = getString(AppResources.StringRes.create_direct_broadcasting_prompt);
        // The whole prompt string becomes one clickable span in the clickable text colour, opening
        // the create-live help page.
        SpannableString subStr = SpanBuilder.createClickableSpan(0, str.length(), str, getResources().getColor(AppResources.Color2.text_color_clickable), false, view -> openCreateLivePrompt(view));
        promptView.append("\n");
        promptView.append(subStr);
        ((ListView) listView.getRefreshableView()).addHeaderView(ListHeaderHelper.createHeaderView(this, subStr));
        DirectBroadcastingAdapter adapter = new DirectBroadcastingAdapter(this, broadcastListQuery);
        // Only the analytics labels the adapter reports differ between the two entry points.
        if (getIntent().getBooleanExtra("start_from_profile", false)) {
            adapter.setEventInfo("teacher_profile", "点击直播");
        } else {
            adapter.setEventInfo("tab_my_live_cast", "点击直播列表");
        }
        listView.setLoaderAdapter(broadcastListQuery, adapter);
    }

    final void openCreateLivePrompt(View view) {
        WebViewActivity.open(TeacherDirectBroadcastingActivity.this, new WebViewOption(ContentUrl.kCreateLivePrompt.getUrl()));
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void onNavBarRightViewClick() {
        // With no profile loaded the button does nothing. Series live off goes straight to an
        // ordinary broadcast.
        if (AppInstances.getProfile() != null) {
            if (!AppInstances.getProfile().isSeriesLiveEnabled()) {
                DirectBroadcastingCreateActivity.open(this, false);
            } else {
                ArrayList<String> actionSheet = new ArrayList<>();
                final String ordinaryLive = getString(AppResources.StringRes.ordinary_live);
                final String seriesLive = getString(AppResources.StringRes.series_live);
                actionSheet.add(ordinaryLive);
                actionSheet.add(seriesLive);
                // The choice is matched by its label text, and any other value is ignored.
                XCActionSheet.show(this, actionSheet, selected -> {
                    if (selected.equals(ordinaryLive)) {
                        DirectBroadcastingCreateActivity.open(TeacherDirectBroadcastingActivity.this, false);
                    } else if (selected.equals(seriesLive)) {
                        DirectBroadcastingCreateActivity.open(TeacherDirectBroadcastingActivity.this, true);
                    }
                }).setSupportImmersion(StatusBarHelper.Companion.isSupportImmersion());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastListQuery.unregisterListener(this);
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // A deleted broadcast must vanish from the list, so the whole query reloads.
        if (event.getType() == BroadcastEvent.BroadcastEventType.kDirectBroadcastingDelete) {
            listView.refresh();
        }
    }

    @Override
    public void onListUpdate() {
        // For example, zero items hides the list and shows the prompt, and one or more items does
        // the opposite.
        if (broadcastListQuery.itemCount() > 0) {
            promptView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}

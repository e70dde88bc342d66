/*
 * Screen that lists orders in a QueryListView backed by MyOrderList, with a voice playback bar.
 * initData picks either the current user's list or an owner's list from the owner_id extra.
 * initViews wires the adapter, whose record-start callback shows the bar and stores the source in
 * a static field. That field lets the bar come back when the screen is rebuilt while the same
 * audio is still the player's current path. The list refreshes on each resume and on commit or
 * publish events, and drops an order on a delete event.
 */
package com.rendavel.teacher.afterclass.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.reading.product.model.EventType;
import com.rendavel.rating.model.Order;
import com.rendavel.teacher.afterclass.R;
import com.rendavel.teacher.afterclass.order.model.MyOrderList;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;
import com.obvalia.utils.Event;

public class OrdersActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    /**
     * Static, so it outlives this activity instance; initViews compares it with the player's
     * current path.
     */
    private static String sPlayingSource = "";
    private QueryListView queryListView;
    private MyOrderList myOrderList;
    private VoicePlayViewController voicePlayController;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void getViews() {
        queryListView = findViewById(R.id.qvOrders);
        voicePlayController = findViewById(R.id.vpcRecordPlayController);

    }

    @Override
    protected boolean initData() {
        // -1 means no owner was given, and the plain constructor then preloads the current user's
        // cached first page. launchForOwner with -1 behaves the same way.
        final long targetUserId = getIntent().getLongExtra("owner_id", -1);

        if (targetUserId == -1) {
            myOrderList = new MyOrderList(0);
        } else {
            myOrderList = new MyOrderList(0, targetUserId);
        }

        return true;
    }

    @Override
    protected void initViews() {
        OrderAdapter adapter = new OrderAdapter(this, myOrderList, this::showVoicePlayController);
        // Each row holder reports taps with this event id and label.
        adapter.setStatEvent("order_list", "点击_待评分");
        queryListView.setQuery(myOrderList, adapter);
        // The bar is restored only if the player's current path is non-empty and equals the last
        // source shown here; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().getCurrentPath()) && VoicePlayer.getInstance().getCurrentPath().equals(sPlayingSource)) {
            voicePlayController.setVisibility(View.VISIBLE);
            voicePlayController.setData(sPlayingSource);
        }

        // The empty-list text depends on the app variant; if neither variant matches, the list's
        // default text stays.
        if (BaseApp.isOrderApp()) {
            queryListView.setEmptyText(getString(R.string.order_lesson_record_no_wait), getResources().getColor(R.color.text_color_92));
        } else if (BaseApp.isRecordApp()) {
            queryListView.setEmptyText(getString(R.string.course_tab_my_recording_no_record_tip), getResources().getColor(R.color.text_color_92));
        }

        if (BaseApp.isTablet()) {
            // The cast assumes the bar sits in a FrameLayout. Margins are changed on the existing
            // params object.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) voicePlayController.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = (int) ResourcesUtils.getDimension(this, R.dimen.space_20);
                layoutParams.rightMargin = (int) ResourcesUtils.getDimension(this, R.dimen.space_20);
                layoutParams.bottomMargin = (int) ResourcesUtils.getDimension(this, R.dimen.space_15);
            }
        }
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onEventMainThread(@NonNull Event event) {
        super.onEventMainThread(event);
        // A delete event carries the Order itself; null data is ignored.
        if (OrderEventType.kDelete == event.getType()) {
            Order order = (Order) event.getData();
            if (null != order) {
                myOrderList.removeOrder(order);
            }
        } else if ((OrderEventType.kCommit == event.getType()) || (EventType.kEventPublishSuccess == event.getType())) {
            //提交或发布成功后，重新刷新列表
            myOrderList.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after creation; MyOrderList skips it for guest
        // accounts.
        myOrderList.refresh();
    }

    public static void launchForOwner(Context context, long ownerId) {
        Intent intent = new Intent(context, OrdersActivity.class);

        intent.putExtra("owner_id", ownerId);
        context.startActivity(intent);
    }

    private void showVoicePlayController(String dataSource) {
        voicePlayController.setVisibility(View.VISIBLE);
        voicePlayController.setData(dataSource);

        // Kept so a rebuilt screen can show the bar again for the same audio.
        sPlayingSource = dataSource;
    }
}

/*
 * Shows a refreshable list of orders, taken from the shared list in AppInstances or built for one
 * owner, with a voice player panel that opens when the adapter reports a path to play. The static
 * sPlayingData outlives each activity, so a new instance can reopen the panel if VoiceFileHelper
 * still reports the same path as playing. initViews relies on the fields set by initData and
 * getViews. Event messages either remove a deleted order or refresh the whole list.
 */
package cn.obvalia.talk.module.order;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.order.model.data.Order;
import cn.obvalia.talk.module.order.model.data.OrderListData;

import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.baseui.utils.voice.controller.VoicePlayViewController;
import com.obvalia.utils.EventMessage;

public class OrdersActivity extends BaseActivity {

  /**
   * Puts ownerId under the "owner_id" extra that initData reads back; passing -1 makes the screen
   * use the shared list instead.
   */
  public static void start(Context context, long ownerId) {
    Intent intent = new Intent(context, OrdersActivity.class);
    intent.putExtra("owner_id", ownerId);
    context.startActivity(intent);
  }

  private OrderListData orderListData;

  private QueryListView listView;

  private VoicePlayViewController voicePlayController;

  /**
   * Static, so it keeps the last path given to the player after this activity is gone; initViews
   * compares it with the path VoiceFileHelper reports.
   */
  private static String sPlayingData = "";

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_orders;
  }

  @Override
  protected boolean initData() {
    // A missing extra yields the default -1, so both a missing extra and an explicit -1 fall back
    // to the shared list.
    long ownerId = getIntent().getLongExtra("owner_id", -1);
    if (ownerId == -1) {
      orderListData = AppInstances.getOrderListData();
    } else {
      orderListData = new OrderListData(0, ownerId);
    }
    return true;
  }

  @Override
  protected void getViews() {
    listView = (QueryListView) findViewById(R.id.qvOrders);
    voicePlayController = (VoicePlayViewController) findViewById(R.id.vpcRecordPlayController);
  }

  @Override
  protected void initViews() {
    OrderListAdapter orderListAdapter = new OrderListAdapter(
        this, orderListData,
        new OrderListAdapter.OnPlayListener() {
          @Override
          public void onPlayListener(String path) {
            voicePlayController.setVisibility(View.VISIBLE);
            voicePlayController.setData(path);
            sPlayingData = path;
          }
        });
    orderListAdapter.setTags("order_list", "点击_待评分");
    listView.setLoaderAdapter(orderListData, orderListAdapter);
    listView.refresh();

    // Reopens the panel only when a path is still playing and it equals the one this screen
    // started; an empty playing path leaves the panel as it is.
    if (!TextUtils.isEmpty(VoiceFileHelper.getInstance().getPlayingPath())
        && VoiceFileHelper.getInstance().getPlayingPath().equals(sPlayingData)) {
      voicePlayController.setVisibility(View.VISIBLE);
      voicePlayController.setData(sPlayingData);
    }

    // The servicer check wins over appType 1; any other app type keeps the list's own empty
    // prompt.
    if (AppController.isServicer()) {
      listView.setEmptyPrompt(getString(R.string.order_lesson_record_no_wait),
          getResources().getColor(R.color.text_color_92));
    } else if (AppController.appType() == 1) {
      listView.setEmptyPrompt(getString(R.string.course_tab_my_recording_no_record_tip),
          getResources().getColor(R.color.text_color_92));
    }

    if (AppController.appType() == 3) {
      // The cast assumes the player's parent is a FrameLayout.
      FrameLayout.LayoutParams layoutParams =
          (FrameLayout.LayoutParams) voicePlayController.getLayoutParams();
      if (layoutParams != null) {
        layoutParams.leftMargin = (int) ResourceUtils.getDimension(this, R.dimen.space_20);
        layoutParams.rightMargin = (int) ResourceUtils.getDimension(this, R.dimen.space_20);
        layoutParams.bottomMargin = (int) ResourceUtils.getDimension(this, R.dimen.space_15);
      }
    }
  }

  @Override
  protected void registerListeners() {
  }

  @Override
  public void onEventMainThread(@NonNull EventMessage message) {
    super.onEventMainThread(message);
    if (OrderEventKeys.kDelete == message.getId()) {
      // A null payload is ignored, so nothing is removed.
      Order order = (Order) message.getData();
      if (order != null) {
        orderListData.removeOrder(order);
      }
    } else if (OrderEventKeys.kCommit == message.getId()
        || com.alvevel.reading.product.model.ProductEventType.kEventPublishSuccess == message.getId()) {
      // Both a commit and a publish success reload the whole list instead of editing it in place.
      listView.refresh();
    }
  }
}

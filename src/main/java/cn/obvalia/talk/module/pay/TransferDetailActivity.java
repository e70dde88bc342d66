/*
 * Shows a finished transfer: the amount string as given, plus an avatar, a name and a description.
 * These are chosen by whether the user_id extra is the signed-in account. initData loads the
 * profile for that id, and initViews fills the views either from that profile or from the account.
 */
package cn.obvalia.talk.module.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.user.ClassRoomUser;

public class TransferDetailActivity extends BaseActivity {

  /**
   * The amount is shown as passed, with no formatting, so the caller supplies the display text.
   */
  public static void start(Context context, long uid, String amount) {
    Intent intent = new Intent(context, TransferDetailActivity.class);
    intent.putExtra("amount", amount);
    intent.putExtra("user_id", uid);
    context.startActivity(intent);
  }

  private String amount;
  private ClassRoomUser user;
  private ImageView avatarView;
  private TextView nameView;
  private TextView amountView;
  private TextView descriptionView;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_transfer_detail;
  }

  @Override
  protected boolean initData() {
    amount = getIntent().getStringExtra("amount");
    user = AppInstances.getUserProfileManager().getUser(getIntent().getLongExtra("user_id", 0));
    // The screen is accepted only when the loaded profile has a name or the id belongs to the
    // signed-in user, whose own account details are used instead.
    return !TextUtils.isEmpty(user.getName()) ||
            AppInstances.getAccount().getUserId() == getIntent().getLongExtra("user_id", 0);
  }

  @Override
  protected void getViews() {
    avatarView = (ImageView) findViewById(R.id.avatar);
    nameView = (TextView) findViewById(R.id.tvName);
    amountView = (TextView) findViewById(R.id.tvAmount);
    descriptionView = (TextView) findViewById(R.id.tvDescription);
  }

  @Override
  protected void initViews() {
    // For the signed-in user, the account's avatar and nickname are used with the success text.
    // Otherwise the profile's avatar and name are used, with the received text chosen by
    // AppController.isServicer().
    if (AppInstances.getAccount().getUserId() == getIntent().getLongExtra("user_id", 0)) {
      AppInstances.getImageLoader().loadCircleImage(AppInstances.getAccount().getAvatarUrl(),
              avatarView, R.drawable.default_avatar);
      descriptionView.setText(getString(R.string.activity_transfer_detail_success));
      nameView.setText(getString(R.string.activity_transfer_detail_from, AppInstances.getAccount().getNickname()));
    } else {
      AppInstances.getImageLoader().loadCircleImage(user.getAvatarUrl(), avatarView, R.drawable.default_avatar);
      nameView.setText(getString(R.string.activity_transfer_detail_from, user.getName()));

      if (AppController.isServicer()) {
        descriptionView.setText(getString(R.string.activity_transfer_detail_received_teacher));
      } else {
        descriptionView.setText(getString(R.string.activity_transfer_detail_received_student));
      }
    }
    amountView.setText(amount);
  }

  @Override
  protected void registerListeners() {

  }
}

/*
 * Builds and shows a confirm/cancel alert dialog and reports how it ended through one
 * OnSimpleAlert callback. The Builder collects options and creates a new SimpleAlert on each show,
 * which holds the views and the result status for that one dialog. bindView wires the views when
 * the dialog inflates its layout, and a button click records a status and then dismisses.
 * onDialogDismiss stops any countdown, reports the recorded status, and then releases the activity
 * and listener.
 */
package com.obvalia.baselogic.popup.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

import java.util.Locale;

public class SimpleAlert {

  private SimpleAlert() {

  }

  private TextView cancelButton;
  private TextView confirmButton;
  private ImageView closeView;
  private TextView messageView;
  private TextView titleView;
  private CountDownTimer countDownTimer;

  /**
   * Stays kClose unless a button records a status, so the close icon or a back-press dismissal
   * reports kClose.
   */
  private SimpleAlertStatus status = SimpleAlertStatus.kClose;

  public enum SimpleAlertStatus {
    kConfirm,
    kClose,
    kCancel
  }

  public interface OnSimpleAlert {
    void onResult(SimpleAlertStatus status);
  }

  /**
   * Options apply only when set before show; the builder keeps the activity and listener until the
   * dialog is dismissed.
   */
  public static class Builder {
    private Activity activity;

    private OnSimpleAlert listener;
    private CharSequence message;
    private boolean closeVisible = false;
    /**
     * Zero keeps the layout's color; any positive value is used as a color resource id, not as a
     * color.
     */
    private int confirmTextColor = 0;
    private int negativeTextColor = 0;
    private boolean cancelable = true;
    private boolean fullWidth = true;
    /**
     * When positive and a format is set, the cancel button stays disabled and counts down before
     * it can be used.
     */
    private int countdownSeconds;
    private String countdownFormat;

    private String confirmText;
    private String negativeText;
    private String title;

    public Builder(Activity activity) {
      this.activity = activity;
      listener = null;
    }

    public Builder setFullWidth(boolean fullWidth) {
      this.fullWidth = fullWidth;
      return this;
    }

    public Builder setNegativeText(String text) {
      negativeText = text;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setConfirmTextColor(int color) {
      this.confirmTextColor = color;
      return this;
    }

    public Builder setConfirmText(String confirmText) {
      this.confirmText = confirmText;
      return this;
    }

    public Builder setCloseVisible(boolean closeVisible) {
      this.closeVisible = closeVisible;
      return this;
    }

    public Builder setListener(OnSimpleAlert onSimpleAlert) {
      this.listener = onSimpleAlert;
      return this;
    }

    public Builder setMessage(CharSequence message) {
      this.message = message;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Runs when the dialog inflates its layout. It copies the view references into alert so that
     * the dismiss handler and the timer act on this dialog's views.
     */
    private void bindView(final SimpleAlert alert, IDialog dialog, View contentView, int layoutId) {
      alert.closeView = contentView.findViewById(R.id.iv_close);
      alert.titleView = contentView.findViewById(R.id.tv_title);
      alert.messageView = contentView.findViewById(R.id.tv_message);
      alert.confirmButton = contentView.findViewById(R.id.tv_confirm);
      alert.cancelButton = contentView.findViewById(R.id.tv_cancel);
      // Lets a long message scroll inside its own view.
      alert.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
      if (closeVisible) {
        alert.closeView.setVisibility(View.VISIBLE);
        // Dismisses without changing status, so the listener receives kClose.
        alert.closeView.setOnClickListener(v -> {
          dialog.dismiss();
        });
      } else {
        alert.closeView.setVisibility(View.GONE);
      }

      if (TextUtils.isEmpty(title)) {
        alert.titleView.setVisibility(View.GONE);
      } else {
        alert.titleView.setVisibility(View.VISIBLE);
        alert.titleView.setText(title);
      }

      if (TextUtils.isEmpty(message)) {
        alert.messageView.setVisibility(View.GONE);
      } else {
        alert.messageView.setVisibility(View.VISIBLE);
        alert.messageView.setText(message);
        // single-line messages are centered, longer ones left-aligned
        alert.messageView.post(() -> {

          // The line count is only known after layout, which is why this check is posted instead
          // of run right away.
          if (alert.messageView.getLineCount() == 1) {
            alert.messageView.setGravity(Gravity.CENTER);
          } else {
            alert.messageView.setGravity(Gravity.LEFT);
          }
        });
      }

      if (!TextUtils.isEmpty(confirmText)) {
        alert.confirmButton.setText(confirmText);
      }

      if (confirmTextColor > 0) {
        alert.confirmButton.setTextColor(activity.getResources().getColor(confirmTextColor));
      }

      if (!TextUtils.isEmpty(negativeText)) {
        alert.cancelButton.setText(negativeText);
      }

      if (negativeTextColor > 0) {
        alert.cancelButton.setTextColor(activity.getResources().getColor(negativeTextColor));
      }

      // Saves the cancel label after any custom text is applied, so onFinish can restore it after
      // the countdown text.
      String s = alert.cancelButton.getText().toString();

      // A non-full-width alert hides cancel and shrinks confirm to its content, bounded by the
      // margin and minimum-width dimensions; the countdown branch is then skipped.
      if (!fullWidth) {
        alert.cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alert.confirmButton.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.leftMargin = (int) ResourcesUtils.getDimension(activity,R.dimen.simple_alert_button_margin);
        params.rightMargin = (int) ResourcesUtils.getDimension(activity,R.dimen.simple_alert_button_margin);
        alert.confirmButton.setMinWidth((int) ResourcesUtils.getDimension(activity,R.dimen.simple_alert_button_min_width));
      } else if (countdownSeconds > 0 && !TextUtils.isEmpty(countdownFormat)) {
        // the cancel button stays disabled until the countdown ends
        alert.cancelButton.setEnabled(false);
        alert.cancelButton.setAlpha(0.5f);
        // countdownFormat receives one integer, the seconds left.
        alert.cancelButton.setText(String.format(Locale.getDefault(), countdownFormat, countdownSeconds));
        // Ticks once per second for countdownSeconds; for 5 seconds, the total is 5000 ms.
        alert.countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Rounds up so the label never shows 0 before onFinish runs. For example, 2400 ms left
            // gives (2400 + 999) / 1000 = 3.
            int seconds = (int) ((millisUntilFinished + 999) / 1000);
            alert.cancelButton.setText(String.format(Locale.getDefault(), countdownFormat, seconds));
          }

          @Override
          public void onFinish() {
            alert.cancelButton.setEnabled(true);
            alert.cancelButton.setAlpha(1f);
            alert.cancelButton.setText(s);
          }
        };
        alert.countDownTimer.start();
      }

      alert.confirmButton.setOnClickListener(v -> {
        // The status is set before dismiss, so the dismiss listener reports kConfirm.
        alert.status = SimpleAlertStatus.kConfirm;
        dialog.dismiss();
      });

      alert.cancelButton.setOnClickListener(v -> {
        alert.status = SimpleAlertStatus.kCancel;

        dialog.dismiss();
      });
    }

    /**
     * Runs once per dismissal, whatever its cause. Cancelling the timer first keeps onTick and
     * onFinish from touching the views after the dialog is gone.
     */
    private void onDialogDismiss(final SimpleAlert alert, IDialog dialog) {
      if (alert.countDownTimer != null) {
        alert.countDownTimer.cancel();
        alert.countDownTimer = null;
      }

      if (listener != null) {
        listener.onResult(alert.status);
      }

      // After this the builder holds no activity, so show cannot be called on it again.
      activity = null;
      listener = null;
    }

    /**
     * Each call creates a fresh SimpleAlert, so the status and views are not shared between
     * dialogs.
     */
    public void show() {
      boolean isLandscape = false;
      final SimpleAlert alert = new SimpleAlert();
      // Value 2 is Configuration.ORIENTATION_LANDSCAPE. For a RendaVelBaseActivity its own
      // landscape check overrides this result.
      if (activity.getResources().getConfiguration().orientation == 2) {
        isLandscape = true;
      }
      if (activity instanceof RendaVelBaseActivity) {
        isLandscape = ((RendaVelBaseActivity)activity).isScreenLandscape();
      }

      // screen dimensions are swapped when the activity is in landscape
      new BYDialog.Builder(activity)
          .setLayoutId(R.layout.dialog_simple_alert)
          .setDimAmount(0.5f)
          .setWidthScale(1f)
          .setHeightScale(1f)
          .setCanceledOnTouchOutside(false)
          .setFullScreen(false)
          .setCancelable(cancelable)
          .setWidth(isLandscape ? AndroidPlatformUtil.getScreenHeight(activity) : AndroidPlatformUtil.getScreenWidth(activity))
          .setHeight(isLandscape ? AndroidPlatformUtil.getScreenWidth(activity) : AndroidPlatformUtil.getScreenHeight(activity))
          .setOnBindViewListener((dialog, contentView, layoutId) -> {
            bindView(alert, dialog, contentView, layoutId);
          })
          .setOnDismissListener(dialog -> {
            onDialogDismiss(alert, dialog);
          })
          .show();
    }
  }
}

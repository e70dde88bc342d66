/*
 * Shows the daily check-in result as a modal dialog whose layout depends on hasReward. With a
 * reward, the content value is shown enlarged inside a formatted reward string, and a link to the
 * coupon list is shown. Without a reward, a red-paper image is shown instead. The constructor
 * registers one view holder per view id on the RendaVelDialog base, and each holder fills or wires
 * its view. The confirm button reports true to the optional listener; the close icon and the popup
 * dismiss listener report false.
 */
package com.rendavel.chat.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.R;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

public class CheckInRedPaperDialog extends RendaVelDialog {

    public interface SDAlertDlgClickListener {
        void onClick(boolean positive);
    }

    /**
     * Builds the dialog and shows it at once; the instance is returned so the caller can dismiss
     * it later.
     */
    public static CheckInRedPaperDialog showCheckInRedPaperDialog(String title,
                                                                  String content, boolean hasReward,
                                                                  Activity activity,
                                                                  SDAlertDlgClickListener listener) {
        CheckInRedPaperDialog dialog = new CheckInRedPaperDialog(activity, title, content, hasReward, listener);
        dialog.show();
        return dialog;
    }

    public CheckInRedPaperDialog(Activity activity, final String title, final String content,
                                 final boolean hasReward, final SDAlertDlgClickListener listener) {
        super(activity, R.layout.dialog_check_in_red_paper);

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTitle) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                view.setText(title);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                if (hasReward) {
                    // The reward string is formatted with content inserted, so the position of
                    // content inside the result marks the range to enlarge.
                    String tmp = activity.getString(R.string.check_in_coupon_reward, content);
                    // indexOf returns the first match, so if the template text itself contains
                    // content earlier, that earlier occurrence is the one enlarged; for example
                    // "You got 5 coupons" with content "5" gives start 8 and length 1.
                    int start = tmp.indexOf(content);
                    // The enlarged part uses 48sp converted to pixels for this activity's display
                    // density.
                    view.setText(SpanUtils.applyAbsoluteSize(start,
                            content.length(),
                            tmp,
                            AndroidPlatformUtil.spToPx(48, activity)));
                } else {
                    view.setText(content);
                }
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvMyCoupon) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // The coupon link and the red-paper image below use opposite conditions, so
                // exactly one of them is visible.
                view.setVisibility(hasReward ? View.VISIBLE : View.GONE);
                view.setOnClickListener(v -> {
                    // Navigation opens the coupon list by route path and leaves this dialog open.
                    ARouter.getInstance().build("/pay/coupon/mycoupon").navigation();
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgRedPaper) {
            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                view.setVisibility(!hasReward ? View.VISIBLE : View.GONE);
                view.setImageDrawable(BitmapUtil.loadDrawable(activity, R.drawable.check_in_red_paper));
            }
        })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgClose) {
            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                Drawable drawable = ResourcesUtils.getDrawable(activity, R.drawable.icon_close);
                // mutate gives this drawable its own state, so tinting it does not recolour other
                // drawables loaded from the same resource.
                drawable = drawable.mutate();

                // OR-ing with 0xff000000 forces full opacity; for example a resource colour
                // 0x00FF0000 becomes 0xFFFF0000.
                int color = activity.getResources().getColor(R.color.close_icon_color) | 0xff000000;
                drawable = BitmapUtil.tintDrawable(drawable, color);

                view.setImageDrawable(drawable);
                view.setOnClickListener(v -> {
                    // The dialog is dismissed before the listener runs, so the callback sees it
                    // already closing.
                    dialog.dismiss(true);
                    if (listener != null) {
                        listener.onClick(false);
                    }

                });
            }
        })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.vgContainer) {
            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setBackgroundDrawable(BitmapUtil.loadDrawable(activity, R.drawable.check_in_red_paper_bg));
            }
        })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnConfirm) {
            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> {
                    dialog.dismiss(true);
                    if (listener != null) {
                        listener.onClick(true);
                    }

                });
            }
        }).setCancelAble(true)
                .setOnPopupDismissListener(dsmiss -> {
                    // Reports false for any dismissal, including a cancel allowed by
                    // setCancelAble(true).
                    if (listener != null) {
                        listener.onClick(false);
                    }
                });
    }

}

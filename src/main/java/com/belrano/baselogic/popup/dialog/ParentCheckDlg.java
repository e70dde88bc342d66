/*
 * Shows a parent-check dialog that is passed by holding a button down for about three seconds,
 * with a countdown on the button. show() builds the dialog and binds its views. The touch listener
 * starts a one-second repeating Runnable on press and cancels it on release or cancel. The
 * Runnable and the touch listener share pressCount, the bound views and the dialog reference, and
 * both run through a Handler on the main looper. The dismiss listener gets status 0 when the hold
 * completes and 1 when the close icon is tapped.
 */
package com.belrano.baselogic.popup.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParentCheckDlg {
    private Context context;
    private TextView countText;
    private TextView checkText;
    /**
     * Ticks elapsed since the current press began; reset to 0 by show(), on each press, and on
     * release when the views are bound.
     */
    private int pressCount;
    private Handler handler = new Handler(Looper.getMainLooper());
    private RendaVelDialog dialog;
    private OnParentCheckDialogDismiss dismissListener;
    /**
     * Each tick increments pressCount and updates the countdown. Holding from a press shows 3,
     * then 2, 1 and 0 after one, two and three seconds. At 0 the dialog closes and status 0 is
     * delivered; otherwise the tick reposts itself one second later.
     */
    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any queued copy first, so only one tick chain is pending when it reposts.
            handler.removeCallbacks(this);
            ++pressCount;
            showCountdown();
            if (pressCount == 3) {
                if (null != dialog) {
                    dialog.dismiss(true);
                }
                UMAnalyticsHelper.reportEvent(context, "Book_Mini_Class", "家长验证通过");
                if (null != dismissListener) {
                    dismissListener.onDismiss(0);
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void resetCheckButton() {
        if (null != countText && null != checkText) {
            countText.setVisibility(View.GONE);
            checkText.setText(R.string.parent_check_button);
            checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_parent_check_hand,
                    0, 0, 0);
            pressCount = 0;
        }
    }

    private void showCountdown() {
        if (null != countText && null != checkText) {
            countText.setVisibility(View.VISIBLE);
            // Remaining seconds are 3 minus pressCount, e.g. 3 right after the press and 1 after
            // two ticks.
            countText.setText(String.format(Locale.getDefault(), "%d", 3 - pressCount));
            checkText.setText(R.string.parent_update_check_button);
            checkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ParentCheckDialogStatus {
    }

    /**
     * Status 0 means the hold completed, and 1 means the close icon was tapped.
     */
    public interface OnParentCheckDialogDismiss {
        void onDismiss(@ParentCheckDialogStatus int status);
    }

    public ParentCheckDlg() {

    }

    public void setDismissListener(OnParentCheckDialogDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(final Activity activity, final boolean showClose, final OnParentCheckDialogDismiss listener) {
        UMAnalyticsHelper.reportEvent(activity, "Book_Mini_Class", "家长验证弹出");
        context = activity;
        pressCount = 0;
        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.view_parent_check_dlg) {
        };
        dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.ll_check_parent_press) {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull LinearLayout view) {
                // The field is set here, not in show(), so the Runnable dismisses the dialog
                // instance passed to bindView.
                ParentCheckDlg.this.dialog = dialog;
                countText = dialog.findViewById(R.id.text_count);
                checkText = dialog.findViewById(R.id.text_check_parent);
                countText.setVisibility(View.GONE);
                checkText.setText(R.string.parent_check_button);
                checkText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_parent_check_hand,
                        0, 0, 0);

                view.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A new press restarts the count from zero and schedules the first tick
                        // one second out.
                        pressCount = 0;
                        showCountdown();
                        handler.postDelayed(countRunnable, 1000);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (pressCount > 0) {
                            if (pressCount > 3) {
                                dialog.dismiss(true);
                            }
                        }
                        resetCheckButton();
                        handler.removeCallbacks(countRunnable);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        resetCheckButton();
                        handler.removeCallbacks(countRunnable);
                    }
                    return false;
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_close) {
            @SensorsDataInstrumented
            private void onCloseClick(RendaVelDialog dialog, View v) {
                dialog.dismiss(true);
                if (null != dismissListener) {
                    dismissListener.onDismiss(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
                // Only ever made visible here; with showClose false the icon keeps the layout's
                // own visibility.
                if (showClose) {
                    view.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(v -> onCloseClick(dialog,v));
            }
        }).show();
        setDismissListener(listener);
    }
}

/*
 * Shows a full-window overlay with a waving image and a message, attached straight to an
 * Activity's decor view rather than to a Dialog window. show reuses an overlay already found by id
 * or inflates a new one, then fades it in; hide or any touch fades it out and removes it from its
 * parent when the fade ends. The hiding flag makes repeated hide requests act once per show.
 */
package com.alvevel.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvalia.talk.AppResources;

public class WavingProcessDialog extends RelativeLayout {

    /**
     * Starts true, so a view that show has not yet armed ignores hide requests.
     */
    private boolean hiding = true;
    private TextView descText;
    private WavingImageView wavingImage;

    public WavingProcessDialog(Context context) {
        super(context);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public WavingProcessDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static WavingProcessDialog show(Activity activity, String msg) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up the existing overlay first means calling show twice only updates the text
        // instead of stacking two overlays.
        WavingProcessDialog dialog = (WavingProcessDialog) parent.findViewById(AppResources.Id.viewWavingProcessDialog);
        if (dialog == null) {
            dialog = (WavingProcessDialog) inflater.inflate(
                    AppResources.Layout.view_waving_process_dialog,
                    parent, false);
            parent.addView(dialog);
        }

        dialog.setAlpha(0.f);
        dialog.setButtonText(msg);
        dialog.setHiding(false);
        // setListener(null) drops the removal listener that hideDialog leaves on the view's shared
        // animator; otherwise the end of this fade-in would remove the overlay again.
        dialog.animate().setListener(null).alpha(1.f).setDuration(300).start();
        return dialog;
    }

    public static boolean hide(Activity activity) {
        return tryHide(activity);
    }

    /**
     * Returns whether an overlay was found in the decor view, even if it was already hiding.
     */
    public static boolean tryHide(Activity activity) {
        FrameLayout parent = (FrameLayout) activity.getWindow().getDecorView();
        WavingProcessDialog dialog = (WavingProcessDialog) parent.findViewById(AppResources.Id.viewWavingProcessDialog);
        if (dialog != null) {
            dialog.hideDialog();
            return true;
        }
        return false;
    }

    private void hideDialog() {
        if (!hiding) {
            hiding = true;
            wavingImage.stopWaving();
            animate().alpha(0.f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Guards against the overlay having no parent by the time the fade
                            // ends.
                            ViewGroup parent = (ViewGroup) getParent();
                            if (parent != null) {
                                parent.removeView(WavingProcessDialog.this);
                            }
                        }
                    }).start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wavingImage = (WavingImageView) findViewById(AppResources.Id.imvWave);
        descText = (TextView) findViewById(AppResources.Id.tvDesc);

        startWaving();
    }

    void startWaving() {
        wavingImage.startWaving();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the overlay dismisses it, and returning true consumes the event so it never
        // reaches views underneath.
        hideDialog();
        return true;
    }

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    private void setButtonText(String text) {
        descText.setText(text);
    }
}

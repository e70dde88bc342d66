/*
 * Shows a reward popup that cannot be cancelled. show() starts playEntranceAnimation, which plays
 * a sound and vibration, fades the root in, scales vgPopup up and reveals btnClose 2200 ms later.
 * showExperience fills the star-count line with an inline star image and picks the popup artwork
 * from the goods text and the star count. onDismiss cancels a still-running scale animator and
 * starts a single fade-out, guarded by fadingOut.
 */
package cn.obvalia.talk.module.base.dialog;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.databinding.OrderListAdapter;
import com.obvalia.talk.baseui.dialog.BaseBindingDialog;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.PlaySoundUtil;
import com.obvalia.utils.toast.ToastUtil;

import org.jetbrains.annotations.NotNull;

public class ExperienceGetDialog extends BaseBindingDialog<OrderListAdapter> {
    /**
     * Set once the fade-out begins, so repeated onDismiss calls do not restart it. Nothing here
     * resets it.
     */
    private boolean fadingOut = false;
    /**
     * Drives the popUpScale property. It is cleared only when it is cancelled while still running.
     */
    private ObjectAnimator animator;

    public ExperienceGetDialog(@NotNull final Context context) {
        super(context, AppResources.Layout.base_dlg_experience_get);
    }

    @Override
    public void initDialog(@NotNull final AlertDialog dialog) {
        getViewHolder().btnClose.setOnClickListener((v) -> {
            dialog.dismiss();
        });
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public void onDismiss() {
        ToastUtil.showText("");
        // Only a running animator is cancelled and dropped; a finished one stays referenced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        if (!fadingOut) {
            fadingOut = true;
            getViewHolder().getRoot().animate().alpha(0).setDuration(300).start();
        }
    }

    @Override
    public void show() {
        super.show();

        playEntranceAnimation();
    }

    private void playEntranceAnimation() {
        // Alpha and scale start at zero so the popup does not flash at full size before the
        // animations below begin.
        getViewHolder().getRoot().setAlpha(0.0f);
        PlaySoundUtil.play(getContext(), AppResources.Raw.achievement_get);
        AndroidPlatformUtil.vibrate(new long[]{}, -1, getContext());
        getViewHolder().vgPopup.setScaleX(0.0f);
        getViewHolder().vgPopup.setScaleY(0.0f);

        // Timeline: the root fades in over 0 to 300 ms, and vgPopup scales linearly from 300 to
        // 600 ms. popUpScale runs from 300 to 1300 ms through 0, 1.2, 0.9, 1.1 and 1. btnClose
        // appears at 2200 ms, after all of these have ended.
        getViewHolder().getRoot().animate().alpha(1.0f).setDuration(300).start();
        getViewHolder().vgPopup.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setStartDelay(300)
                .setInterpolator(new LinearInterpolator())
                .start();

        // ObjectAnimator looks up the popUpScale setter by name on this dialog object, not on a
        // view.
        animator = ObjectAnimator.ofFloat(this, "popUpScale", 0f, 1.2f, .9f, 1.1f, 1f);
        animator.setStartDelay(300);
        animator.setDuration(1000);
        animator.start();
        // Reveals btnClose 2200 ms after the entrance starts, well after both scale animations
        // finish.
        getViewHolder().vgPopup.postDelayed(() -> {
            getViewHolder().btnClose.setVisibility(View.VISIBLE);
        }, 2200);
    }

    public void showExperience(int starCount, String goods) {
        //star count
        String text = getContext().getString(AppResources.StringRes.experience_star_count, "{ICON}", starCount);
        // The placeholder is passed in as a format argument and then found in the formatted text.
        // The image span therefore covers exactly its six characters, from start to start + 6.
        int start = text.indexOf("{ICON}");
        getViewHolder().textStarCount.setText(SpanUtils.insertCenteredImage(getContext(), text, start, start + "{ICON}".length(),
                AppResources.ImageRes.star_coin_small));
        getViewHolder().textGoods.setText(goods);
        // Priority is goods first and star count second. For example, empty goods with 150 stars
        // gives the package popup, and 99 stars gives the plain star popup.
        if (!TextUtils.isEmpty(goods) && goods.contains("")) {
            getViewHolder().imgPopup.setImageResource(AppResources.ImageRes.img_box_get_popup);
        } else if (starCount >= 100) {
            getViewHolder().imgPopup.setImageResource(AppResources.ImageRes.img_star_get_package_popup);
        } else {
            getViewHolder().imgPopup.setImageResource(AppResources.ImageRes.img_star_get_popup);
        }
    }
}

/*
 * Shows a rating dialog as a child of an activity's decor view rather than as a window. show finds
 * or inflates it, plays a sound and shows the star reward; hide, or a press outside the frame,
 * removes it and reports a cancel. The two star bars report to onStarSet, which keeps both scores
 * and shows a reason field when either is low. Confirm sends both counts and the reason to the
 * listener, or toasts a tip while a bar is unset. onEventMainThread collapses the star and tip
 * areas on keyboard-show messages and restores them on keyboard-hide.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.order.rating.RatingStarView;

import com.alvevel.reading.media.SoundPlayer;
import com.obvalia.talk.baseui.event.KeyboardEvent;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.ui.ToastUtil;

public class EnjoySetDialog extends FrameLayout implements View.OnClickListener, RatingStarView.OnSetStarListener {
    public interface OnEnjoySetListener {
        /**
         * Every cancel path passes commit false with both scores 0 and an empty reason; on confirm
         * the two scores are the star counts cast to int.
         */
        void onEnjoySetResult(boolean commit, int teacher, int course, String reason);
    }

    private View dialogFrame;
    private RatingStarView teacherRating;
    private RatingStarView coursewareRating;
    private TextView starCountText;
    private ImageView scoreImage;
    private EditText reasonEdit;
    private View starLayout;
    private View tipLayout;
    private View divider;

    public EnjoySetDialog(Context context) {
        this(context, null);
    }

    public EnjoySetDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnjoySetDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks for a dialog already attached to this activity's decor view by its id and reuses it,
     * so a second call only refreshes the star count and listener rather than stacking another
     * copy.
     */
    public static EnjoySetDialog show(Activity activity, final int starCount, final OnEnjoySetListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        EnjoySetDialog dialog = (EnjoySetDialog) root.findViewById(AppResources.Id.viewEnjoySet);
        if (null == dialog) {
            // Inflating with attachToRoot false returns the dialog itself with layout params from
            // the root, and the addView on the next line attaches it.
            dialog = (EnjoySetDialog) inflater.inflate(AppResources.Layout.dlg_enjoy_set, root, false);
            root.addView(dialog);
        }
        // Safe to touch the child views here because inflate has already run onFinishInflate,
        // which binds them.
        dialog.setStarCount(starCount);
        dialog.setOnEnjoySetListener(listener);

        return dialog;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        teacherRating = (RatingStarView) findViewById(AppResources.Id.vRatingTeacher);
        coursewareRating = (RatingStarView) findViewById(AppResources.Id.vRatingCourseWare);
        starCountText = (TextView) findViewById(AppResources.Id.tvStarCount);
        scoreImage = (ImageView) findViewById(AppResources.Id.imvScore);
        reasonEdit = (EditText) findViewById(AppResources.Id.et_reason);
        findViewById(AppResources.Id.btnConfirm).setOnClickListener(this);
        // Both bars report to onStarSet, which tells them apart by view id.
        teacherRating.setOnSetStar(this);
        coursewareRating.setOnSetStar(this);
        starLayout = findViewById(AppResources.Id.vgStar);
        tipLayout = findViewById(AppResources.Id.vgTip);
        divider = findViewById(AppResources.Id.divider);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the tip, star and divider areas free their space while
     * the keyboard is shown; event types other than these two are ignored.
     */
    public void onEventMainThread(EventMessage event) {
        if (KeyboardEvent.keyboardHide == event.getEventType()) {
            tipLayout.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(VISIBLE);
        } else if (KeyboardEvent.keyboardShow == event.getEventType()) {
            tipLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.GONE);
            divider.setVisibility(GONE);
        }
    }

    /**
     * Returns true after dismissing an attached dialog and reporting a cancel (false, 0, 0, "") to
     * its listener. Returns false when no dialog with that id is under the decor view.
     */
    public static boolean hide(Activity activity) {
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        EnjoySetDialog dialog = (EnjoySetDialog) root.findViewById(AppResources.Id.viewEnjoySet);
        if (null != dialog) {
            dialog.dismiss();
            if (null != dialog.listener) {
                dialog.listener.onEnjoySetResult(false, 0, 0, "");
            }
            return true;
        }

        return false;
    }

    /**
     * Does nothing unless the view is visible; removing the view detaches it from the window, which
     * unregisters it from the event bus.
     */
    public void dismiss() {
        boolean stillAdded = getVisibility() == View.VISIBLE;
        if (!stillAdded) {
            return;
        }

        // The parent is the decor view that show added the dialog to; if it is already null the
        // view was removed and nothing happens.
        ViewGroup root = (ViewGroup) getParent();
        if (root != null) {
            root.removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a(this) is called only while b(this) is false, and onDetachedFromWindow calls c(this)
        // only while b(this) is true, so the calls stay paired across repeated attach and detach.
        if (!b.a.a.c.a().b(this)) {
            b.a.a.c.a().a(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (b.a.a.c.a().b(this)) {
            b.a.a.c.a().c(this);
        }
        super.onDetachedFromWindow();
    }

    private void setStarCount(int starCount) {
        // Runs on every show call, so reusing the dialog plays the sound again. The count is shown
        // with a plus sign, e.g. 3 becomes "+3".
        SoundPlayer.play(getContext(), AppResources.raw.enjoy_set_popup);
        starCountText.setText("+" + starCount);
        // Only 2 to 5 have their own grade image; any other count, including 0, 1 or anything
        // above 5, gets the default image.
        switch (starCount) {
            case 2:
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.class_score_bplus, scoreImage);
                break;
            case 3:
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.class_score_aminus, scoreImage);
                break;
            case 4:
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.class_score_a, scoreImage);
                break;
            case 5:
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.class_score_aplus, scoreImage);
                break;
            default:
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.class_score_b, scoreImage);
                break;
        }
    }

    private boolean cancelable = true;

    /**
     * Replaced by each show call and kept while the same dialog instance is reused.
     */
    private OnEnjoySetListener listener;

    public void setOnEnjoySetListener(OnEnjoySetListener listener) {
        this.listener = listener;
    }

    // A touch outside the dialog frame cancels the dialog.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Raw pointer coordinates are tested against the frame's
        // global visible rectangle, and a press outside it dismisses the dialog and reports a
        // cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frameRect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(frameRect);
            if (!frameRect.contains(x, y)) {
                if (cancelable) {
                    dismiss();
                    if (null != listener) {
                        listener.onEnjoySetResult(false, 0, 0, "");
                    }
                }
            }
        }
        // Consumes every event, inside or outside the frame, so nothing under the dialog receives
        // touches.
        return true;
    }

    @Override
    public void onStarSet(View view, int currentCount) {
        if (AppResources.Id.vRatingTeacher == view.getId()) {
            // The value stored is the bar's count at the moment it was set; onClick reads the bars
            // again instead of using these fields.
            teacherScore = currentCount;
        } else if (AppResources.Id.vRatingCourseWare == view.getId()){
            coursewareScore = currentCount;
        }

        updateReasonVisibility();
    }

    /**
     * A score of 0 means that bar has not been set yet, which keeps isReasonNeeded false.
     */
    private int teacherScore = 0;
    private int coursewareScore = 0;
    
    // A reason is asked for once both ratings are set and either is three stars or less.
    private boolean isReasonNeeded() {
        // Teacher 5 with courseware 3 gives true; 4 and 5 gives false; 0 and 2 gives false because
        // both must be above zero.
        return coursewareScore > 0 && teacherScore > 0 && ((coursewareScore <= 3) || (teacherScore <= 3));
    }
    
    private void updateReasonVisibility() {
        if (isReasonNeeded()) {
            reasonEdit.setVisibility(View.VISIBLE);
        } else {
            reasonEdit.setVisibility(View.GONE);
        }
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (AppResources.Id.btnConfirm == id) {
            // The counts are compared as floating values, so below 1.0 on either bar means unset;
            // the toast shows and the dialog stays open.
            if ((teacherRating.getCurrentCount() < 1.0) || (coursewareRating.getCurrentCount() < 1.0)) {
                ToastUtil.show(AppResources.StringRes.enjoy_set_score_tip);
            } else {
                // Dismisses before notifying the listener. The int casts drop any fraction, e.g.
                // 4.5 becomes 4. The reason text is read even when its field is hidden.
                dismiss();
                if (null != listener) {
                    listener.onEnjoySetResult(true, (int) teacherRating.getCurrentCount(),
                            (int) coursewareRating.getCurrentCount(),
                            (null != reasonEdit.getText()) ? reasonEdit.getText().toString() : "");
                }
            }
        }
    }
}

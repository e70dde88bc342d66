/*
 * Shows an overlay inside the activity's own window rather than a system dialog: show() finds or
 * inflates the view, adds it to the decor view, then stores the listener and styles the buttons
 * from the start time. The user can pick an individual or a non-individual cause, or tap outside
 * the frame, and each way removes the view and reports through OnAbnormalTypeSelectListener.
 * dismissExisting closes it from outside and reports the same cancel result as an outside tap. The
 * non-individual button works only while the appeal window of 14 days is still open.
 */
package cn.obvalia.talk.module.order.abnormal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.res.CydevexResources;
import cn.obvalia.talk.R;
import com.obvalia.talk.baseui.utils.SpanUtils.SpanBuilder;
import com.obvalia.utils.TimeUtils;

public class AbnormalHandleDialog extends FrameLayout implements View.OnClickListener {
    private View frame;
    private TextView titleText;
    private Button nonIndividualButton;
    private OnAbnormalTypeSelectListener typeSelectListener;
    private boolean dismissOnTouchOutside = true;

    public AbnormalHandleDialog(Context context) {
        this(context, null);
    }

    public AbnormalHandleDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbnormalHandleDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * startTime is in seconds; setStamp multiplies it by 1000.
     */
    public static AbnormalHandleDialog show(Activity activity, long startTime, OnAbnormalTypeSelectListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up the id first means a second call reuses the attached view, replacing its
        // listener and restyling it instead of stacking another overlay.
        AbnormalHandleDialog dialog = (AbnormalHandleDialog) root.findViewById(R.id.viewAbnormalDialog);
        if (dialog == null) {
            // Inflating with attachToRoot false and then adding by hand gives the view layout
            // params for the decor view while returning the dialog itself.
            dialog = (AbnormalHandleDialog) inflater.inflate(R.layout.dlg_abnormal_handle, root, false);
            root.addView(dialog);
        }
        dialog.setOnAbnormalTypeSelect(listener);
        dialog.setStamp(startTime);
        return dialog;
    }

    /**
     * Returns whether a view was found; when one was, its listener hears (false, false) just as
     * after an outside tap.
     */
    public static boolean dismissExisting(Activity activity) {
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        AbnormalHandleDialog dialog = (AbnormalHandleDialog) root.findViewById(R.id.viewAbnormalDialog);
        if (dialog != null) {
            dialog.dismiss();
            if (null != dialog.typeSelectListener) {
                dialog.typeSelectListener.onTypeSelect(false, false);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frame = findViewById(CydevexResources.Id.alertDlgFrame);
        titleText = (TextView) findViewById(R.id.tvTitle2);
        nonIndividualButton = (Button) findViewById(R.id.btnNonIndividual);
        // Only the individual button gets a fixed listener here; setStamp decides whether the
        // non-individual button responds.
        findViewById(R.id.btnIndividual).setOnClickListener(this);
    }

    public void dismiss() {
        // A view that is not VISIBLE stays attached.
        if (getVisibility() == View.VISIBLE) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this);
            }
        }
    }

    public void setOnAbnormalTypeSelect(OnAbnormalTypeSelectListener listener) {
        typeSelectListener = listener;
    }

    /**
     * 设置申诉有效期
     *
     * @param startTime 时间戳，单位秒
     */
    private void setStamp(long startTime) {
        // days counts the current day as well: if daysBetween gives 13, days is 14 and the appeal
        // is still open; 14 gives 15 and the branch below disables the button.
        int days = TimeUtils.daysBetween(System.currentTimeMillis(), startTime * 1000) + 1;
        String lesson = getContext().getString(R.string.order_abnormal_reason_non_individual);
        if (days <= 14) {
            String appeal = getContext().getString(R.string.order_abnormal_appeal_time);
            String content = lesson + "\n" + appeal;
            // The start offset lesson.length() + 1 skips the newline and lands on the first
            // character of the appeal line, and appeal.length() covers exactly that line.
            titleText.setText(SpanBuilder.build(lesson.length() + 1, appeal.length(), content, ResourceUtils.getColor(getContext(), R.color.main_orange), (int) ResourceUtils.getDimension(getContext(), R.dimen.text_size_10)));

            nonIndividualButton.setTextColor(ResourceUtils.getColor(getContext(), R.color.white));
            nonIndividualButton.setBackgroundResource(R.drawable.bn_blue_selector);
            nonIndividualButton.setOnClickListener(this);
        } else {
            String appeal = getContext().getString(R.string.order_abnormal_appeal_expired);
            String content = lesson + "\n" + appeal;
            titleText.setText(SpanBuilder.build(lesson.length() + 1, appeal.length(), content, ResourceUtils.getColor(getContext(), R.color.main_red), (int) ResourceUtils.getDimension(getContext(), R.dimen.text_size_10)));

            nonIndividualButton.setTextColor(ResourceUtils.getColor(getContext(), R.color.text_color_supplement));
            nonIndividualButton.setBackgroundResource(R.drawable.bn_grey_selector);
            // Removing the listener means taps on the grey button report nothing.
            nonIndividualButton.setOnClickListener(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are compared with the frame's global visible rect, so a press
        // anywhere outside the frame counts as outside.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y) && dismissOnTouchOutside) {
                dismiss();
                if (typeSelectListener != null) {
                    typeSelectListener.onTypeSelect(false, false);
                }
            }
        }
        // Returning true takes every touch, so views beneath the overlay get none while it is
        // shown.
        return true;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onClick(v);
        int id = v.getId();
        // Non-individual reports (true, true) and individual reports (true, false); the view is
        // removed before the listener runs.
        if (R.id.btnNonIndividual == id) {
            dismiss();
            if (typeSelectListener != null) {
                typeSelectListener.onTypeSelect(true, true);
            }
        } else if (R.id.btnIndividual == id) {
            dismiss();
            if (typeSelectListener != null) {
                typeSelectListener.onTypeSelect(true, false);
            }
        }
    }

    /**
     * abnormal is false only when the overlay closed without a choice; nonIndividual is true only
     * when the non-individual button was chosen.
     */
    public interface OnAbnormalTypeSelectListener {
        void onTypeSelect(boolean abnormal, boolean nonIndividual);
    }
}

/*
 * Shows an in-window confirmation panel with a student's name, phone and, for one order type,
 * address, and reports the student's choice through a listener. The static show() looks for a
 * panel already in the activity's decor view under R.id.viewInstalmentInfo, or inflates and
 * attaches a new one, then fills the text views and sets the listener. onFinishInflate must have
 * run before the setters, because they skip silently while their views are null. The confirm
 * button removes the panel and reports true, and a touch down outside the inner frame removes it
 * and reports false.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.order.rendavel.model.CourseOrder;

/**
 * 显示，提醒学生订单信息确认对话框
 */
public class InstallmentInfoCheckDlg extends FrameLayout implements View.OnClickListener {
    /**
     * Inner frame whose on-screen bounds decide whether a touch counts as outside the panel.
     */
    private View dlgFrame;
    /**
     * No shown code sets this to false, so a touch down outside dlgFrame always dismisses the
     * panel.
     */
    private boolean cancelable = true;
    /**
     * Receives true on confirm and false on an outside dismissal; when null, both paths only
     * remove the panel.
     */
    private OnCheckInfoClickListener listener;

    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;

    public static InstallmentInfoCheckDlg show(Activity activity,
                                               CourseOrder.OrderType orderType,
                                               String name,
                                               String phone,
                                               String address,
                                               OnCheckInfoClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up by id first keeps repeated calls from stacking several panels on one window;
        // a panel found here keeps its earlier texts until the setters below overwrite them.
        InstallmentInfoCheckDlg instalmentInfoDlg =
                rootView.findViewById(R.id.viewInstalmentInfo);
        if (instalmentInfoDlg == null) {
            // Passing rootView with attachToRoot false builds layout parameters for a FrameLayout
            // parent, while addView below does the attaching; the layout's root element must be
            // this class or the cast fails.
            instalmentInfoDlg =
                    (InstallmentInfoCheckDlg) layoutInflater.inflate(
                            R.layout.dlg_installment_info_check,
                            rootView,
                            false);
            rootView.addView(instalmentInfoDlg);
        }

        instalmentInfoDlg.setOnCheckInfoClick(listener);

        instalmentInfoDlg.setName(name);
        instalmentInfoDlg.setPhone(phone);
        // For any other order type the address view keeps whatever text the layout or an earlier
        // call left in it.
        instalmentInfoDlg.setAddress(orderType, address);

        return instalmentInfoDlg;
    }

    public InstallmentInfoCheckDlg(Context context) {
        this(context, null);
    }

    public InstallmentInfoCheckDlg(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public InstallmentInfoCheckDlg(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run only once the XML children exist; before that every view field is
        // null.
        dlgFrame = findViewById(R.id.alertDlgFrame);

        nameView = findViewById(R.id.tvName);
        phoneView = findViewById(R.id.tvPhone);
        addressView = findViewById(R.id.tvAddress);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
    }

    public void dismiss() {
        // The panel closes by being removed from its parent, not hidden, so the next show() finds
        // none and inflates a fresh one.
        if (this.getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    public void setOnCheckInfoClick(OnCheckInfoClickListener listener) {
        this.listener = listener;
    }

    private void setName(String name) {
        if (nameView != null) {
            // Builds text such as title + " : " + name; a null name shows as the text null through
            // string concatenation.
            String str = getContext().getText(
                    R.string.installment_info_input_name_title) + " : " + name;
            nameView.setText(str);
        }
    }

    private void setPhone(String phone) {
        if (phoneView != null) {
            String str = getContext().getText(
                    R.string.installment_info_input_phone_title) + " : " + phone;
            phoneView.setText(str);
        }
    }

    private void setAddress(CourseOrder.OrderType orderType, String address) {
        if (addressView != null) {
            if (orderType == CourseOrder.OrderType.INSTALLMENT_HAIMI) {
                String str = getContext().getText(
                        R.string.installment_info_input_address_title) + " : " + address;
                addressView.setText(str);
            }

        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        int id = v.getId();
        if (R.id.btnConfirm == id) {
            // The panel is removed before the listener runs, so a listener that calls show() again
            // gets a newly inflated panel rather than this one.
            dismiss();
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击对话框外部时关闭
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, as is the global visible rect. For
            // example, a frame spanning x 100 to 500 with a touch at raw x 50 counts as outside.
            Rect rect = new Rect();
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            dlgFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y) && cancelable) {
                dismiss();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }
        // Every touch that reaches this view is consumed, so it does not pass to views beneath the
        // panel.
        return true;
    }

    /**
     * confirm is true only from the confirm button and false only from a touch outside the frame.
     */
    public interface OnCheckInfoClickListener {
        void onResult(boolean confirm);
    }

}

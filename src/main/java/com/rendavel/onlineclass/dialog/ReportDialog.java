/*
 * Acts as an in-window report form, added to a view hierarchy from XML: a reason picker (tvReason
 * toggles the lvReasons list), a free-text question field, and confirm and cancel buttons.
 * onFinishInflate looks up the children and binds listeners, so it must run before any click or
 * touch is handled. Confirm passes true, the selected reason key and the typed text to
 * OnConfirmQuestion.onConfirm. Every cancel path passes false with empty content: the cancel
 * button, an outside touch and dismissIfShowing. Closing means removing this view from its parent.
 */
package com.rendavel.onlineclass.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.module.classroom.classroom.R;

import com.rendavel.classroom.model.ProblemType;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

import java.util.ArrayList;

public class ReportDialog extends FrameLayout implements View.OnClickListener {

    /**
     * When true, an ACTION_DOWN outside the frame cancels the dialog exactly like the cancel
     * button.
     */
    private boolean cancelOnTouchOutside = true;

    private TextView reasonView;

    private TextView confirmButton;
    private TextView cancelButton;
    private TextView generalIssuesView;
    private TextView titleView;
    private EditText questionInput;
    private ListView reasonList;
    private View frame;

    /**
     * When true, confirm removes the dialog before notifying the listener; otherwise the form
     * stays on screen after confirm.
     */
    private boolean dismissOnConfirm = true;
    private OnConfirmQuestion confirmListener;

    private ArrayList<ProblemType> problemTypes;
    /**
     * Holds the picked ProblemType's key, not the description shown in reasonView; it stays null
     * until a list item is clicked.
     */
    private String selectedReason;

    public ReportDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finds a dialog by the viewAskForHelp id in the activity's decor view, closes it and reports
     * a cancel with the current reason. Returns true only if such a view was found.
     */
    public static boolean dismissIfShowing(Activity act) {
        FrameLayout vgRoot = (FrameLayout) act.getWindow().getDecorView();
        ReportDialog dialog = (ReportDialog) vgRoot.findViewById(R.id.viewAskForHelp);
        if (dialog != null) {
            dialog.dismiss();
            if (dialog.confirmListener != null) {
                dialog.confirmListener.onConfirm(false, dialog.selectedReason, "");
            }
            return true;
        }

        return false;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        generalIssuesView.setOnClickListener(this);

        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.onAdapterItemClick(parent, view, position);
                // The bounds check ignores clicks on positions with no matching problem type, such
                // as when problemTypes is null.
                if (problemTypes != null && position < problemTypes.size()) {
                    reasonView.setError(null);
                    // Picking an item clears the earlier error mark, shows the description, stores
                    // the key, then collapses the list and resets the arrow to point down.
                    reasonView.setText(problemTypes.get(position).getDesp());
                    selectedReason = problemTypes.get(position).getKey();
                    reasonList.setVisibility(View.GONE);
                    reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.online_class_report_arrow_down, 0);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setHint(String hint) {
        questionInput.setHint(hint);
    }

    private void setEmptyTip(String tip) {
    }


    /**
     * Removal happens only while the view is VISIBLE and attached. Callers still invoke
     * onConfirm(false) after calling this even when nothing was removed.
     */
    public void dismiss() {
        if (getVisibility() == VISIBLE) {
            ViewGroup vgParent = (ViewGroup) getParent();
            if (vgParent != null) {
                vgParent.removeView(this);
            }
        }
    }

    @SensorsDataInstrumented
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();

        // Confirm is blocked only when there are problem types to choose from and none is
        // selected. The "!" error marks the reason field, and the early return still records the
        // click.
        if (R.id.bnConfirm == id) {
            if (problemTypes != null && !problemTypes.isEmpty()
                    && TextUtils.isEmpty(selectedReason)) {
                reasonView.setError("!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Dismissal happens before the callback, so a listener that reopens or inspects the
            // dialog sees it already removed.
            if (dismissOnConfirm) {
                dismiss();
            }

            if (confirmListener != null) {
                confirmListener.onConfirm(true, selectedReason, questionInput.getText().toString());
            }
        } else if (R.id.bnCancel == id) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(false, selectedReason, "");
            }
        } else if (R.id.tvReason == id) {
            if (reasonList.getVisibility() == View.VISIBLE) {
                reasonList.setVisibility(View.GONE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.online_class_report_arrow_down, 0);
            } else {
                reasonList.setVisibility(View.VISIBLE);
                reasonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.online_class_report_arrow_up, 0);
            }
        } else if (R.id.text_general_issues == id) {
            if (confirmListener != null) {
                confirmListener.onGeneralIssuesClick();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        // Child lookups must follow super.onFinishInflate so the inflated children exist.
        // bindListeners dereferences these fields, so every id must be present in the layout.
        super.onFinishInflate();

        frame = findViewById(R.id.alertDlgFrame);
        questionInput = findViewById(R.id.etQuestion);
        titleView = findViewById(R.id.tvTitle);
        reasonView = findViewById(R.id.tvReason);
        reasonList = findViewById(R.id.lvReasons);
        confirmButton = findViewById(R.id.bnConfirm);
        cancelButton = findViewById(R.id.bnCancel);
        generalIssuesView = findViewById(R.id.text_general_issues);
        bindListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event's raw coordinates are tested against the frame's
        // global visible rect to decide whether the touch landed outside the form.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rc = new Rect();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            frame.getGlobalVisibleRect(rc);
            boolean bInFrame = rc.contains(x, y);

            if (!bInFrame && cancelOnTouchOutside) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(false, selectedReason, "");
                }
            }
        }
        // Returning true consumes every touch, including those inside the frame that no child
        // handled, so nothing beneath the dialog receives them.
        return true;
    }

    /**
     * confirm false means the form was cancelled, and content is then always "".
     * onGeneralIssuesClick fires without closing the dialog.
     */
    public interface OnConfirmQuestion {
        void onConfirm(boolean confirm, String reason, String content);

        void onGeneralIssuesClick();
    }

    public void setOnConfirmQuestionListener(OnConfirmQuestion l) {
        confirmListener = l;
    }
}

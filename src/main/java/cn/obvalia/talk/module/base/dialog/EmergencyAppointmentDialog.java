/*
 * Presents an incoming emergency appointment as an overlay view added to the activity's root view,
 * not as a system dialog window. show inflates the layout and tags it with a fixed view id so
 * isShowing and dismissIfShowing can find it. It then fills the view through setData, vibrates,
 * plays the default notification sound and attaches it. The manager singleton is told when the
 * overlay is shown and dismissed. Rejecting or accepting removes the overlay first, then hands the
 * appointment to the manager, whose callbacks open the class room, show a toast, or open the
 * appointment screen. Type 1 appointments get a red, padded title and a fixed time string, and
 * other types use yellow text with the appointment's own time text.
 */
package cn.obvalia.talk.module.base.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ResourceHelper;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.appointment.AppointmentActivity;
import cn.obvalia.talk.module.appointment.model.EmergencyAppointment;
import cn.obvalia.talk.module.appointment.model.EmergencyAppointmentManager;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomParam;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.utils.analytics.EventTracker;

/**
 * Built only by inflating dlg_emergency_appointment, so onFinishInflate has bound every child view
 * before show calls setData.
 */
public class EmergencyAppointmentDialog extends FrameLayout {

    private TextView timeText;
    private TextView timeDescText;
    private TextView studentText;
    private TextView courseText;
    private TextView tipText;
    private TextView titleText;
    private TextView cancelButton;
    private TextView confirmButton;
    private View timeSliceTipLayout;
    private TextView timeSliceTipText;
    private CheckBox checkBox;
    /**
     * Every shown instance is stamped with this same id, and finding it in the activity is what
     * makes show refuse a second overlay while one is attached.
     */
    private static final int emergencyViewId = R.id.view_emergency_appointment;
    /**
     * Null until setData runs, and the click listeners and updatePadding read it, so they depend
     * on show having called setData first.
     */
    private EmergencyAppointment appointment;

    public EmergencyAppointmentDialog(@NonNull Context context) {
        super(context);
    }

    public EmergencyAppointmentDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmergencyAppointmentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmergencyAppointmentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void show(Activity activity, EmergencyAppointment appointment) {
        // Returns before any tracking, vibration or sound, so a repeated call while an overlay is
        // attached has no visible effect.
        if (isShowing(activity)) {
            return;
        }

        // Type 1 is tracked under a different event label from all other types, and the same split
        // is repeated for the reject and accept clicks.
        if (appointment.getType() == 1) {
            EventTracker.onEvent(activity, "Didi_shangke", "\u6551\u706b\u6d3e\u5355\u5f39\u6846\u5f39\u51fa");
        } else {
            EventTracker.onEvent(activity, "Didi_shangke", "\u6d3e\u5355\u5f39\u6846\u5f39\u51fa");
        }

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        ViewGroup viewGroup = ViewUtil.getRootView(activity);

        // The root is passed so the layout params are resolved against it, but attachToRoot is
        // false so the view is only added at the end, after setup.
        EmergencyAppointmentDialog dialog = (EmergencyAppointmentDialog) layoutInflater.inflate(R.layout.dlg_emergency_appointment,
                viewGroup, false);
        dialog.setId(emergencyViewId);
        dialog.setData(appointment);
        DeviceUtil.vibrate(new long[]{800, 800}, -1, activity);
        // Either lookup can return null, for example when no default notification sound is set, so
        // both are checked before playing.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (null != uri) {
            Ringtone rt = RingtoneManager.getRingtone(activity.getApplicationContext(), uri);
            if (null != rt) {
                rt.play();
            }
        }
        // Added last, so isShowing only turns true once the data is filled and the alerts have
        // fired.
        viewGroup.addView(dialog);
    }

    public static boolean isShowing(Activity activity) {
        // True means an instance with this id is in the activity's view tree, whether or not it is
        // currently visible.
        return activity.findViewById(emergencyViewId) != null;
    }

    public static boolean dismissIfShowing(Activity activity) {
        // Returns true only when an attached instance was found and removed, and false when there
        // was nothing to dismiss.
        EmergencyAppointmentDialog dialog = (EmergencyAppointmentDialog) activity.findViewById(emergencyViewId);
        if (dialog != null) {
            dialog.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Returns early if no appointment is set. For type 1 the title gets 10dp top and bottom and
     * 20dp at the sides around its red background. Other types get 20dp top, 10dp bottom and no
     * side padding.
     */
    private void updatePadding() {
        if (null == appointment) {
            return;
        }

        int paddingBottom, paddingLeft, paddingTop, paddingRight;

        if (appointment.getType() == 1) {
            paddingBottom = DeviceUtil.dpToPx(10, getContext());
            paddingTop = DeviceUtil.dpToPx(10, getContext());
            paddingLeft = DeviceUtil.dpToPx(20, getContext());
            paddingRight = DeviceUtil.dpToPx(20, getContext());

            titleText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            paddingBottom = DeviceUtil.dpToPx(10, getContext());
            paddingTop = DeviceUtil.dpToPx(20, getContext());
            paddingLeft = 0;
            paddingRight = 0;

            titleText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    private void setData(EmergencyAppointment appointment) {
        // The manager is notified before any field is filled, so every setData call counts as one
        // showing.
        EmergencyAppointmentManager.instance().onDialogShown();
        // Reset on each call so every appointment needs a fresh confirmation, because confirm
        // refuses to proceed while the box is unchecked.
        checkBox.setChecked(false);
        this.appointment = appointment;
        courseText.setText(this.appointment.getCourseName());
        studentText.setText(this.appointment.getStudentName());

        // updatePadding reads this.appointment, so it must come after the assignment above.
        updatePadding();
        if (appointment.getType() == 1) {
            titleText.setBackgroundResource(R.drawable.bg_corner_rb_lb_red_40);
            titleText.setText(R.string.emergency_appointment_substitute_title);
            titleText.setTextColor(ResourceHelper.getColor(getContext(), R.color.white));

            timeSliceTipText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_red));
            timeDescText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_red));
            timeText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_red));
            timeText.setText(R.string.emergency_appointment_substitute_time);
        } else {
            titleText.setBackgroundResource(R.color.transparent);
            titleText.setText(R.string.emergency_appointment_title);
            titleText.setTextColor(ResourceHelper.getColor(getContext(), R.color.black));

            timeSliceTipText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_yellow));
            timeDescText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_yellow));
            timeText.setTextColor(ResourceHelper.getColor(getContext(), R.color.main_yellow));
            timeText.setText(this.appointment.getTimeText());
        }



        String s = appointment.getTip();
        // A null or empty tip hides the view with GONE so it takes no space in the layout.
        if (!TextUtils.isEmpty(s)) {
            tipText.setText(s);
            tipText.setVisibility(VISIBLE);
        } else {
            tipText.setVisibility(GONE);
        }

        // The time slice is inserted into the emergency_appointment_notice format string, and the
        // whole tip layout is hidden when the slice is null or empty.
        if (TextUtils.isEmpty(appointment.getTimeSlice())) {
            timeSliceTipLayout.setVisibility(GONE);
        } else {
            timeSliceTipLayout.setVisibility(VISIBLE);
            timeSliceTipText.setText(getContext().getString(R.string.emergency_appointment_notice, appointment.getTimeSlice()));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This runs during inflate inside show, before setData, so these fields are ready by the
        // time setData uses them.
        timeText = (TextView) findViewById(R.id.tvTime);
        timeDescText = (TextView) findViewById(R.id.tvTimeDesc);
        studentText = (TextView) findViewById(R.id.tvStudent);
        courseText = (TextView) findViewById(R.id.tvCourse);
        tipText = (TextView) findViewById(R.id.tvTip);
        titleText = (TextView) findViewById(R.id.tvTitle);
        cancelButton = (TextView) findViewById(R.id.bnCancel);
        confirmButton = (TextView) findViewById(R.id.bnConfirm);
        timeSliceTipLayout = findViewById(R.id.vgTimeSliceTip);
        timeSliceTipText = (TextView) findViewById(R.id.tvTimeSliceTip);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appointment.getType() == 1) {
                    EventTracker.onEvent(getContext(), "Didi_shangke", "\u6551\u706b\u6d3e\u5355\u62d2\u7edd");
                } else {
                    EventTracker.onEvent(getContext(), "Didi_shangke", "\u6d3e\u5355\u4e0d\u63a5\u53d7\u70b9\u51fb");
                }
                // The overlay is removed before reject is called, so it disappears whatever the
                // manager does. Only onOpenAppointments is overridden here, and it opens the
                // appointment screen with argument 0.
                dismiss();
                EmergencyAppointmentManager.instance().reject(appointment, new EmergencyAppointmentManager.Callback() {
                    @Override
                    public void onOpenAppointments() {
                        AppointmentActivity.Companion.open(getContext(), 0);
                    }
                });
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the checkbox ticked, a toast is shown and the overlay stays up, with no
                // tracking and no accept call.
                if (!checkBox.isChecked()) {
                    ToastHelper.showResource(R.string.emergency_appointment_check_box_tip);
                    return;
                }

                if (appointment.getType() == 1) {
                    EventTracker.onEvent(getContext(), "Didi_shangke", "\u6551\u706b\u6d3e\u5355\u63a5\u53d7");
                } else {
                    EventTracker.onEvent(getContext(), "Didi_shangke", "\u6d3e\u5355\u63a5\u53d7\u70b9\u51fb");
                }
                dismiss();
                // getContext is cast to Activity here and in the callbacks, so the view must be
                // inflated from an Activity context, as show does.
                DialogUtil.showLoading((Activity) getContext());
                EmergencyAppointmentManager.instance().accept(appointment,
                        new EmergencyAppointmentManager.Callback() {
                            @Override
                            public void onAcceptResult(boolean success, long classId, Course course) {
                                // Loading is hidden in both the result and error paths before
                                // anything else happens.
                                DialogUtil.hideLoading((Activity) getContext());
                                // On success the class room opens with the returned class id and
                                // course. On failure the toast text is read through the
                                // application context.
                                if (success) {
                                    ClassRoomActivity.open((Activity) getContext(),
                                            new ClassRoomParam(classId, course));
                                } else {
                                    ToastHelper.showText(AppChannel.getAppContext().getString(R.string.emergency_appointment_accept_desc));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                DialogUtil.hideLoading((Activity) getContext());
                                ToastHelper.showText(msg);
                            }

                            @Override
                            public void onOpenAppointments() {
                                AppointmentActivity.Companion.open(getContext(), 0);
                            }
                        });
            }
        });
    }

    // Consume all touches so they don't reach the views underneath.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also reports dismissal when the view leaves the window without dismiss, for example when
        // the activity's views are torn down.
        super.onDetachedFromWindow();

        EmergencyAppointmentManager.instance().onDialogDismissed();
    }

    /**
     * The manager is told first, then the view removes itself from its parent. If it has no
     * parent, it just returns after the notification.
     */
    public void dismiss() {
        EmergencyAppointmentManager.instance().onDialogDismissed();
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup == null) {
            return;
        }
        viewGroup.removeView(this);
    }
}

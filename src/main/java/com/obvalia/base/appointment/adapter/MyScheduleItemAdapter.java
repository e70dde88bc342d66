/*
 * Renders one day's schedule slots in a list and turns taps on a slot's time into open, close or
 * multi-select actions. getView fills a recycled row from a Schedule, choosing the time colors, a
 * mark icon and a trailing check or tag image from the slot's state and the adapter's select mode.
 * Taps go to onScheduleClicked, which in select mode toggles the slot's start time in selectedIds
 * and otherwise opens a dialog whose chosen type is passed to reserveSchedule. reserveSchedule
 * closes open slots or opens closed ones through ScheduleTableOperation or TimeManagerDialogUtils,
 * and after a successful request made there it notifies the OnScheduleApplyListener with the slot
 * and the type.
 */
package com.obvalia.base.appointment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.operation.ScheduleTableOperation;
import com.obvalia.base.appointment.utils.TimeManagerDialogUtils;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MyScheduleItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Schedule> schedules;
    private boolean selectMode;
    /**
     * Holds the start times of the slots picked in select mode, not positions. onScheduleClicked
     * checks contains before adding, so a start time is stored at most once.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * May be null; every call site checks it before notifying.
     */
    private OnScheduleApplyListener listener;

    public MyScheduleItemAdapter(Context context, ArrayList<Schedule> list) {
        this.context = context;
        schedules = list;
        selectMode = false;
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from setSchedules, shows as an empty list instead
        // of throwing.
        if (schedules == null) {
            return 0;
        }

        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View ret = convertView;
        // Rows are recycled. A new row is inflated only when convertView is null, and its
        // ViewHolder is stored as the view tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();
            ret = LayoutInflater.from(context).inflate(R.layout.item_my_schedule, null);
            holder.titleView = (TextView) ret.findViewById(R.id.tv_schedule_time);
            holder.iconView = (ImageView) ret.findViewById(R.id.iv_schedule_mark);
            holder.labelView = (TextView) ret.findViewById(R.id.tv_schedule_label);
            holder.tagView = (TextView) ret.findViewById(R.id.tv_schedule_tag);
            holder.checkView = (ImageView) ret.findViewById(R.id.iv_schedule_check);
            ret.setTag(holder);
        }

        // Each visual property below is set again on every bind, because a recycled row still
        // carries the previous slot's icons, padding and visibility.
        ViewHolder holder = (ViewHolder) ret.getTag();
        final Schedule schedule = (Schedule) getItem(position);

        holder.titleView.setText(schedule.getTimeText());
        if (schedule.isOpen()) {
            holder.titleView.setBackgroundResource(R.drawable.bg_schedule_open);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.schedule_open_text));
        } else {
            holder.titleView.setBackgroundResource(R.drawable.bg_schedule_closed);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_normal));
        }

        holder.labelView.setVisibility(View.GONE);
        if (schedule.hasLabel()) {
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        holder.iconView.setVisibility(View.GONE);
        // Only one mark icon is shown. Top wins over special, and special wins over normal, so a
        // slot with both top and special marks gets the top icon.
        if (schedule.hasNormalMark() || schedule.hasSpecialMark() || schedule.hasTopMark()) {
            holder.iconView.setVisibility(View.VISIBLE);
            if (schedule.hasTopMark()) {
                holder.iconView.setImageResource(R.drawable.icon_mark_top);
            } else if (schedule.hasSpecialMark()) {
                holder.iconView.setImageResource(R.drawable.icon_mark_special);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_mark_normal);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // The tag, check image and padding are cleared first because the branches below set only
        // what their state needs. Without this, a row reused from a reserved slot would keep its
        // padded reserved icon.
        holder.tagView.setVisibility(View.GONE);
        holder.checkView.setVisibility(View.GONE);
        holder.checkView.setPadding(0, 0, 0, 0);
        holder.checkView.setImageResource(0);

        // Branch order decides the trailing view: select mode wins over every state, then fixed,
        // then reserved, then open with auto appointment. A slot matching none of these, such as a
        // closed slot outside select mode, keeps the cleared defaults.
        if (selectMode) {
            holder.tagView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            // The selected image shows only for non-open slots that are still in selectedIds. An
            // open slot found there is dropped from the selection during binding, which matches
            // the refusal to pick open slots in onScheduleClicked.
            if (selectedIds.contains(schedule.getStartTime())) {
                if (schedule.isOpen()) {
                    selectedIds.remove(schedule.getStartTime());
                } else {
                    holder.checkView.setImageResource(R.drawable.icon_schedule_selected);
                }
            }
        } else if (schedule.isFixed()) {    //固定预约
            holder.checkView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.VISIBLE);
        } else if (schedule.isReserved()) {    //已被预约
            holder.tagView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            // The reserved icon is inset by the schedule_check_padding dimension on all four
            // sides, and that is why the padding is reset to zero above for every other state.
            final int padding = (int)ResourcesUtils
                    .getDimension(context, R.dimen.schedule_check_padding);
            holder.checkView.setPadding(padding, padding, padding, padding);
            holder.checkView.setImageResource(R.drawable.icon_schedule_reserved);
        } else if (schedule.isOpen() && schedule.isAutoAppointment()) {  //自动约课
            holder.tagView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.icon_schedule_auto);
        }

        // The click listener is set on every bind so that it captures the current slot and holder
        // rather than those of the row's earlier position.
        holder.titleView.setOnClickListener(v -> onScheduleClicked(schedule, holder, v));

        return ret;
    }

    private class ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView labelView;
        TextView tagView;
        ImageView checkView;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see later toggles.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Switching mode in either direction discards the current selection and redraws every row.
     */
    public void setSelectMode(boolean isSelect) {
        selectMode = isSelect;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setApplyListener(OnScheduleApplyListener l) {
        listener = l;
    }

    /**
     * Keeps the caller's list by reference and leaves selectedIds unchanged.
     */
    public void setSchedules(ArrayList<Schedule> list) {
        schedules = list;
        notifyDataSetChanged();
    }

    /**
     * In select mode a tap toggles the slot by start time and updates only this row's check image,
     * with no full redraw; open slots are refused with a toast. Outside select mode a reserved
     * slot only shows a toast, an open slot opens the edit sheet, and any other slot opens the
     * time manager dialog. Both dialogs pass the picked type to reserveSchedule.
     */
    private void onScheduleClicked(final Schedule schedule, final ViewHolder holder, View v) {
        if (selectMode) {
            if (schedule.isOpen()) {
                RendavelToastUtils.INSTANCE.showShortRes(R.string.open_time_not_selectable);
            } else {
                if (selectedIds.contains(schedule.getStartTime())) {
                    selectedIds.remove(schedule.getStartTime());
                    holder.checkView.setImageResource(0);
                } else {
                    selectedIds.add(schedule.getStartTime());
                    holder.checkView.setImageResource(R.drawable.icon_schedule_selected);
                }
            }
        } else {
            if (schedule.isReserved()) {
                RendavelToastUtils.INSTANCE.showShortToast("Time has been reserved");
                return;
            }

            if (schedule.isOpen()) {
                // The dialog callbacks are Kotlin functions, so each lambda must return
                // Unit.INSTANCE.
                TimeManagerDialogUtils.showScheduleEditSheet(context, schedule, type -> {
                    reserveSchedule(context, type, schedule);
                    return Unit.INSTANCE;
                });
            } else {
                TimeManagerDialogUtils.showTimeManagerDialog(context, schedule, type -> {
                    reserveSchedule(context, type, schedule);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * The context is cast to Activity for the progress HUD, so this adapter must be built with an
     * Activity context or the cast throws ClassCastException. An open slot goes down the close
     * paths and any other slot is opened through openReserve.
     */
    private void reserveSchedule(Context context, int type, final Schedule schedule){
        final Activity activity = (Activity) context;
        if (schedule.isOpen()) {
            UMAnalyticsHelper.reportEvent("set_reserve_time", "取消时间");

            final int applyType = type;

            //取消排课
            if (type == 11) {
                // Type 11 goes straight to closeReserve. Because applyType keeps the tapped value,
                // the listener receives 11 rather than the 10 passed to closeReserve.
                XCProgressHUD.show(activity);
                // 类型 11 按类型 10（当天）关闭
                ScheduleTableOperation.INSTANCE.closeReserve(context, schedule.getStartTime(),
                        10, new ScheduleTableOperation.OnCloseReserve() {
                            @Override
                            public void onFailed(String msg) {
                                // On failure the HUD is dismissed and the message is shown; the
                                // listener is not called.
                                XCProgressHUD.dismiss(activity);
                                RendavelToastUtils.INSTANCE.showShortToast(msg);
                            }

                            @Override
                            public void onSuccess() {
                                XCProgressHUD.dismiss(activity);
                                if (listener != null) {
                                    listener.onScheduleApply(schedule, applyType);
                                }
                            }
                        });
            } else {
                //固定时间，进入关闭固定时间页面
                if (schedule.isFixed()) {
                    UMAnalyticsHelper.onEvent(context, "set_reserve_time", "固定预约提醒弹出");
                    // Fixed slots are not closed here. The route receives the type, the slot and
                    // isAutoAppointment set to true, and this path does not notify the listener.
                    ARouter.getInstance().build("/teacher_appointment/close/fixed/time").withInt("applyType",type).withBoolean("isAutoAppointment",true).withSerializable("schedule",schedule).navigation();
                } else {
                    XCProgressHUD.show(activity);
                    // Other types go through checkAndCancelReserve. Its callback logs the close
                    // event with the tapped type and then notifies the listener.
                    TimeManagerDialogUtils.checkAndCancelReserve(context, type, schedule, false, "", "", new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            logCloseSchedule(schedule.getStartTime(), applyType);
                            if (listener != null) {
                                listener.onScheduleApply(schedule, applyType);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        } else {
            UMAnalyticsHelper.onEvent(context, "set_reserve_time", "选择时间");
            XCProgressHUD.show(activity);
            // The account profile is fetched through an ARouter service. If either the service or
            // the profile is missing, openReserve receives false for the official flag.
            ProfileService profileService = (ProfileService)ARouter.getInstance().build("/app_common/service/profile").navigation();
            ServerAccountProfile profile = null;
            if (profileService != null) {
                profile = (ServerAccountProfile)profileService.getAccountProfile();
            }

            ScheduleTableOperation.INSTANCE.openReserve(context, schedule.getStartTime(),
                    type, profile != null && profile.isOfficial(), new ScheduleTableOperation.OnOpenReserve() {
                @Override
                public void onSuccess() {
                    XCProgressHUD.dismiss(activity);
                    // The open event is logged only on success, using the tapped type for the roll
                    // label.
                    logOpenSchedule(schedule.getStartTime(), type);
                    if (listener != null) {
                        listener.onScheduleApply(schedule, type);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    XCProgressHUD.dismiss(activity);
                    RendavelToastUtils.INSTANCE.showShortToast(msg);
                }
            });
        }
    }

    /**
     * Sends an open_schedule_time event with the start time as stamp and the recurrence label as
     * roll, then calls flush immediately afterwards.
     */
    private void logOpenSchedule(long startTime, int recurrenceType) {
        /*
         * 开放时间
         * stamp 开始时间
         * roll 排课周期
         */
        Param properties = new Param();
        properties.put("stamp", startTime);
        properties.put("roll", getRollLabel(recurrenceType));
        TKLog.logEvent("open_schedule_time", properties);
        TKLog.flush();
    }

    /**
     * Works like logOpenSchedule but under close_schedule_time. It is called only from the
     * checkAndCancelReserve path, so closes made through closeReserve or the fixed-time route log
     * nothing here.
     */
    private void logCloseSchedule(long startTime, int recurrenceType) {
        /*
         * 取消时间
         * stamp 开始时间
         * roll 排课周期
         */
        Param properties = new Param();
        properties.put("stamp", startTime);
        properties.put("roll", getRollLabel(recurrenceType));
        TKLog.logEvent("close_schedule_time", properties);
        TKLog.flush();
    }

    /**
     * Maps the recurrence type to the label recorded in logs: 0 means weekly, 1 daily, 10 same
     * day, and any other value unknown.
     */
    private String getRollLabel(int recurrenceType) {
        switch (recurrenceType) {
            case 0:
                return "每周";
            case 1:
                return "每天";
            case 10:
                return "当天";
            default:
                return "未知";
        }
    }

    /**
     * Called after a successful open or close started from this adapter, with the slot and the
     * type the user picked.
     */
    public interface OnScheduleApplyListener {
        void onScheduleApply(Schedule schedule, int type);
    }
}

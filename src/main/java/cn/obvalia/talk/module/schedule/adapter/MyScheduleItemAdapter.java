/*
 * Adapter for one day's grid of time slots: each cell shows the slot's time and status badges, and
 * a tap lets the user open or close it for a chosen range. Taps go to onItemClick, which picks a
 * sheet (open slots) or a TimeManagerDlg (closed slots). Each path ends in applySchedule, which
 * calls ScheduleTableOperation asynchronously and reports success to OnScheduleApplyListener. A
 * progress HUD is shown before each server call and dismissed in its callbacks. In multi-select
 * mode taps only collect the stamps of unopened slots in selectedIds, which callers read through
 * getSelectedIds. The context must be an Activity, since it is cast to one for dialogs and the
 * HUD.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.TimeManagerFragment;
import cn.obvalia.talk.module.schedule.dialog.TimeManagerDlg;
import cn.obvalia.talk.module.schedule.operation.ScheduleTableOperation;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.belrano.baselogic.constants.AppointmentEventType;
import com.belrano.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.TimeZoneUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.TimeZone;

public class MyScheduleItemAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; setSchedules swaps it and redraws.
     */
    private ArrayList<Schedule> schedules;
    private boolean multiSelect;
    private Context context;
    private OnScheduleApplyListener listener;
    /**
     * Stamps of slots picked in multi-select mode; cleared whenever the mode is toggled.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();

    public MyScheduleItemAdapter(Context context, ArrayList<Schedule> schedules) {
        this.context = context;
        this.schedules = schedules;
        multiSelect = false;
    }

    /**
     * Dispatches on the slot's current state: an open slot is either switched in who it is open to
     * (roll 11) or closed, and a closed slot is opened. Roll types come from onItemClick's sheet
     * or onTimeManagerResult: 10 for the selected day, 1 for every day, 0 for every week. The
     * listener receives the caller's rollType, so it gets 11 rather than 10 after a switch.
     */
    private void applySchedule(final int rollType, final Schedule schedule) {
        final Activity activity = (Activity) context;
        if (schedule.isOpened()) {
            UMAnalyticsHelper.onEvent(context, "set_reserve_time", "取消时间");
            // roll type 11 switches who the slot is open to, applied to the selected day only
            final int r = rollType == 11 ? 10 : rollType;
            if (rollType == 11) {
                XCProgressHUD.show(activity);
                // Passes the inverse of the current flag, so each switch toggles the slot between
                // official-only and open to all.
                ScheduleTableOperation.INSTANCE.switchOfficialOnly(context, schedule.getStamp(), r, !schedule.isOfficialOnly(), new ScheduleTableOperation.OnCloseReserve() {
                    @Override
                    public void onFailure(String tips) {
                        XCProgressHUD.dismiss(activity);
                        RendavelToastUtils.INSTANCE.showMessage(tips);
                    }

                    @Override
                    public void onSuccess() {
                        XCProgressHUD.dismiss(activity);
                        if (listener != null) {
                            listener.onScheduleApplied(schedule, rollType);
                        }
                    }
                });
            } else if (schedule.isFixed()) {
                // A fixed slot needs an extra confirmation first; the HUD is shown only after the
                // user agrees, in onFixedTimeCloseConfirm.
                UMAnalyticsHelper.onEvent(context, "set_reserve_time", "固定预约提醒弹出");
                SDAlertDlg.show(context.getString(R.string.fixed_time_close_tip), (Activity) context, status -> onFixedTimeCloseConfirm(activity, rollType, schedule, status));
            } else {
                // The HUD shown here is dismissed by closeSchedule's callbacks or by a cancel in
                // onReduceAlertResult.
                XCProgressHUD.show(activity);
                confirmCloseSchedule(rollType, schedule, false);
            }
        } else {
            UMAnalyticsHelper.onEvent(context, "set_reserve_time", "选择时间");
            XCProgressHUD.show(activity);
            ServerAccountProfile accountProfile = AppInstances.getServerAccountProfile();
            // A missing account profile counts as false, so the reserve still opens without that
            // option.
            boolean showShareOptionForFreeLessons = (accountProfile != null && accountProfile.showShareOptionForFreeLessons());
            ScheduleTableOperation.INSTANCE.openReserve(context, schedule.getStamp(), rollType, showShareOptionForFreeLessons, new ScheduleTableOperation.OnOpenReserve() {

                @Override
                public void onSuccess() {
                    XCProgressHUD.dismiss(activity);

                    // Logged only after the server confirms, so failed opens leave no log entry.
                    logOpenSchedule(schedule.getStamp(), rollType);

                    if (listener != null) {
                        listener.onScheduleApplied(schedule, rollType);
                    }
                }

                @Override
                public void onFailure(String tips) {
                    XCProgressHUD.dismiss(activity);
                    RendavelToastUtils.INSTANCE.showMessage(tips);
                }
            });
        }
    }

    /**
     * Asks the server what closing would cost before closing. The callback gives the occupied
     * count, the chance loss and the score loss. If neither loss is positive, the slot closes at
     * once. Otherwise, the user must confirm an alert whose text matches which losses are
     * positive. If the user cancels, the HUD shown by the caller is dismissed.
     */
    private void confirmCloseSchedule(final int rollType, final Schedule schedule, final boolean highlight) {
        // Flow for a close: the impact check runs first, then closeSchedule or the alert. Example:
        // chance 2 and score 0 picks the chance-only text with occupied and chance; chance 0 and
        // score 0 closes at once with no alert.
        final Activity activity = (Activity) context;
        ScheduleTableOperation.INSTANCE.checkCloseImpact(context, schedule.getStamp(), rollType, (occupied, chance, score) -> {
            if (chance <= 0 && score <= 0) {
                closeSchedule(rollType, schedule, highlight);
            } else {
                String tips;
                if (chance > 0 && score > 0) {
                    tips = context.getString(R.string.close_slot_reduce_tip_both, occupied, chance, score);
                } else if (chance > 0) {
                    tips = context.getString(R.string.close_slot_reduce_tip_chance, occupied, chance);
                } else {
                    tips = context.getString(R.string.close_slot_reduce_tip_score, score);
                }
                new SimpleAlert.Builder(activity).setMessage(tips)
                        .setConfirmText(context.getString(R.string.close_slot_reduce_confirm))
                        .setCancelText(context.getString(R.string.close_slot_reduce_cancel))
                        .setListener(status -> onReduceAlertResult(rollType, schedule, highlight, status))
                        .show();
            }
            // The callback type returns a value, so the lambda ends with null.
            return null;
        });
    }

    /**
     * Sends the close for the given range. Both callbacks dismiss the HUD the caller showed. The
     * extra analytics event fires only when highlight is true, which happens only on the
     * fixed-slot path.
     */
    private void closeSchedule(final int rollType, final Schedule schedule, boolean highlight) {
        final Activity activity = (Activity) context;
        ScheduleTableOperation.INSTANCE.closeReserve(context, schedule.getStamp(), rollType, new ScheduleTableOperation.OnCloseReserve() {
            @Override
            public void onFailure(String tips) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showMessage(tips);
            }

            @Override
            public void onSuccess() {
                XCProgressHUD.dismiss(activity);
                logCloseSchedule(schedule.getStamp(), rollType);
                if (listener != null) {
                    listener.onScheduleApplied(schedule, rollType);
                }
                if (highlight) {
                    UMAnalyticsHelper.onEvent(context, "set_reserve_time", "固定预约取消");
                }
            }
        });
    }

    /**
     * Binds one slot cell. Every badge is reset first because recycled views keep the previous
     * slot's state.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only on first inflation and kept as the view tag, so the
        // findViewById lookups run once per view.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_schedule_item, null);
            holder.textItem = convertView.findViewById(R.id.text_item);
            holder.imgRightTop = convertView.findViewById(R.id.imgRightTop);
            holder.textLeftTop = convertView.findViewById(R.id.text_left_top);
            holder.textRightBottom = convertView.findViewById(R.id.text_right_bottom);
            holder.imgRightBottom = convertView.findViewById(R.id.img_right_bottom);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final Schedule schedule = (Schedule) getItem(position);

        // Open slots get the selected background with white text; others get the plain background.
        holder.textItem.setText(schedule.getTimeText());
        if (schedule.isOpened()) {
            holder.textItem.setBackgroundResource(R.drawable.bg_reserve_selected);
            holder.textItem.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.textItem.setBackgroundResource(R.drawable.bg_reserve);
            holder.textItem.setTextColor(context.getResources().getColor(R.color.text_color_50));
        }
        holder.textLeftTop.setVisibility(View.GONE);
        if (schedule.hasLeftTopLabel()) {
            holder.textLeftTop.setVisibility(View.VISIBLE);
        } else {
            holder.textLeftTop.setVisibility(View.GONE);
        }
        holder.imgRightTop.setVisibility(View.GONE);
        // Only one top-right badge shows; triple wins over double, which wins over hot.
        if(schedule.isHot() || schedule.isDouble() || schedule.isTriple()){
            holder.imgRightTop.setVisibility(View.VISIBLE);
            if(schedule.isTriple()) {
                holder.imgRightTop.setImageResource(R.drawable.schedule_schedule_item_triple);
            } else if(schedule.isDouble()) {
                holder.imgRightTop.setImageResource(R.drawable.schedule_schedule_item_double);
            }else{
                holder.imgRightTop.setImageResource(R.drawable.schedule_schedule_item_hot);
            }
        } else {
            holder.imgRightTop.setVisibility(View.GONE);
        }
        // Bottom-right views are cleared (hidden, zero padding, no image) before the branches
        // below, since the reserved branch adds padding that would otherwise carry over to a
        // recycled cell.
        holder.textRightBottom.setVisibility(View.GONE);
        holder.imgRightBottom.setVisibility(View.GONE);
        holder.imgRightBottom.setPadding(0, 0, 0, 0);
        holder.imgRightBottom.setImageResource(0);
        // In multi-select mode the image slot is visible but blank unless the stamp is selected. A
        // selected slot that has since become opened is dropped from selectedIds here, so the list
        // keeps only unopened slots.
        if (multiSelect) {
            holder.textRightBottom.setVisibility(View.GONE);
            holder.imgRightBottom.setVisibility(View.VISIBLE);
            if (selectedIds.contains(schedule.getStamp())) {
                if (schedule.isOpened()) {
                    selectedIds.remove(schedule.getStamp());
                } else{
                    holder.imgRightBottom.setImageResource(R.drawable.icon_reserve_multi_select);
                }
            }
        } else {
            // Outside multi-select the badge is chosen by priority: fixed text, then the reserved
            // icon with padding, then the official-only icon for open slots.
            if (schedule.isFixed()) {
                holder.imgRightBottom.setVisibility(View.GONE);
                holder.textRightBottom.setVisibility(View.VISIBLE);
            } else if (schedule.isReserved()) {
                holder.textRightBottom.setVisibility(View.GONE);
                holder.imgRightBottom.setVisibility(View.VISIBLE);
                int space = (int) ResourcesUtils.getDimension(context, R.dimen.space_2);
                holder.imgRightBottom.setPadding(space, space, space, space);
                holder.imgRightBottom.setImageResource(R.drawable.icon_reserved);
            } else if (schedule.isOpened() && schedule.isOfficialOnly()){
                holder.textRightBottom.setVisibility(View.GONE);
                holder.imgRightBottom.setVisibility(View.VISIBLE);
                holder.imgRightBottom.setImageResource(R.drawable.open_to_official);
            }
        }
        // The listener is re-set on every bind so it captures the slot and holder now shown in
        // this recycled view.
        holder.textItem.setOnClickListener(v -> onItemClick(schedule, holder, v));
        return convertView;
    }

    /**
     * Each return path calls trackViewOnClick before leaving.
     */
    @SensorsDataInstrumented
    private void onItemClick(final Schedule schedule, ViewHolder holder, View v) {
        // In multi-select the tick icon is updated directly on the holder without
        // notifyDataSetChanged; getView restores it later from selectedIds.
        if (multiSelect) {
            if (schedule.isOpened()) {
                RendavelToastUtils.INSTANCE.showRes(R.string.time_manage_multi_can_not_select_opened);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (selectedIds.contains(schedule.getStamp())) {
                selectedIds.remove(schedule.getStamp());
                holder.imgRightBottom.setImageResource(0);
            } else {
                selectedIds.add(schedule.getStamp());
                holder.imgRightBottom.setImageResource(R.drawable.icon_reserve_multi_select);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A reserved slot cannot be changed; the posted refresh event asks listeners to reload the
        // schedule.
        if (schedule.isReserved()) {
            RendavelToastUtils.INSTANCE.showText("Time has been reserved");
            EventBus.getDefault().post(new Event(AppointmentEventType.kScheduleRefresh));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String curDate = GeneralTimeUtil.getWeekDayName(context, schedule.getWeekDay());

        // Sheet ids are the roll types used by applySchedule. The first item's label is the
        // opposite of the slot's current official-only state, since choosing it toggles that
        // state.
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        if (schedule.isOpened()) {
            final String firstItem = context.getString(schedule.isOfficialOnly() ? R.string.time_slice_only_for_all : R.string.time_slice_only_for_official);
            items.add(new XCEditSheet.Item(11, firstItem));
            items.add(new XCEditSheet.Item(10, context.getString(R.string.my_reserve_apply_to_select_day_close)));
            items.add(new XCEditSheet.Item(1, context.getString(R.string.my_reserve_apply_to_every_day_close)));
            items.add(new XCEditSheet.Item(0, context.getString(R.string.my_reserve_apply_to_every_week_close, curDate)));
            // Stamps are in seconds, hence each is multiplied by 1000 to get milliseconds for
            // TimeUtil.
            String msg = FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStamp() * 1000),
                    TimeUtil.getDay(schedule.getStamp() * 1000)) + "  " + TimeUtil.format(schedule.getStamp() * 1000, "HH:mm");
            // If the device zone already counts as Beijing time, the header holds only the local
            // date and time.
            if (TimeZoneUtils.INSTANCE.isBeijingTimeZone(TimeZone.getDefault().getID())) {
                XCEditSheet.show((Activity) context, msg, items, rollType -> onSheetItemClick(schedule, rollType));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Otherwise a second line shows the same instant in the Asia/Hong_Kong zone.
            msg += "\n";
            String beijingTime = context.getString(R.string.time_zone_beijing, FormatUtils.formatMonthDay(TimeUtil.getMonthInZone(schedule.getStamp() * 1000, TimeZone.getTimeZone("Asia/Hong_Kong")),
                    TimeUtil.getDayInZone(schedule.getStamp() * 1000, TimeZone.getTimeZone("Asia/Hong_Kong"))) + "  " + TimeUtil.formatInZone(schedule.getStamp() * 1000, "HH:mm", TimeZone.getTimeZone("Asia/Hong_Kong")));
            msg += beijingTime;
            // The span covers exactly the appended Beijing line, found by its index in msg, and
            // sizes it at 15dp.
            XCEditSheet.show((Activity) context, SpanUtils.sizeSpan(msg.indexOf(beijingTime), beijingTime.length(), msg, AndroidPlatformUtil.dpToPx(15, context)), items, rollType -> onZonedSheetItemClick(schedule, rollType));
        } else {
            // Unopened slot: a dialog asks for the range; the Beijing-time line is passed only
            // when the device zone differs, and null otherwise.
            String dateTime = context.getString(R.string.time_manage_open, FormatUtils.formatMonthDay(TimeUtil.getMonth(schedule.getStamp() * 1000),
                    TimeUtil.getDay(schedule.getStamp() * 1000)) + "  " + TimeUtil.format(schedule.getStamp() * 1000, "HH:mm"));
            String dateTimeAppendTimeZone = null;
            if (!TimeZoneUtils.INSTANCE.isBeijingTimeZone(TimeZone.getDefault().getID())) {
                dateTimeAppendTimeZone = context.getString(R.string.time_zone_beijing, FormatUtils.formatMonthDay(TimeUtil.getMonthInZone(schedule.getStamp() * 1000, TimeZone.getTimeZone("Asia/Hong_Kong")),
                        TimeUtil.getDayInZone(schedule.getStamp() * 1000, TimeZone.getTimeZone("Asia/Hong_Kong"))) + "  " + TimeUtil.formatInZone(schedule.getStamp() * 1000, "HH:mm", TimeZone.getTimeZone("Asia/Hong_Kong")));
            }
            new TimeManagerDlg().show((Activity) context, dateTime, dateTimeAppendTimeZone, false, true, (showEveryDay, showEveryWeek) -> onTimeManagerResult(schedule, showEveryDay, showEveryWeek));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSheetItemClick(final Schedule schedule, int rollType) {
        applySchedule(rollType, schedule);
    }

    private void onZonedSheetItemClick(final Schedule schedule, int rollType) {
        applySchedule(rollType, schedule);
    }

    /**
     * Saves both choices as static values on TimeManagerFragment, then maps them to a roll type.
     */
    private void onTimeManagerResult(final Schedule schedule, boolean showEveryDay, boolean showEveryWeek) {
        TimeManagerFragment.Companion.setShowEveryWeek(showEveryWeek);
        TimeManagerFragment.Companion.setShowEveryDay(showEveryDay);

        // 1: every day, 0: every week, 10: selected day only
        final int rollType = showEveryDay ? 1 : showEveryWeek ? 0 : 10;
        // Every day takes priority: showEveryDay true with showEveryWeek true still gives 1; false
        // and true gives 0; false and false gives 10.
        applySchedule(rollType, schedule);
    }

    /**
     * A cancel dismisses the HUD shown before confirmCloseSchedule, since no close request
     * follows.
     */
    private void onReduceAlertResult(int rollType, Schedule schedule, boolean highlight, SimpleAlert.SimpleAlertStatus status) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            closeSchedule(rollType, schedule, highlight);
        } else {
            XCProgressHUD.dismiss((Activity) context);
        }
    }

    /**
     * A false status leaves everything unchanged, and no HUD was shown yet.
     */
    private void onFixedTimeCloseConfirm(Activity activity, int rollType, Schedule schedule, boolean status) {
        if (status) {
            XCProgressHUD.show(activity);
            confirmCloseSchedule(rollType, schedule, true);
        }
    }

    /**
     * Per-cell view references cached through the view tag.
     */
    private class ViewHolder {
        TextView textItem;
        TextView textLeftTop;
        TextView textRightBottom;
        ImageView imgRightBottom;
        ImageView imgRightTop;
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
    public int getCount() {
        // A null list counts as empty.
        return schedules == null ? 0 : schedules.size();
    }

    /**
     * Writes the close event and flushes at once instead of waiting for a batch.
     */
    private void logCloseSchedule(long stamp, int rollType) {
        Param params = new Param();
        params.put("stamp", stamp);
        params.put("roll", getRollName(rollType));
        TKLog.log("close_schedule_time", params);
        TKLog.flush();
    }

    private void logOpenSchedule(long stamp, int rollType) {
        Param params = new Param();
        params.put("stamp", stamp);
        params.put("roll", getRollName(rollType));
        TKLog.log("open_schedule_time", params);
        TKLog.flush();
    }

    /**
     * Log labels for the selected day, every day and every week; any other value, 11 included,
     * gets the fallback label.
     */
    private String getRollName(int rollType) {
        switch (rollType) {
            case 10:
                return "当天";
            case 1:
                return "每天";
            case 0:
                return "每周";
        }
        return "未知";
    }

    /**
     * Replaces the list reference and redraws; selectedIds is left as is, and getView prunes
     * opened stamps as they bind.
     */
    public void setSchedules(final ArrayList<Schedule> items) {
        this.schedules = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it affect the adapter's selection.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Switching mode in either direction drops earlier picks and redraws every cell with the new
     * badges.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Called after the server confirms a change, with the roll type that was applied.
     */
    public interface OnScheduleApplyListener {
        void onScheduleApplied(Schedule schedule, int rollType);
    }

    public void setOnScheduleApplyListener(OnScheduleApplyListener listener) {
        this.listener = listener;
    }
}

/*
 * Horizontal strip of dates for the schedule table, with exactly one selected position
 * highlighted. Dates are millisecond stamps; each cell shows month.day and "today" or a short
 * weekday name. Taps, setSelectedPosition and the hasNext/hasPrevious checks all work on
 * selectedPosition, and the listener fires only when it actually changes.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.talk.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class MyScheduleTableDateAdapter extends RecyclerView.Adapter<MyScheduleTableDateAdapter.ViewHolder> {

    /**
     * The constructor copies the given dates into this list, but setDates later keeps the caller's
     * list itself.
     */
    private ArrayList<Long> dates = new ArrayList<>();
    private OnTableDateClickListener listener;
    private Context context;
    /**
     * Starts at 0, the first date.
     */
    private int selectedPosition;

    public MyScheduleTableDateAdapter(Context context, ArrayList<Long> dates) {
        this.context = context;
        this.dates.addAll(dates);
    }

    @NotNull
    @Override
    public MyScheduleTableDateAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_my_schedule_table_date, null);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvWeekday = view.findViewById(R.id.tvWeekDay);
        View rootView = view.findViewById(R.id.rootView);
        return new ViewHolder(view, tvDate, tvWeekday, rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Long date = dates.get(i);
        // The month is incremented before display, so a month value of 0 with day 5 shows as
        // "1.5".
        viewHolder.tvDate.setText(String.format(Locale.getDefault(), "%d.%d", TimeUtil.getMonth(date) + 1, TimeUtil.getDay(date)));
        if (TimeUtil.isSameDay(date, System.currentTimeMillis())) {
            viewHolder.tvWeekDay.setText(context.getResources().getString(R.string.today));
        } else {
            viewHolder.tvWeekDay.setText(GeneralTimeUtil.getShortWeekDayName(context, TimeUtil.getWeekDay(date)));
        }
        // The lambda captures the bound position i, which is then used as the selection target.
        viewHolder.rootView.setOnClickListener(v -> onItemClick(i ,v));
        if (i == selectedPosition) {
            viewHolder.tvDate.setTextColor(context.getResources().getColor(R.color.main_yellow));
            viewHolder.tvWeekDay.setTextColor(context.getResources().getColor(R.color.main_yellow));
        } else {
            viewHolder.tvDate.setTextColor(context.getResources().getColor(R.color.text_color_50));
            viewHolder.tvWeekDay.setTextColor(context.getResources().getColor(R.color.text_color_50));
        }
    }

    @SensorsDataInstrumented
    private void onItemClick(int position, View view) {
        setSelectedPosition(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * On an empty list both checks return false, since 0 < -1 and 0 > 0 fail.
     */
    public boolean hasNext() {
        return selectedPosition < getItemCount() - 1;
    }

    public boolean hasPrevious() {
        return selectedPosition > 0;
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * A null list is ignored. If the selection now lies past the end it is clamped to the last
     * index, or 0 when empty; for example, position 6 with 3 dates becomes 2. The listener is not
     * called for this clamp.
     */
    public void setDates(ArrayList<Long> dates) {
        if (dates != null) {
            this.dates = dates;
            if (selectedPosition >= dates.size()) {
                selectedPosition = Math.max(0, dates.size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnTableDateClickListener(OnTableDateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same or out-of-range positions are ignored, so the listener is not told when a date is
     * tapped twice.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position && position < getItemCount() && position >= 0) {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onTableDateClick(position);
            }
        }
    }

    public interface OnTableDateClickListener {
        void onTableDateClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvWeekDay;
        public View rootView;

        public ViewHolder(View itemView, TextView tvDate, TextView tvWeekday, View rootView) {
            super(itemView);
            this.tvDate = tvDate;
            this.tvWeekDay = tvWeekday;
            this.rootView = rootView;
        }
    }
}

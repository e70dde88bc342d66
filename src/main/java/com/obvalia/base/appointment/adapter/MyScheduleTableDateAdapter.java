/*
 * Shows a list of day timestamps as month.day labels, each with a weekday or "today" caption, and
 * tracks one selected position. Taps on a date go through setSelectedPosition, which ignores
 * repeats and out-of-range values, redraws the list and notifies the OnTableDateClickListener.
 * setDates swaps in a new list and pulls the selection back inside it, and hasPreviousDate and
 * hasNextDate report whether the selection can step in either direction.
 */
package com.obvalia.base.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.util.GeneralTimeUtil;

import com.obvalia.base.appointment.R;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MyScheduleTableDateAdapter extends RecyclerView.Adapter<MyScheduleTableDateAdapter.ViewHolder> {
    /**
     * Starts as a copy of the constructor list, but setDates later keeps the caller's list itself.
     */
    private ArrayList<Long> dates = new ArrayList<>();
    /**
     * Defaults to 0, so the first date starts selected without any listener call.
     */
    private int selectedPosition;
    private final Context context;
    private OnTableDateClickListener listener;

    public MyScheduleTableDateAdapter(Context context, ArrayList<Long> list) {
        this.context = context;
        dates.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_schedule_date, null);
        TextView date = view.findViewById(R.id.tv_date);
        TextView week = view.findViewById(R.id.tv_week);
        View container = view.findViewById(R.id.date_container);
        ViewHolder viewHolder = new ViewHolder(view, date, week, container);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        long time = dates.get(position);
        // The month from TimeUtil is treated as zero-based and has one added, so month 0 and day 5
        // display as 1.5.
        holder.dateView.setText(String.format(Locale.getDefault(), "%d.%d",
                TimeUtil.getMonth(time) + 1, TimeUtil.getDayOfMonth(time)));

        // Any timestamp on the current day shows the today string instead of the weekday name.
        boolean isToday = TimeUtil.isSameDay(time, System.currentTimeMillis());
        if (isToday) {
            holder.weekView.setText(context.getResources().getString(R.string.today));
        } else {
            String week = GeneralTimeUtil.getWeekdayName(context,
                    TimeUtil.getDayOfWeek(dates.get(position)));
            holder.weekView.setText(week);
        }

        holder.container.setOnClickListener(v -> onItemClicked(position, v));
        if (position == selectedPosition) {
            holder.dateView.setTextColor(context.getResources().getColor(R.color.text_selected));
            holder.weekView.setTextColor(context.getResources().getColor(R.color.text_selected));
        } else {
            holder.dateView.setTextColor(context.getResources().getColor(R.color.text_normal));
            holder.weekView.setTextColor(context.getResources().getColor(R.color.text_normal));
        }
    }

    private void onItemClicked(int position, View view) {
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        if (dates == null) {
            return 0;
        }

        return dates.size();
    }

    public void setDateClickListener(OnTableDateClickListener l) {
        listener = l;
    }

    public interface OnTableDateClickListener {
        void onDateClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView weekView;
        public View container;
        public ViewHolder(View itemView, TextView date, TextView week, View container) {
            super(itemView);
            dateView = date;
            weekView = week;
            this.container = container;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setDates(ArrayList<Long> list) {
        if (null != list) {
            dates = list;
            // If the new list is shorter, the selection moves to its last item: position 6 with 3
            // dates becomes 2, and an empty list gives 0. The listener is not told of this move.
            if (selectedPosition >= dates.size()) {
                selectedPosition = Math.max(0, dates.size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // A repeated, negative or too-large position is ignored, with no redraw and no callback. A
        // valid new position redraws every row so that the old highlight clears.
        if (this.selectedPosition != selectedPosition &&
                selectedPosition < getItemCount() && selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDateClick(selectedPosition);
            }
        }
    }

    public boolean hasPreviousDate() {
        return selectedPosition > 0;
    }

    /**
     * Returns false for an empty list, since the count minus one is -1.
     */
    public boolean hasNextDate() {
        return selectedPosition < (getItemCount() - 1);
    }
}

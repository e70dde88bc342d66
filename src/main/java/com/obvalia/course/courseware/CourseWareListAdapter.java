/*
 * Adapts a list of CourseWare objects into rows that show each lesson name, and forwards a tap on
 * a row's clickable view to one registered listener. Rows are reused through a ViewHolder stored
 * as the view tag. The click listener is bound again on every getView call, so a reused row
 * reports the item at its current position and not the one it first showed.
 */
package com.obvalia.course.courseware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.course.R;

import java.util.ArrayList;

/**
 * 课件列表adapter
 */
public class CourseWareListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList wares;
    /**
     * Optional; while null, row taps are dropped.
     */
    private OnCourseWareSelected selectedListener;

    public CourseWareListAdapter(Context context, ArrayList wares) {
        this.context = context;
        this.wares = wares;
    }

    public void setOnCourseWareSelected(OnCourseWareSelected listener) {
        this.selectedListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return wares == null ? 0 : wares.size();
    }

    @Override
    public Object getItem(int position) {
        // Elements must be CourseWare, since getView casts the result.
        return wares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from a parent are not applied at
            // inflate time.
            convertView = LayoutInflater.from(context).inflate(R.layout.f0, null);
            ViewHolder.setClickView(holder, convertView.findViewById(R.id.Q0));
            ViewHolder.setTitleView(holder, (TextView) convertView.findViewById(R.id.d2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseWare item = (CourseWare) getItem(position);
        ViewHolder.getTitleView(holder).setText(item.getLessonName());
        // Captures the item for this position, replacing any listener left from an earlier
        // position.
        ViewHolder.getClickView(holder).setOnClickListener(v -> dispatchSelected(item, v));
        return convertView;
    }

    private void dispatchSelected(CourseWare courseWare, View v) {
        if (selectedListener != null) {
            selectedListener.onCourseWareSelected(courseWare);
        }
    }

    public interface OnCourseWareSelected {
        void onCourseWareSelected(CourseWare courseWare);
    }

    /**
     * Caches the title and clickable views of one row so findViewById runs only when a row is
     * first inflated.
     */
    private static class ViewHolder {
        private TextView titleView;

        static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        static void setTitleView(ViewHolder holder, TextView titleView) {
            holder.titleView = titleView;
        }

        static View getClickView(ViewHolder holder) {
            return holder.clickView;
        }

        static void setClickView(ViewHolder holder, View clickView) {
            holder.clickView = clickView;
        }

        private View clickView;
    }
}

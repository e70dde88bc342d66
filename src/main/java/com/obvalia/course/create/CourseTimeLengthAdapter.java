/*
 * Shows a list of durations as radio rows and returns the tapped one to the calling activity. The
 * caller can pass its own durations array; a null array keeps the default list. The row whose
 * value equals the current duration is checked. Tapping a row sets an OK result carrying that
 * duration and the caller's index, then finishes the activity.
 */
package com.obvalia.course.create;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvalia.course.R;

public class CourseTimeLengthAdapter extends BaseAdapter {

    /**
     * Used when the constructor finds no matching duration. With the default array, index 3 checks
     * the 60 row. With an array of three or fewer entries, no row is checked.
     */
    private int selectedIndex = 3;

    static class ViewHolder {
        RadioButton radioButton;
        TextView title;
        View clickView;
    }

    private final Activity activity;
    private final int requestIndex;
    private int[] durations = new int[]{15, 25, 45, 60, 90, 120, 180, 240, 300, 600, 900, 1200, 1800, 3600};

    public CourseTimeLengthAdapter(Activity act, int[] durations, int index, int duration) {
        activity = act;
        this.requestIndex = index;
        if (durations != null) {
            this.durations = durations;
        }

        // The first match wins. With the default array, a duration of 45 selects index 2.
        for (int i = 0; i < this.durations.length; i++) {
            if (this.durations[i] == duration) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * The "index" extra passes back the value given to the constructor unchanged. The view
     * argument is not read.
     */
    private void returnResult(int position, View view) {
        Intent data = new Intent();
        data.putExtra("time_length", durations[position]);
        data.putExtra("index", requestIndex);

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public int getCount() {
        return durations.length;
    }

    @Override
    public Object getItem(int position) {
        // Builds the row label by appending a string resource to the number. getView casts this
        // value to String.
        return durations[position] + activity.getString(R.string.H1);
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.x0, null);

            viewHolder.radioButton = view.findViewById(R.id.M0);
            viewHolder.title = view.findViewById(R.id.W0);
            viewHolder.clickView = view.findViewById(R.id.Q0);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = (String) getItem(position);

        // The checked state is set on every bind so a recycled row does not keep another
        // position's state.
        viewHolder.radioButton.setChecked(position == selectedIndex);
        viewHolder.title.setText(title);

        // The listener is replaced on every bind so a recycled row reports the position it
        // currently shows.
        viewHolder.clickView.setOnClickListener(v -> {
            returnResult(position, v);
        });

        return view;
    }
}

/*
 * Shows an in-app log panel laid over the bottom of an activity window. show() builds the panel
 * and adds it to the activity's decor view; appendLog adds a string to the logs list and refreshes
 * the adapter, which draws each entry as a black-on-white TextView in the ListView. A clear button
 * empties the list and a close button takes the panel out of its parent. The panel and its
 * LogAdapter share one list by reference, so every change to it is followed by
 * notifyDataSetChanged.
 */
package cn.cydevex.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel extends FrameLayout {

    /**
     * The adapter reads this same list instance; change it only together with notifyDataSetChanged
     * and on the UI thread, since the ListView reads it while laying out.
     */
    private List<String> logs = new ArrayList<>();

    private ListView listView;
    private LogAdapter adapter;
    private Button clearButton;
    private Button closeButton;

    public DebugPanel(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        listView = new ListView(context);
        LayoutParams params =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        adapter = new LogAdapter(logs);
        listView.setAdapter(adapter);
        addView(listView, params);

        clearButton = new Button(context);
        clearButton.setText("清除");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each click handler first calls AutoClickHelper.handleClick and ends with
                // SensorsDataAutoTrackHelper.F, with the panel's own action between them.
                AutoClickHelper.handleClick(v);
                clearLogs();
                SensorsDataAutoTrackHelper.F(v);
            }
        });
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The buttons are added after the list, so they draw above it in the FrameLayout: clear at
        // the top right, close at the bottom right.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(clearButton, params);

        closeButton = new Button(context);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(closeButton, params);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                ((ViewGroup) getParent()).removeView(DebugPanel.this);
                SensorsDataAutoTrackHelper.F(v);
            }
        });

        // ARGB value: alpha 0x22 (34 of 255) over white, so the app behind the panel stays
        // visible.
        setBackgroundColor(0x22FFFFFF);
    }

    /**
     * context must be an Activity whose decor view is a FrameLayout, or the casts fail; the panel
     * spans the full width, pinned to the bottom, with a height of 300dp converted through dpToPx.
     */
    public static DebugPanel show(Context context) {
        DebugPanel panel = new DebugPanel(context);
        FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        int height = AndroidPlatformUtil.dpToPx(300.0F, context);
        LayoutParams params =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        decorView.addView(panel, params);
        return panel;
    }

    /**
     * Each call logs to logcat and refreshes the whole list.
     */
    public void appendLog(String log) {
        logs.add(log);
        Log.d("DebugPanel", "appendLog: " + log);
        adapter.notifyDataSetChanged();
    }

    public void clearLogs() {
        logs.clear();
        adapter.notifyDataSetChanged();
    }

    private static class LogAdapter extends BaseAdapter {
        private List<String> logs;

        public LogAdapter(List<String> logs) {
            this.logs = logs;
        }

        @Override
        public int getCount() {
            // Logs every time the ListView asks for the count.
            Log.d("DebugPanel", "getCount");
            // A null list counts as empty; the panel always passes its own non-null list.
            return logs == null ? 0 : logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Casting convertView works because getView only ever returns TextViews, so recycled
            // views are of that type.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setLayoutParams(
                        new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT));
                int padding = AndroidPlatformUtil.dpToPx(10.0F, parent.getContext());
                // The wider right padding (80dp against 10dp elsewhere) keeps the text clear of
                // the area where the buttons sit on the right.
                int right = AndroidPlatformUtil.dpToPx(80.0F, parent.getContext());
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
                textView.setPadding(padding, padding, right, padding);
            }
            textView.setText(logs.get(position));
            return textView;
        }
    }
}

/*
 * Builds an overlay that lists log lines. A full-size ListView is backed by a LogAdapter over the
 * panel's own list, and two buttons on top either empty that list or detach the panel. show
 * creates the panel and attaches it along the bottom of an Activity's decor view at 300dp height.
 * appendLog and clear change the list and then have the adapter redraw.
 */
package com.rendavel.web.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel extends FrameLayout {
    /**
     * This same list instance is handed to LogAdapter, so additions show up once
     * notifyDataSetChanged runs.
     */
    private final List logs;
    private LogAdapter adapter;

    public DebugPanel(Context context) {
        super(context);
        logs = new ArrayList();
        setupViews();
    }

    private void setupViews() {
        Context context = this.getContext();
        ListView listView = new ListView(context);
        // -1 is MATCH_PARENT for both dimensions, so the list fills the whole panel and the
        // buttons float over it.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -1);
        LogAdapter adapter1 = this.adapter = new LogAdapter(this.logs);
        listView.setAdapter(adapter1);
        this.addView(listView, lp1);
        Button button = new Button(context);
        button.setText("清除");
        button.setOnClickListener(v -> this.onClearClick(v));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2);
        // 53 is Gravity.TOP | Gravity.RIGHT, which pins the clear button to the top-right corner.
        lp2.gravity = 53;
        this.addView(button, lp2);
        Button button2 = new Button(context);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2);
        // 85 is Gravity.BOTTOM | Gravity.RIGHT, which puts the close button in the bottom-right
        // corner.
        lp3.gravity = 85;
        this.addView(button2, lp3);
        button2.setText("关闭");
        button2.setOnClickListener(v -> this.onCloseClick(v));
        this.setBackgroundColor(587202559);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. 80 is
     * Gravity.BOTTOM, so the panel spans the full width along the bottom edge.
     */
    public static DebugPanel show(Context context) {
        DebugPanel debugPanel = new DebugPanel(context);
        FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        int height = AndroidPlatformUtil.dpToPx(300.0f, context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, height);
        lp.gravity = 80;
        decorView.addView(debugPanel, lp);
        return debugPanel;
    }

    private void onClearClick(View v) {
        this.clear();
    }

    /**
     * Detaches the panel from the view it was added to. A later show builds a fresh panel with an
     * empty list.
     */
    private void onCloseClick(View v) {
        ((ViewGroup) this.getParent()).removeView(this);
    }

    /**
     * Each line is also written to logcat under the tag DebugPanel.
     */
    public void appendLog(String str) {
        this.logs.add(str);
        Log.d("DebugPanel", "appendLog: " + str);
        this.adapter.notifyDataSetChanged();
    }

    public void clear() {
        this.logs.clear();
        this.adapter.notifyDataSetChanged();
    }
}

/*
 * Shows a scrolling list of text lines over an Activity, with a top-right button that empties the
 * list and a bottom-right one that removes the panel from its parent. Every constructor ends in
 * init(), which builds the ListView and both buttons. installFullScreen adds a new panel to the
 * Activity's decor view as a 300dp strip along the bottom. appendLog and clearLogs change mLogs,
 * which is the same list the adapter reads, and then tell the adapter to refresh.
 */
package cn.obvalia.talk.utils.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel extends FrameLayout {

    private ListView mLogsListView;
    private Button mCloseBtn;
    private Button mClearBtn;
    private LogAdapter mLogsAdapter;

    /**
     * Initialized at declaration, so it already exists when a constructor calls init(). LogAdapter
     * holds this very list, so each change here must be followed by notifyDataSetChanged.
     */
    private List<String> mLogs = new ArrayList<>();

    public DebugPanel(Context context) {
        super(context);
        init();
    }

    public DebugPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DebugPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DebugPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 将DebugPanel添加到context所在Activity’s view hierarchy下面
     */
    public static DebugPanel installFullScreen(Context context) {
        DebugPanel panel = new DebugPanel(context);
        // The context must be an Activity. Its decor view is cast to FrameLayout so the panel can
        // take FrameLayout params with a gravity.
        FrameLayout decorViewGroup = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        int height = DeviceUtil.dpToPx(300, context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        // With MATCH_PARENT width and bottom gravity, the panel spans the window's full width
        // along its lower edge.
        params.gravity = Gravity.BOTTOM;
        decorViewGroup.addView(panel, params);
        return panel;
    }

    private void init() {
        Context context = getContext();
        mLogsListView = new ListView(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLogsAdapter = new LogAdapter(mLogs);
        mLogsListView.setAdapter(mLogsAdapter);
        // The list is added first. FrameLayout draws children in the order they are added, so both
        // buttons, added later, sit on top of it.
        this.addView(mLogsListView, flParams);

        mClearBtn = new Button(context);
        mClearBtn.setText("清除");
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });
        FrameLayout.LayoutParams btnFlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnFlParams.gravity = Gravity.TOP | Gravity.RIGHT;
        this.addView(mClearBtn, btnFlParams);

        mCloseBtn = new Button(context);
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeBtnParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.addView(mCloseBtn, closeBtnParams);
        mCloseBtn.setText("关闭");
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                // Takes the panel out of the view hierarchy instead of only hiding it.
                parent.removeView(DebugPanel.this);
            }
        });
        // This is an ARGB color with alpha 0x22, so the views behind the panel stay mostly visible
        // around the rows.
        this.setBackgroundColor(0x22ffffff);
    }

    public void appendLog(String log) {
        mLogs.add(log);
        Log.d("DebugPanel", "appendLog: " + log);
        // WebBridge calls this from its log handler, which runs on the main thread.
        mLogsAdapter.notifyDataSetChanged();
    }

    public void clearLogs() {
        mLogs.clear();
        mLogsAdapter.notifyDataSetChanged();
    }

    private static class LogAdapter extends BaseAdapter {

        private List<String> mLogs;

        public LogAdapter(List<String> logs) {
            this.mLogs = logs;
        }

        @Override
        public int getCount() {
            Log.d("DebugPanel", "getCount");
            // A null list counts as zero rows.
            return mLogs == null ? 0 : mLogs.size();
        }

        @Override
        public Object getItem(int i) {
            return mLogs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            TextView tv = (TextView) view;
            // Styling happens only when no recycled view is passed in. A reused TextView keeps its
            // styling and only gets new text below.
            if (null == tv) {
                tv = new TextView(parent.getContext());
                tv.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                int p = DeviceUtil.dpToPx(10, parent.getContext());
                int rp = DeviceUtil.dpToPx(80, parent.getContext());
                tv.setTextColor(0xff000000);
                tv.setBackgroundColor(0xffffffff);
                // The right padding (80dp) is wider than the others (10dp), so text stays out of
                // the right-hand column where the buttons sit.
                tv.setPadding(p, p, rp, p);
            }

            tv.setText(mLogs.get(i));

            return tv;
        }
    }
}

/*
 * Builds a text record for each click on a view or adapter item and logs it with the activity's
 * name. When a saved preference enables it, every record collected so far is also shown in a
 * dialog. A record joins the activity's simple class name, the view's resource name, and the
 * view's text or its list position, with "_" between parts and "null" for a missing part. The
 * helpers append to one shared StringBuilder, so the order of the calls sets the record's layout.
 */
package cn.cydevex.autoclick;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.lifecycle.ActivityStatistics;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.log.TKLog;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.helper.AppHelper;

public class AutoClickHelper {

    /**
     * Records shown in the dialog since the last clear, one per line; being static, it spans all
     * activities and dialogs.
     */
    private static String recordText = "";

    /**
     * Copies recordText as it stands at call time, so whatever value it holds then is what ends up
     * on the clipboard.
     */
    private static void copyToClipboard(Context context) {
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", recordText);
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Walks up the parents until an AdapterView or RecyclerView is found, and returns its resource
     * name joined to the item position with "_". If the walk reaches a non-View parent, it returns
     * null and writes "null_null" into the builder. The recursive result is returned, so a list
     * ancestor at any depth yields a non-null path.
     */
    private static String buildViewPath(View view, StringBuilder builder) {
        ViewParent viewParent = view.getParent();
        if (viewParent == null || !(viewParent instanceof View)) {
            builder.append("null").append("_").append("null");
            return null;
        }

        if (viewParent instanceof AdapterView) {
            int index = ((AdapterView) viewParent).getPositionForView(view);
            builder.append(AutoClickUtil.getResourceName((View) viewParent));
            builder.append("_").append(index);
            return builder.toString();
        } else if (viewParent instanceof RecyclerView) {
            int index = ((RecyclerView) viewParent).getLayoutManager().getPosition(view);
            builder.append(AutoClickUtil.getResourceName((View) viewParent));
            builder.append("_").append(index);
            return builder.toString();
        }

        return buildViewPath((View) viewParent, builder);
    }

    private static void showRecordDialog(String record) {
        // Returns at once when the preference is off, so text only accumulates while it is on.
        if (!isStatisticsEnabled()) {
            return;
        }
        // Records containing any of these fragments, among them the labels set on the dialog's own
        // buttons, are still logged but never shown or accumulated.
        if (record.contains("bnConfirm_复制")) {
            return;
        } else if (record.contains("bnCancel_清除")) {
            return;
        } else if (record.contains("LoginActivity_navBar_登录_null_null")) {
            return;
        } else if (record.contains("打开无埋点统计提示")) {
            return;
        } else if (record.contains("关闭无埋点统计提示")) {
            return;
        }

        // Adds a newline only between records, so the first record has no leading blank line.
        recordText += (TextUtils.isEmpty(recordText) ? "" : "\n") + record;
        // A new dialog opens over the top activity for each record. show() must come before
        // setTitleText and the listener setters because show() binds their views.
        AutoClickDialog dialog = new AutoClickDialog(AppLifeMgr.getInstance().getTopActivity());
        dialog.show();
        dialog.setTitleText(recordText);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                onViewClick(v);
                // Clearing empties the accumulated text, so the next shown record starts a fresh
                // list.
                recordText = "";
                copyToClipboard(v.getContext());
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                onViewClick(v);
                copyToClipboard(v.getContext());
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private static boolean isStatisticsEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ContextUtil.getContext());
        // Reads a boolean stored under the app's key prefix plus a fixed suffix; it is false when
        // the key was never saved.
        return sharedPreferences.getBoolean(AppHelper.getKeyPrefix() + "_key_show_statistics", false);
    }

    /**
     * Appends the activity's simple class name and "_", then returns the display name registered
     * for the full class name, or the simple name if none is registered. When the view's context
     * is not an activity, nothing is appended and null is returned.
     */
    private static String appendActivityName(View view, StringBuilder builder) {
        Activity activity = AutoClickUtil.getActivity(view);
        if (activity != null) {
            String className = activity.getClass().getSimpleName();
            String displayName = ActivityStatistics.getInstance().getDisplayName(activity.getClass().getName());
            builder.append(className).append("_");
            return !TextUtils.isEmpty(displayName) ? displayName : className;
        }

        return null;
    }

    private static void appendViewText(View view, StringBuilder builder) {
        String viewText = null;
        if (view instanceof ViewGroup) {
            viewText = AutoClickUtil.collectChildText(new StringBuilder(), (ViewGroup) view);
        } else {
            CharSequence viewTextSequence = AutoClickUtil.getViewText(view);
            if (!TextUtils.isEmpty(viewTextSequence)) {
                viewText = viewTextSequence.toString();
            }
        }
        if (!TextUtils.isEmpty(viewText)) {
            // Text longer than 10 characters is cut, so a group whose visible children read
            // "Hello" and "World" gives "Hello-Worl_".
            String viewTextTemp = viewText.length() > 10 ? viewText.substring(0, 10) : viewText;
            builder.append(viewTextTemp).append("_");
        } else {
            builder.append("null").append("_");
        }
    }

    private static void appendViewId(View view, StringBuilder builder) {
        String viewId = AutoClickUtil.getResourceName(view);
        if (!TextUtils.isEmpty(viewId)) {
            builder.append(viewId).append("_");
        } else {
            builder.append("null").append("_");
        }
    }

    public static void onAdapterItemClick(AdapterView<?> parent, View view, int position) {
        try {
            StringBuilder builder = new StringBuilder();
            String activityName = appendActivityName(view, builder);
            appendViewId(view, builder);
            String adapterId = AutoClickUtil.getResourceName(parent);
            // The adapter's resource name is followed directly by the position: item id row in
            // MainActivity, inside list id list at position 3, gives "MainActivity_row_list3".
            builder.append(adapterId).append(position);
            TKLog.logClick(builder.toString(), activityName);
            showRecordDialog(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The older module's name for onViewClick. */
    public static void recordClick(View view) {
        onViewClick(view);
    }

    /**
     * Example: a button with id btnOk and text OK in MainActivity, with no list ancestor, gives
     * "MainActivity_btnOk_OK_null_null". The same button inside row 2 of a RecyclerView with id
     * rvList gives "MainActivity_btnOk_null_rvList_2".
     */
    public static void onViewClick(View view) {
        try {
            StringBuilder builder = new StringBuilder();
            String activityName = appendActivityName(view, builder);
            appendViewId(view, builder);
            StringBuilder pathBuilder = new StringBuilder();
            String viewPath = buildViewPath(view, pathBuilder);
            // With no list ancestor the view's text takes the text slot. Inside a list the text
            // slot holds "null" and the list path follows it.
            if (TextUtils.isEmpty(viewPath)) {
                appendViewText(view, builder);
                builder.append("null").append("_").append("null");
            } else {
                builder.append("null").append("_").append(viewPath);
            }
            TKLog.logClick(builder.toString(), activityName);
            showRecordDialog(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

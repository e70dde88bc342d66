/*
 * Offers a suggested opening message for a dialogue in an overlay attached to the activity's root
 * view, using the same find, replace and show pattern as the check-in dialog. A level list backed
 * by a string array picks the difficulty. The chosen position is saved in preferences and restored
 * on the next open. Each fetch sends position + 1 to DialogueRequest and shows the returned text.
 * Confirm passes the latest text to StartCallback with yes true. The change button fetches another
 * message. A tap outside or another click reports false and null.
 */
package cn.obvalia.talk.module.message.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.UiHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.message.operation.DialogueRequest;
import cn.obvalia.talk.module.message.model.DialogueMessage;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.Logger;

public class StartDialogueDialog extends FrameLayout implements View.OnClickListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private ViewGroup levelPanel;
    private TextView messageView;
    private TextView levelView;
    // 是否在触摸对话框外面使得对话框消失
    private boolean cancelOnTouchOutside = true;

    /**
     * Last text received from DialogueRequest; null until the first successful fetch, and it is
     * the value sent on confirm.
     */
    private String message;

    private ListView levelList;
    private LevelAdapter levelAdapter;
    private StartCallback callback;

    public StartDialogueDialog(Context context) {
        super(context);
    }

    /**
     * yes is true only from the confirm button; message can still be null then if no fetch has
     * succeeded.
     */
    public interface StartCallback {
        void onResult(boolean yes, String message);
    }

    /**
     * Lists the level names from a string array and colors the selected row green and the others
     * with the muted text color.
     */
    private class LevelAdapter extends BaseAdapter {
        private String[] levels;
        private int selectedPosition;
        private Context context;

        public LevelAdapter(Context context, int selectedPosition) {
            this.context = context;
            levels = context.getResources().getStringArray(AppResources.ArrayRes.im_dialogue_level);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // Guards a null array so an empty list shows no rows.
            return levels == null ? 0 : levels.length;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * notifyDataSetChanged makes the list rebind rows, so the highlight color moves to the new
         * selection.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return levels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(AppResources.Layout.view_item_dialogue_level, null);
            TextView textView = (TextView) v.findViewById(AppResources.Id.tvLevelName);
            View divider = v.findViewById(AppResources.Id.divider);

            textView.setText(levels[position]);
            if (position == selectedPosition) {
                textView.setTextColor(context.getResources().getColor(AppResources.Color2.main_green));
            } else {
                textView.setTextColor(context.getResources().getColor(AppResources.Color2.text_color_50));
            }

            // The last row hides its divider; with three levels, position 2 has none.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    public StartDialogueDialog(Activity activity, final StartCallback callback) {
        super(activity);

        LayoutInflater.from(activity).inflate(AppResources.Layout.view_start_dialog_dlg, this);
        // This id is how findDialog finds an attached instance to replace.
        setId(AppResources.Id.view_start_dialog_dlg);
        this.setVisibility(GONE);
        this.setLayoutParams(new LayoutParams(-1, -1));

        rootContainer = findRootView(activity);
        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        levelPanel = (ViewGroup) findViewById(AppResources.Id.vgSelectLevel);
        messageView = (TextView) findViewById(AppResources.Id.textMessage);
        levelView = (TextView) findViewById(AppResources.Id.textLevel);
        levelList = (ListView) findViewById(AppResources.Id.levelList);
        findViewById(AppResources.Id.bnConfirm).setOnClickListener(this);
        findViewById(AppResources.Id.textChange).setOnClickListener(this);
        levelView.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) levelList.getLayoutParams();
        // 60dp on small screens and 120dp otherwise, converted to pixels for the list width.
        int listViewWidth = DisplayUtils.dpToPx(DisplayUtils.isSmallScreen() ? 60.0F : 120.0F, getContext());
        // The cast assumes the list sits in a LinearLayout. New params are built only when the
        // list has none, otherwise only the width changes.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(listViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = listViewWidth;
        }
        levelList.setLayoutParams(layoutParams);
        // Restores the last chosen level, defaulting to position 0 the first time.
        levelAdapter = new LevelAdapter(activity, AppInstances.getPreferences()
                .getInt("StartDialogueDialog_level_position", 0));
        levelView.setText((String) levelAdapter.getItem(levelAdapter.getSelectedPosition()));
        levelList.setAdapter(levelAdapter);

        this.callback = callback;
        // Starts the first fetch for the restored level; the message view is filled when the
        // response arrives.
        getDialog();

        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AutoClickHelper.trackItemClick(parent, view, position);
                // Saves the choice with apply(), which writes asynchronously, so the next dialog
                // opens at this level.
                AppInstances.getPreferences().edit()
                        .putInt("StartDialogueDialog_level_position", position).apply();
                // Closes the picker, moves the highlight, updates the label, then fetches a
                // message for the new level.
                levelPanel.setVisibility(GONE);
                levelAdapter.setSelectedPosition(position);
                levelView.setText((String) levelAdapter.getItem(levelAdapter.getSelectedPosition()));
                getDialog();
            }
        });
    }

    public static StartDialogueDialog show(Activity activity, StartCallback callback) {
        activity = UiHelper.getRootActivity(activity);
        if (UiHelper.getRootView(activity) == null) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }

        StartDialogueDialog dialog = findDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new StartDialogueDialog(activity, callback);
        dialog.show();
        return dialog;
    }

    /**
     * Redirects the color to the inner alertDlgRoot view instead of this overlay.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(AppResources.Id.alertDlgRoot).setBackgroundColor(color);
    }

    private static StartDialogueDialog findDialog(Activity activity) {
        View view = findRootView(UiHelper.getRootActivity(activity));
        return view == null ? null
                : (StartDialogueDialog) view.findViewById(AppResources.Id.view_start_dialog_dlg);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(AppResources.Id.rootView);
    }

    /**
     * Keeps the field and the view in step, so confirm returns exactly the text on screen.
     */
    private void setTextMessage(String msg) {
        message = msg;
        messageView.setText(msg);
    }

    public void show() {
        // The GONE guard keeps repeated calls from adding the view twice; dismiss sets it back so
        // show can attach it again.
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            rootContainer.addView(this);
        }
    }

    public void dismiss() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            rootContainer.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a down outside the frame counts. It closes the dialog only while
        // cancelOnTouchOutside is set, yet touches are consumed either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            dialogFrame.getGlobalVisibleRect(rect);
            if (!(rect.contains(x, y))) {
                if (cancelOnTouchOutside) {
                    this.dismiss();
                    if (null != callback) {
                        callback.onResult(false, null);
                    }
                }
            }
        }
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int i = v.getId();
        if (AppResources.Id.bnConfirm == i) {
            dismiss();
            if (null != callback) {
                callback.onResult(true, message);
            }
        } else if (AppResources.Id.textChange == i) {
            EventTracker.trackEvent(getContext(), "Dialogue_Page", "换一个点击");
            // Requests a new message at the same level; the old text stays shown until a success
            // arrives.
            getDialog();
        } else if (AppResources.Id.textLevel == i) {
            // Toggles the level picker; the analytics event is sent only when it opens.
            if (levelPanel.getVisibility() == VISIBLE) {
                levelPanel.setVisibility(GONE);
            } else {
                EventTracker.trackEvent(getContext(), "Dialogue_Page", "切换级别点击");
                levelPanel.setVisibility(VISIBLE);
            }
        } else {
            dismiss();
            if (null != callback) {
                callback.onResult(false, null);
            }
        }
    }

    private void getDialog() {
        // The server level is one-based: list position 0 sends 1. A null result leaves the
        // previous text unchanged. A failure shows its message as a toast and leaves the text as
        // it was.
        DialogueRequest.request(levelAdapter.getSelectedPosition() + 1, new DialogueRequest.Callback() {
            @Override
            public void onSuccess(DialogueMessage dialogueMessage) {
                if (dialogueMessage != null) {
                    setTextMessage(dialogueMessage.getText());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}

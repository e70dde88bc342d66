/*
 * Lets the user pick a dialogue level, fetches a sample dialogue for that level through
 * ChatOperation, and hands the most recently loaded text to the listener when Start is pressed.
 * The chosen level position is stored in AppKeyValueStore under a fixed key and restored the next
 * time the dialog is built. View holders save references to the content text, the level label and
 * the level panel into fields, and later click and load callbacks work through those fields. The
 * level list is shown or hidden by tapping the label, and choosing a level persists it, updates
 * the highlight and label, and reloads the dialogue.
 */
package com.rendavel.chat.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavel.chat.R;
import com.rendavel.chat.model.Dialogue;
import com.rendavel.chat.operation.ChatOperation;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

public class StartDialogueDialog extends RendaVelDialog {

    public interface SDAlertDlgClickListener {
        void onClick(boolean confirm, String content);
    }

    public static StartDialogueDialog showStartDialogueDialog(Activity activity,
                                                   SDAlertDlgClickListener listener) {
        StartDialogueDialog dialog = new StartDialogueDialog(activity,  listener);
        dialog.show();
        return dialog;
    }

    /**
     * Supplies level names from the dialogue_levels string array to the level ListView and
     * highlights the row at selectedPosition.
     */
    private static class LevelAdapter extends BaseAdapter {

        private final Context context;
        private final String[] levels;
        private int selectedPosition = 0;

        LevelAdapter(Context context, int position) {
            this.context = context;
            levels = context.getResources().getStringArray(R.array.dialogue_levels);
            this.selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * notifyDataSetChanged redraws the rows so the highlight colour moves to the new row.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Guards the count so a missing array yields an empty list instead of a
            // NullPointerException.
            if (null == levels) {
                return 0;
            }
            return levels.length;
        }

        @Override
        public Object getItem(int i) {
            return levels[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row shows one level name; the divider is hidden on the last row, so with four
            // levels only index 3 has no divider.
            view = LayoutInflater.from(context).inflate(R.layout.item_dialogue_level, null);
            TextView textView = view.findViewById(R.id.tvLevelName);
            View divideLine = view.findViewById(R.id.viewDivider);

            textView.setText(levels[i]);
            if (i == selectedPosition) {
                textView.setTextColor(context.getResources().getColor(R.color.text_color_highlight));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.text_color_normal));
            }
            if (i == getCount() - 1) {
                divideLine.setVisibility(View.GONE);
            } else {
                divideLine.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * content holds the text of the last loaded dialogue and stays null until a load succeeds; the
     * three view fields are filled by their view holders.
     */
    private final LevelAdapter levelAdapter;
    private String content;
    private TextView levelView;
    private TextView contentView;
    private ViewGroup levelPanel;

    public StartDialogueDialog(Activity activity, final SDAlertDlgClickListener listener) {
        super(activity, R.layout.dialog_start_dialogue);

        // Restores the last persisted position, or 0 when none was stored.
        levelAdapter =
                new LevelAdapter(activity, AppKeyValueStore.getIntWithDefault("StartDialogueDialog_level_position", 0));

        // Starts fetching a dialogue for the restored level.
        loadDialogue(activity);

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDialogueContent) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                contentView = view;
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvLevel) {

            // The analytics event is logged only when the panel is being opened, not when it is
            // closed.
            private void toggleLevelPanel(Activity activity, View view) {
                if (levelPanel.getVisibility() == View.VISIBLE) {
                    levelPanel.setVisibility(View.GONE);
                } else {
                    UMAnalyticsHelper.onEvent(activity, "Dialogue_Page", "切换级别点击");
                    levelPanel.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                levelView = view;
                view.setText(levelAdapter.getItem(levelAdapter.getSelectedPosition()).toString());
                view.setOnClickListener(v -> toggleLevelPanel(activity, v));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ListView>(R.id.lvLevel) {
            // Persists the chosen position first so it survives reopening, then closes the panel,
            // moves the highlight, updates the label and fetches a dialogue for the new level.
            private void onLevelSelected(Activity activity, AdapterView adapterView,
                                            View view, int pos, long id) {
                AppKeyValueStore.putInt("StartDialogueDialog_level_position", pos);
                levelPanel.setVisibility(View.GONE);
                levelAdapter.setSelectedPosition(pos);
                levelView.setText(levelAdapter.getItem(levelAdapter.getSelectedPosition()).toString());
                loadDialogue(activity);
            }

            @Override
            public void onGetView(RendaVelDialog dialog, ListView view) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)view.getLayoutParams();
                // The list is 60dp wide for Chinese and 120dp otherwise; the cast assumes the list
                // sits in a LinearLayout, and new params are created when it has none.
                int width = AndroidPlatformUtil.dpToPx(AndroidPlatformUtil.isChineseLanguage() ? 60.0f : 120.0f, activity);
                if (null == param) {
                    param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    param.width = width;
                }
                view.setLayoutParams(param);


                view.setAdapter(levelAdapter);
                view.setOnItemClickListener((adapterView, itemView, i, l) ->
                        onLevelSelected(activity, adapterView, itemView, i, l));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ViewGroup>(R.id.vgLevelList) {
            @Override
            public void onGetView(RendaVelDialog dialog, ViewGroup view) {
                levelPanel = view;
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnStart) {
            // Passes the content field, which is null if no dialogue has loaded yet.
            private void onConfirmClick(RendaVelDialog dialog, SDAlertDlgClickListener listener, View v) {
                dialog.dismiss(true);
                if (listener != null) {
                    listener.onClick(true, content);
                }
            }
            @Override
            public void onGetView(final RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> onConfirmClick(dialog, listener, v));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.tvChange) {
            // Logs the event, then fetches another dialogue at the current level.
            private void onRefreshClick(Activity activity, View v) {
                UMAnalyticsHelper.onEvent(activity, "Dialogue_Page", "换一个点击");
                loadDialogue(activity);
            }
            @Override
            public void onGetView(RendaVelDialog dialog, View view) {
                view.setOnClickListener(v -> onRefreshClick(activity, v));
            }
        }).setCancelAble(true);
    }

    private void loadDialogue(Activity activity) {
        // Positions are 0-based but levels are requested 1-based, so position 0 asks for level 1.
        ChatOperation.INSTANCE.requestLevelInfo(activity, levelAdapter.getSelectedPosition() + 1, new ChatOperation.OnGetChatDialogue() {
            @Override
            public void onError(String error) {
                RendavelToastUtils.instance.showLongToast(error);
            }

            @Override
            public void onLoaded(Dialogue dialogue) {
                // A null dialogue is ignored and the previous text stays on screen.
                if (dialogue != null) {
                    setContent(dialogue.getContent());
                }
            }
        });
    }

    /**
     * Storing content as well as showing it lets Start send the text that is currently on screen.
     */
    private void setContent(String content) {
        this.content = content;
        contentView.setText(content);
    }
}

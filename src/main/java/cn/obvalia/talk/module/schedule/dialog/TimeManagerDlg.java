/*
 * Shows a dialog with two toggle rows and a confirm button, and reports both flags through
 * TimeManagerDlgClickListener. show seeds weekSelected and daySelected, then builds the dialog
 * from view holders bound by view id. A click on either row flips one flag and repaints both rows
 * through updateSelection. The flags live on the TimeManagerDlg instance, so a second show on the
 * same instance overwrites them. A tap on the outer frame dismisses without a callback; confirm
 * dismisses and passes both flags only when a listener was given.
 */
package cn.obvalia.talk.module.schedule.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

import org.jetbrains.annotations.NotNull;

public class TimeManagerDlg {
    /**
     * These flags are read by the row click handlers and the confirm button after show returns, so
     * they are fields and not locals.
     */
    private boolean weekSelected;
    private boolean daySelected;
    /**
     * Stores both flags, then paints each row from the flag in its position: true gives the orange
     * background and the selected icon, false the grey background and the unselected icon.
     */
    private void updateSelection(boolean weekSelection, boolean daySelection, LinearLayout llWeek,
                                 LinearLayout llDay, ImageView imgWeek, ImageView imgDay){
        this.weekSelected = weekSelection;
        this.daySelected = daySelection;

        if(weekSelection){
            llWeek.setBackgroundResource(R.drawable.bg_corner_orange10_10);
            imgWeek.setImageResource(R.drawable.icon_time_manager_selected);
        }else{
            llWeek.setBackgroundResource(R.drawable.bg_corner_f0_10);
            imgWeek.setImageResource(R.drawable.icon_time_manager_unselect);
        }

        if(daySelection){
            llDay.setBackgroundResource(R.drawable.bg_corner_orange10_10);
            imgDay.setImageResource(R.drawable.icon_time_manager_selected);
        }else{
            llDay.setBackgroundResource(R.drawable.bg_corner_f0_10);
            imgDay.setImageResource(R.drawable.icon_time_manager_unselect);
        }
    }

    public void show(Activity activity,
                     @NonNull final CharSequence title,
                     @Nullable final String subTitle,
                     boolean weekSelection,
                     boolean daySelection,
                     final TimeManagerDlgClickListener listener){
        // These values are set before the dialog is built because the bindView callbacks below
        // read the fields.
        this.weekSelected = weekSelection;
        this.daySelected = daySelection;
        // Each added holder names a view id, and its bindView receives the dialog and that view.
        new RendaVelDialog(activity, R.layout.view_time_manager_dlg) {
        }.addViewHolder(new RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.frameLayout) {
        @Override
        public void bindView(@org.jetbrains.annotations.Nullable RendaVelDialog dialog, @NotNull FrameLayout flParent) {
            // A tap on the frame dismisses the dialog without calling the listener.
            flParent.setOnClickListener(v -> dialog.dismiss(true));
        }
    }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<LinearLayout>(R.id.ll_week_selection) {
        @Override
        public void bindView(@org.jetbrains.annotations.Nullable RendaVelDialog dialog, @NotNull LinearLayout llWeek) {

            // The week-row holder receives only its own row, so the other three views are looked
            // up on the dialog.
            ImageView imgWeek = (ImageView) dialog.findViewById(R.id.img_week_selection);
            LinearLayout llDay = (LinearLayout) dialog.findViewById(R.id.ll_day_selection);
            ImageView imgDay = (ImageView) dialog.findViewById(R.id.img_day_selection);
            // The day option shows and flips the first flag and the week option the second, the
            // order in which the caller reads onConfirm (every day, every week).
            updateSelection(weekSelected, daySelected, llDay, llWeek, imgDay, imgWeek);
            llWeek.setOnClickListener(view -> {
                // The week row displays daySelected (see the swapped call above), so it flips that
                // flag before repainting.
                daySelected = !daySelected;
                updateSelection(weekSelected, daySelected, llDay, llWeek, imgDay, imgWeek);
            });

            llDay.setOnClickListener(view -> {
                weekSelected = !weekSelected;
                updateSelection(weekSelected, daySelected, llDay, llWeek, imgDay, imgWeek);
            });
        }
    }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_title) {
        @Override
        public void bindView(@org.jetbrains.annotations.Nullable RendaVelDialog dialog, @NotNull TextView textView) {
            textView.setText(title);
        }
    }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<NoShadowButton>(R.id.btn_confirm) {
        @Override
        public void bindView(@org.jetbrains.annotations.Nullable RendaVelDialog dialog, @NotNull NoShadowButton btnConfirm) {
            btnConfirm.setOnClickListener(view -> {
                // With a null listener, confirm does nothing and the dialog stays open.
                if(listener != null){
                    dialog.dismiss(true);
                    // The flags are read at click time, after any toggles the user made.
                    listener.onConfirm(weekSelected, daySelected);
                }
            });
        }
    }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_sub_title) {
        @Override
        public void bindView(@org.jetbrains.annotations.Nullable RendaVelDialog dialog, @NotNull TextView textView) {
            // A null or empty subtitle hides the line; otherwise it is shown with the text.
            if(TextUtils.isEmpty(subTitle)){
                textView.setVisibility(View.GONE);
            }else{
                textView.setVisibility(View.VISIBLE);
                textView.setText(subTitle);
            }
        }
    }).setCancelable(true).setCanceledOnTouchOutside(true).show();
    }
    public interface TimeManagerDlgClickListener{
        void onConfirm(boolean weekSelection, boolean daySelection);
    }
}

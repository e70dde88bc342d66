/*
 * Shows a one-off dialog summarising a member's profile and current course level. Each view id is
 * bound by an anonymous view holder when the dialog is shown: the name opens the member's profile,
 * and the level opens the level picker with the level list and position. The confirm button and
 * the root only close the dialog. All taps dismiss with `true` and are tracked, and back or
 * outside taps also cancel.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.util.GeneralTimeUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.image.glide.ImageLoaderImpl;
import cn.obvalia.talk.R;
import com.rendavel.app.common.utils.StartProfile;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.course.base.Level;
import com.obvalia.course.level.OfficialCourseLevelSelectActivity;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SelectCourseLevelDialog {
    /**
     * A new dialog is built on every call; nothing is kept, so the caller cannot dismiss it later.
     */
    @Nullable
    public static void show(MemberInfo memberInfo, ArrayList<Level> levels, Level level, Activity activity, int pos) {
        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.view_select_course_level_dlg) {};
        dialog
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_name) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull TextView view) {
                        // Shows the member's remark or name in the clickable colour; a tap opens
                        // their profile and then closes the dialog.
                        view.setText(memberInfo.getRemarkOrName());
                        view.setTextColor(ResourcesUtils.getColor(activity, R.color.text_color_clickable));
                        view.setOnClickListener(v -> {
                            StartProfile.startProfile(activity, memberInfo);
                            rendaVelDialog.dismiss(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_level) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull TextView view) {
                        // With no current level, the text reads "Select level" and a tap still
                        // opens the picker.
                        if (level != null) {
                            view.setText(level.getName());
                        } else {
                            view.setText("Select level");
                        }
                        // The icon is mutated before tinting so the shared resource is not
                        // recoloured. Forcing alpha to 0xFF makes the main yellow fully opaque,
                        // and the icon is placed at the end (right) of the text.
                        Drawable drawable = ResourcesUtils.getDrawable(activity, R.mipmap.change_page).mutate();
                        view.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                BitmapUtil.tintDrawable(drawable, 0xff000000 | activity.getResources().getColor(R.color.main_yellow)), null);
                        view.setOnClickListener(v -> {
                            // The current level (possibly null), the full level list and pos are
                            // passed on to the selection screen, and the dialog closes at once.
                            OfficialCourseLevelSelectActivity.launch(activity, level, levels, pos);
                            rendaVelDialog.dismiss(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                })
                .addViewHolder((new RendaVelDialog.Companion.ViewHolder<View>(R.id.btn_confirm) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull View view) {
                        // Confirm only closes the dialog; no level change is applied here.
                        view.setOnClickListener(v -> {
                            rendaVelDialog.dismiss(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }))
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_avatar) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull ImageView view) {
                        // Loads the avatar as a circle, using the default avatar drawable as the
                        // placeholder.
                        ImageLoaderImpl.Companion.getInstance().displayCircleImage(
                                memberInfo.getAvatar(), view, R.mipmap.default_avatar);
                    }
                })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_age) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull TextView view) {
                        // The birthday is in seconds and is multiplied by 1000 for milliseconds.
                        // The result is shown with a floor of 1, so 0 or a negative value displays
                        // as 1.
                        int age = GeneralTimeUtil.getDaysSince(memberInfo.getBirthday() * 1000L);
                        view.setText(activity.getString(R.string.age, age <= 1 ? 1 : age));
                    }
                })
                .addViewHolder((new RendaVelDialog.Companion.ViewHolder<View>(R.id.alertDlgRoot) {
                    @Override
                    public void onGetView(@Nullable RendaVelDialog rendaVelDialog, @NotNull View view) {
                        // A tap on the root area also dismisses the dialog.
                        view.setOnClickListener(v -> {
                            rendaVelDialog.dismiss(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }))
                .setCancelAble(true)
                .setCancelableOutSide(true)
                .show();
    }
}

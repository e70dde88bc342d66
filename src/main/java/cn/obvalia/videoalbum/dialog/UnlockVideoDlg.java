/*
 * Builds a dialog that shows a background image, a close button and a share button, wiring each
 * through a view holder registered in the constructor. The background is sized to the image once
 * it loads, keeping the image's aspect ratio at a fixed width. Close and share both dismiss the
 * dialog and then notify the caller's ActionListener: close calls onCancel, share calls onShare
 * with the video given to the constructor.
 */
package cn.obvalia.videoalbum.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydevex.ResourcesUtils;
import com.obvalia.image.glide.ImageLoaderImpl;
import cn.obvalia.videoalbum.R;
import cn.obvalia.videoalbum.model.video.VideoInfo;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UnlockVideoDlg extends RendaVelDialog {
    /**
     * Both fields are read later by the click handlers through UnlockVideoDlg.this, so they must
     * be set before any click can happen.
     */
    private ActionListener listener;
    private VideoInfo videoInfo;

    public UnlockVideoDlg(final Activity activity, VideoInfo videoInfo, ActionListener listener) {
        super(activity, R.layout.dlg_album_video_unlock);
        this.listener = listener;
        this.videoInfo = videoInfo;

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_bg) {
            // Does nothing unless the load succeeded with a bitmap; otherwise it fixes the width
            // to the space_270 dimension in pixels and scales the height by the bitmap's ratio.
            private static void adjustImageSize(Activity activity, ImageView imageView, boolean success, Bitmap bitmap, String s) {
                if (success && bitmap != null) {
                    int imageViewWidth, imageViewHeight, intrinsicWidth, intrinsicHeight;

                    intrinsicWidth = bitmap.getWidth();
                    intrinsicHeight = bitmap.getHeight();

                    imageViewWidth = (int) ResourcesUtils.getDimension(activity, R.dimen.space_270);
                    // Multiplies before dividing so the integer division loses less, e.g. a
                    // 600x400 bitmap at 810 px wide gives 400*810/600 = 540 px high.
                    imageViewHeight = (intrinsicHeight * imageViewWidth / intrinsicWidth);
                    imageView.setLayoutParams(
                            new RelativeLayout.LayoutParams(
                                    imageViewWidth, imageViewHeight
                            )
                    );
                }
            }

            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull ImageView imageView) {
                ImageLoaderImpl.Companion.getInstance().displayImage(
                        ResourcesUtils.getDrawableUri(R.drawable.album_video_share_dlg_bg),
                        imageView,
                        (success, bitmap, s) -> adjustImageSize(activity, imageView, success, bitmap, s)
                );
            }
        });

        // Close dismisses with true and reports onCancel, while share further down dismisses with
        // false; either listener call is skipped when no listener was given.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.img_close) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }

                    if (null != UnlockVideoDlg.this.listener) {
                        UnlockVideoDlg.this.listener.onCancel();
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        });
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.text_share) {
            @Override
            public void onGetView(RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (null != dialog) {
                        dialog.dismiss(false);
                    }

                    if (null != UnlockVideoDlg.this.listener) {
                        // Passes back the same VideoInfo the dialog was built with, so the caller
                        // can act on that video.
                        UnlockVideoDlg.this.listener.onShare(UnlockVideoDlg.this.videoInfo);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        });
    }

    /**
     * Implemented by the caller; exactly one method fires per button click, after the dialog has
     * been dismissed.
     */
    public interface ActionListener {
        void onShare(VideoInfo videoInfo);

        void onCancel();
    }
}

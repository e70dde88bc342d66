/*
 * A full-screen overlay that invites the user to share a video in order to unlock it. The overlay
 * is added directly to the activity's decor view, and it is found again by its view id, so only
 * one instance exists per activity. `show` inflates the overlay or reuses it, then rebinds the
 * video and listener. Closing or sharing removes the overlay before notifying the listener.
 */
package cn.obvalia.talk.module.cartoon.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.cartoon.model.video.AlbumVideo;

public class UnlockVideoDlg extends FrameLayout {

    public UnlockVideoDlg(@NonNull Context context) {
        super(context);
    }

    public UnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks for an existing overlay by id first, so repeated calls rebind the same view instead of
     * stacking new ones.
     */
    public static void show(@NonNull Activity activity, AlbumVideo video, UnlockListener listener) {
        FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView();
        UnlockVideoDlg dlg = layout.findViewById(AppResources.Id.unlock_video_dialog);
        if (dlg == null) {
            // Inflating with attachToRoot false returns the inflated root itself, so the cast
            // holds only if the layout's root is this class. Layout params still come from the
            // decor view.
            dlg = (UnlockVideoDlg) LayoutInflater.from(activity)
                    .inflate(AppResources.Layout.dlg_album_video_unlock, layout, false);
            layout.addView(dlg);
        }
        dlg.bind(video, listener);
    }

    public static boolean dismiss(Activity activity) {
        return dismissIfShown(activity);
    }

    /**
     * Returns true only when an overlay was found and removed.
     */
    private static boolean dismissIfShown(Activity activity) {
        FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView();
        UnlockVideoDlg dlg = layout.findViewById(AppResources.Id.unlock_video_dialog);
        if (dlg != null) {
            dlg.remove();
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the view is already detached.
     */
    public void remove() {
        ViewGroup group = (ViewGroup) getParent();
        if (group == null) {
            return;
        }
        group.removeView(this);
    }

    @BindView
    ImageView imgBg;

    private AlbumVideo video;
    private UnlockListener listener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs after inflation so the child views exist; it fills imgBg and wires both
        // click handlers.
        ButterKnife.bind(this);
    }

    /**
     * Stores the video and listener for the later click callbacks, then loads the background image
     * and resizes imgBg once the load finishes.
     */
    private void bind(AlbumVideo video, UnlockListener listener) {
        this.listener = listener;
        this.video = video;
        AppInstances.getImageLoader().loadImage(ResourceUtils.resourceToUri(AppResources.ImageRes.album_video_share_dlg_bg),
                imgBg, (success, bitmap, path) -> {
                    if (!success || bitmap == null) {
                        return;
                    }
                    int bw = bitmap.getWidth();
                    int bh = bitmap.getHeight();
                    int width = (int) ResourceUtils.getDimension(getContext(),
                            AppResources.Dimen.space_270);

                    // keep the image's aspect ratio at the fixed width
                    int height = bh * width / bw;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    imgBg.setLayoutParams(lp);
                });
    }

    @OnClick
    protected void onClickClose() {
        // The overlay is removed before the listener runs, so the listener sees it gone.
        remove();
        if (this.listener != null) {
            listener.onClose();
        }
    }

    @OnClick
    public void onClickShare() {
        remove();
        if (this.listener != null) {
            listener.onShare(video);
        }
    }

    /**
     * Callbacks fired after the overlay has removed itself. onShare receives the video passed to
     * show.
     */
    public interface UnlockListener {

        void onShare(AlbumVideo video);

        void onClose();
    }
}

/*
 * A full-screen zoomable picture page. setPicture records a URL and hands it to the image loader
 * for the PhotoView, and the long-press, save and share actions all start from that URL. A long
 * press decodes the loader's cached file on the thread pool and, if a QR code is found, posts back
 * to the main thread to offer a sheet that opens the decoded text in a web view. Saving adds the
 * cached file to the media store on the pool, and sharing passes the URL to the listener.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.Clearable;
import cn.cydevex.ui.UiUtil;
import cn.cydevex.ui.widget.XCEditSheet;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.Result;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.zxing.ZxingUtil;
import com.obvalia.utils.file.MediaFiles;

import java.io.File;
import java.util.ArrayList;

public class ViewZoomAndCover extends FrameLayout implements Clearable, View.OnLongClickListener {

    private ImageView loadingIcon;
    private RotateAnimation rotateAnimation;

    private Context context;
    private PhotoView photoView;
    private String pictureUrl;
    private OnShareButtonClick shareListener;
    private View progressView;

    /**
     * Views must be found before listeners are bound, and the progress view starts hidden. When
     * the flag is set, a tap on the photo finishes the hosting activity if the context is one.
     */
    public ViewZoomAndCover(Context context, boolean shareable, OnShareButtonClick listener) {
        super(context);
        this.context = context;
        this.shareListener = listener;
        initViews();
        bindListeners();
        progressView.setVisibility(GONE);
        if (shareable) {
            photoView.setOnViewTapListener((view, x, y) -> {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    private void initAnimation() {
        // Spins a full turn around its own centre every 1500 ms at constant speed, repeating
        // without end.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.j, this);
        photoView = findViewById(R.id.C);
        loadingIcon = findViewById(R.id.g);
        progressView = findViewById(R.id.z);
        initAnimation();
    }

    /**
     * Hides both indicators and stops any spin still running on the icon.
     */
    private void hideLoading() {
        progressView.setVisibility(GONE);
        loadingIcon.setVisibility(INVISIBLE);
        loadingIcon.clearAnimation();
    }

    /**
     * Runs on the main thread. A null result means no code was found, so no sheet is shown.
     */
    private void showQrCodeMenu(Result result, ArrayList items) {
        if (result != null) {
            // item id 1: open the decoded QR code content in the web view
            items.add(new XCEditSheet.Item(1, getContext().getString(R.string.d)));
            // The cast to Activity holds because onLongClick starts the decode only for an
            // Activity context.
            XCEditSheet.show((Activity) getContext(), null, items, id -> {
                if (1 == id) {
                    ARouter.getInstance().build("/webview/web/webview").withString("url", result.getText()).navigation();
                }
            });
        }
    }

    /**
     * Runs on a pool thread. Decoding and parsing stay off the main thread, and only the result is
     * posted back because the sheet touches views.
     */
    private void decodeQrCode(String cachePath, ArrayList items) {
        Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
        Result result = ZxingUtil.parseQrCode(bitmap);
        new Handler(Looper.getMainLooper()).post(() -> showQrCodeMenu(result, items));
    }

    private void onSaveButtonClick(View view) {
        Activity acitivty = UiUtil.getActivity(view);
        // Skips saving once the activity is gone.
        if (RendaVelBaseActivity.Companion.isActivityDestroyed(acitivty)) {
            return;
        }
        savePicture();
    }

    private void onShareClick(View view) {
        if (shareListener != null) {
            shareListener.onShare(pictureUrl);
        }
    }

    private void saveToGallery(File file) {
        if (context == null) {
            return;
        }

        // Called from a pool thread with the cached file.
        MediaFiles.addToMediaStore(context, file);
    }

    private void bindListeners() {
        photoView.setOnLongClickListener(this);
        findViewById(R.id.v).setOnClickListener(view -> onSaveButtonClick(view));
        findViewById(R.id.x).setOnClickListener(view -> onShareClick(view));
    }

    private void savePicture() {
        if (!TextUtils.isEmpty(pictureUrl)) {
            // Saves the image loader's cached copy rather than fetching the URL again. The toast
            // appears right after the copy is queued, not when it completes.
            String cachePath = ImageLoadUtil.instance.getImageLoader().getCachePath(pictureUrl);
            File diskCacheTarget = new File(cachePath);
            ThreadPool.getExecutor().execute(() -> saveToGallery(diskCacheTarget));
            RendavelToastUtils.instance.showLongToast(context.getString(R.string.i));
        }
    }

    public void showLoading() {
        progressView.setVisibility(VISIBLE);
    }

    public void setPicture(String picture) {
        // Any loading indicator is hidden before the new image is requested.
        clear();
        pictureUrl = picture;
        hideLoading();
        ImageLoadUtil.instance.getImageLoader().displayImage(picture, photoView);
    }

    @Override
    public void clear() {
        // Only the URL is forgotten; the shown image stays in the PhotoView.
        if (pictureUrl != null) {
            pictureUrl = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    @Override
    public boolean onLongClick(View v) {
        // pictureUrl may already be cleared here. An empty cache path or a non-Activity context
        // leaves the long press unconsumed.
        String cachePath = ImageLoadUtil.instance.getImageLoader().getCachePath(pictureUrl);
        if (!TextUtils.isEmpty(cachePath) && getContext() instanceof Activity) {
            ArrayList<XCEditSheet.Item> items = new ArrayList<>();
            // The empty list gets the QR action later, on the main thread.
            ThreadPool.getExecutor().execute(() -> decodeQrCode(cachePath, items));
            return true;
        }
        return false;
    }

    public interface OnShareButtonClick {
        void onShare(String url);
    }
}

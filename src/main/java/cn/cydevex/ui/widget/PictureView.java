/*
 * Image view that shows a Picture either as is or blurred, and can optionally measure itself as a
 * square. showPicture resets prior state, then either loads an already downloaded file at once or,
 * for pictures reporting isLocal, registers as a listener and starts a download whose onComplete
 * loads the file. Blurring runs on a background thread, and each run takes a new blurJob number. A
 * result is kept only if blur is still on and no newer job has started. reset, called for each new
 * picture and on detach, clears the bitmaps and drops the download listener.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cydevex.common_lib.R;

import com.obvalia.image.Picture;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.dialog.blur.FastBlurHelper;

public class PictureView extends ImageView implements Picture.PictureDownloadListener {
    private Picture picture;
    private Picture downloadingPicture;
    private boolean blurEnabled;
    private Context context;
    private Bitmap blurredBitmap;
    private Bitmap localBitmap;
    private boolean square;
    /**
     * Number of the latest blur request; a finished job with a different number is stale.
     */
    private int blurJob;

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        setPictureScaleType(ScaleType.CENTER_CROP);
    }

    private void applyBlur(final Bitmap bitmap) {
        // Incremented, then captured as final so the callback can compare it with the current
        // counter.
        final int job = ++blurJob;
        new ThreadPool() {
            private Bitmap result;

            @Override
            protected void onBackground() {
                result = FastBlurHelper.blur(bitmap, 50, false);
            }

            @Override
            protected void onMainThread() {
                // Blur was turned off while this job ran, by reset or a new picture, or a newer
                // blur job started, so the result is thrown away.
                if (!blurEnabled || job != blurJob) {
                    LogEx.d("has clear when blur finish");
                    if (result != null) {
                        // A stale result is recycled at once because nothing else refers to it.
                        result.recycle();
                    }
                    return;
                }
                if (result != null) {
                    // Kept in a field so the next reset can recycle it.
                    blurredBitmap = result;
                    setImageBitmap(blurredBitmap);
                }
            }
        }.start();
    }

    private void reset() {
        // Clearing this first makes any blur job still running discard its result.
        blurEnabled = false;
        picture = null;
        localBitmap = null;
        // The view stops drawing the blurred bitmap before that bitmap is recycled, so a recycled
        // bitmap is never drawn.
        setImageBitmap(null);
        recycleBlurredBitmap();
        cancelDownload();
    }


    private void readAttributes(AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.PictureView);
        // Defaults to false when the attribute is absent.
        square = a.getBoolean(R.styleable.PictureView_square, false);
        a.recycle();
    }


    private void recycleBlurredBitmap() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    private void cancelDownload() {
        if (downloadingPicture != null) {
            // Unregistering keeps a late onComplete from loading an old picture into this view.
            downloadingPicture.removeListener(this);
            downloadingPicture = null;
        }
    }

    private void setLocalFileImage(Picture p) {
        localBitmap = p.loadBitmap();
        if (localBitmap != null) {
            if (blurEnabled) {
                applyBlur(localBitmap);
                // Only the blurred result is displayed, so the sharp bitmap is not kept.
                localBitmap = null;
            } else {
                setImageBitmap(localBitmap);
            }
        }
    }

    @Override
    public void onComplete(Picture p, boolean complete, int missionState, String desc) {
        // Incomplete callbacks are ignored, and the listener stays registered until completion or
        // reset.
        if (complete) {
            setLocalFileImage(p);
            cancelDownload();
        }
    }

    public void showPicture(Picture picture, boolean blur) {
        // The same picture with the same blur flag is a no-op, so repeated binds do not restart
        // downloads or blurs.
        if (this.picture == picture && this.blurEnabled == blur) {
            return;
        }
        // reset clears picture and blurEnabled, so the new values must be assigned after it.
        reset();
        this.picture = picture;
        this.blurEnabled = blur;
        if (this.picture == null) {
            return;
        }
        if (picture.isDownloaded()) {
            setLocalFileImage(picture);
        } else {
            if (picture.isLocal()) {
                downloadingPicture = picture;
                picture.addListener(this);
                picture.download(context, false);
            }
        }

        // Placeholder: blur mode shows the picture's own blur bitmap until applyBlur's result
        // replaces it. Otherwise the default bitmap shows only if no local bitmap was loaded.
        if (blurEnabled) {
            setImageBitmap(picture.getBlurBitmap());
        } else if (localBitmap == null) {
            setImageBitmap(picture.getDefaultBitmap());
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!square) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int fixedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fixedHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode != heightMode) {
            // An UNSPECIFIED side has no usable size, so it copies the other side.
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                fixedWidth = fixedHeight;

            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                fixedHeight = fixedWidth;
            } else {
                // Example: width EXACTLY 300 and height AT_MOST 500 have different modes, neither
                // UNSPECIFIED, so both become 300.
                fixedWidth = Math.min(fixedWidth, fixedHeight);
                fixedHeight = fixedWidth;
            }

        } else {
            // Equal modes: both take the smaller size, so 200 and 400 give 200 by 200.
            fixedWidth = Math.min(fixedWidth, fixedHeight);
            fixedHeight = fixedWidth;
        }
        setMeasuredDimension(fixedWidth, fixedHeight);
    }

    public void setData(Picture picture) {
        showPicture(picture, false);
    }

    /**
     * Setter to use instead of the deprecated setScaleType override; both apply the type the same
     * way.
     */
    public void setPictureScaleType(ScaleType type) {
        super.setScaleType(type);
    }

    @Deprecated
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }
}

/*
 * Shows one catalog row for a Bucket, with its thumbnail, display name, item count and a highlight
 * when it is the selected bucket. bind fills the row and asks the shared loader for a thumbnail,
 * passing the bucket as the cookie and this row as the listener. When the loader calls back, the
 * row shows the bitmap only if it is still bound to that same bucket, because a recycled row may
 * already be showing another one.
 */
package cn.obvalia.picture.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.picture.model.Bucket;
import cn.obvalia.picture.utils.AsyncThumbnailLoader;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public class PictureCatalogItem extends LinearLayout implements AsyncThumbnailLoader.AsyncThumbnailLoaderListener {
    private ImageView thumbnailView;
    private TextView displayNameView;
    private TextView countView;
    private AsyncThumbnailLoader thumbnailLoader;

    /**
     * The bucket this row currently shows; onThumbnailLoaded compares it with the loader's cookie.
     */
    private Bucket bucket;

    public PictureCatalogItem(Context context, AsyncThumbnailLoader asyncThumbnailLoader) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_picture_catalog_item, this, true);
        thumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);
        displayNameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_count);
        this.thumbnailLoader = asyncThumbnailLoader;
    }

    @Override
    public void onThumbnailLoaded(Object cookie, Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }

        // Identity check for recycled rows: if the row moved from bucket A to bucket B while A's
        // thumbnail was loading, A's result arrives with cookie A, which is not B, so it is
        // dropped.
        if (bucket != cookie) {
            return;
        }

        // The bitmap is cropped to a rounded square using a 3 dp value converted to pixels for
        // this context's screen density.
        bitmap = BitmapUtil.cropToRoundedSquare(bitmap, AndroidPlatformUtil.dpToPx(3.f, getContext()), false);
        this.thumbnailView.setImageBitmap(bitmap);

    }

    public void bind(Bucket bucket, int selectedBucketId, boolean videoMode) {
        this.bucket = bucket;
        // Clears the previous bucket's image so a reused row stays blank until its own thumbnail
        // arrives.
        this.thumbnailView.setImageBitmap(null);
        this.thumbnailLoader.loadThumbnail(this.bucket, videoMode, this.bucket.getLastMediaId(), this.bucket.getLastMediaPath(), this);

        this.displayNameView.setText(this.bucket.getDisplay());
        // Formats the count with the default locale, so a count of 12 shows as "(12)".
        this.countView.setText(String.format(Locale.getDefault(), "(%d)", this.bucket.getPictureCount()));

        if (selectedBucketId == this.bucket.getBucketId()) {
            setBackgroundResource(R.color.catalog_item_selected);
        } else {
            setBackgroundResource(R.drawable.bg_catalog_item);
        }
    }
}

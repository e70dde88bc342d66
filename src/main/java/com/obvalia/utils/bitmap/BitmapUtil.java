/*
 * Static helpers that decode, resize, crop, rotate, mask and save Android bitmaps, and find
 * MediaStore content URIs for image and video paths. The decode helpers first run a bounds-only
 * pass to read the pixel size. They pick an inSampleSize from that size and then decode for real.
 * The decoded bitmap then goes through centerCropSquare, rotateBitmap or rotateAndScale, using the
 * angle readExifRotation reads from the file. The rounded and circular helpers paint a shape onto
 * a transparent ARGB_8888 canvas, then draw the source with SRC_IN, so only pixels inside the
 * shape remain.
 */
package com.obvalia.utils.bitmap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.FileIo;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    public static int maxSize = 800;

    /** Bytes the bitmap takes in memory (the size a bitmap cache counts). */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Returns an empty array, not null, for a null or recycled bitmap, so callers can test the
     * length. PNG is lossless, so the encoder ignores the quality value 100.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new byte[0];
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Close the stream
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch exists only because close
            // declares IOException.
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteArray;
    }

    /**
     * Decodes src with a sample size taken from targetSize, applies the EXIF rotation, shrinks the
     * shorter side to targetSize and writes a quality-75 JPEG to dst. It returns false when
     * decoding fails and otherwise returns what saveBitmapToFile returns. A targetSize of zero or
     * less skips both subsampling and scaling, so only rotation is applied.
     */
    public static boolean scaleFileToJpeg(File src, File dst, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (targetSize > 0) {
            // This first pass only fills outWidth and outHeight; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            decodeFileSafely(src.getPath(), options);
            LogEx.verbose("src width: " + options.outWidth + ", height: " + options.outHeight);
            options.inJustDecodeBounds = false;
            // Integer division of the shorter side: 4000x3000 with targetSize 1000 gives 3000 /
            // 1000 = 3. The decoder may round this down to a power of two, and rotateAndScale then
            // brings the shorter side to exactly targetSize.
            options.inSampleSize = Math.min(options.outWidth, options.outHeight)
                    / targetSize;
            LogEx.verbose("inSampleSize: " + options.inSampleSize);
        }

        Bitmap bitmap = decodeFileSafely(src.getPath(), options);
        if (bitmap == null) {
            LogEx.warn("decodeFile failed");
            return false;
        }
        // Scaling in rotateAndScale only shrinks, so an image already smaller than targetSize
        // keeps its size. Passing recycle false leaves the decoded bitmap unrecycled.
        bitmap = rotateAndScale(bitmap, readExifRotation(src.getPath()), targetSize, false);
        boolean ret = saveBitmapToFile(bitmap, dst, Bitmap.CompressFormat.JPEG, 75);
        LogEx.verbose("dst width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight()
                + ", size: " + dst.length());
        return ret;
    }

    /**
     * Returns a copy of bitmap fitted into width x height with rounded corners of the given
     * radius. CENTER_INSIDE keeps the whole image and shrinks the output to the scaled size, so
     * the result can be smaller than requested. Any other scale type fills width x height and
     * trims the overflow evenly from both sides. Returns null on bad input or when allocation or
     * drawing throws one of the caught errors.
     */
    public static Bitmap toRoundedCornersScaled(Bitmap bitmap, int width, int height, int radius,
                                                ImageView.ScaleType scaleType) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Rect dstRect = new Rect();
        Rect srcRect = new Rect();
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float scaleX = (float) width / srcWidth;
        float scaleY = (float) height / srcHeight;
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // Example: a 400x200 source into 100x100 gives scales 0.25 and 0.5; the minimum, 0.25,
            // makes a 100x50 output.
            float scale = Math.min(scaleY, scaleX);
            srcRect.set(0, 0, srcWidth, srcHeight);
            dstRect.set(0, 0, (int) (srcWidth * scale), (int) (srcHeight * scale));
        } else {
            // 居中裁剪
            float scale = Math.max(scaleY, scaleX);
            // The source region is the target size divided by the larger scale. For 400x200 into
            // 100x100 the scale is 0.5, so the crop is 200x200 with left (400 - 200) / 2 = 100 and
            // top 0.
            int cropWidth = (int) (width / scale);
            int cropHeight = (int) (height / scale);
            int left = (srcWidth - cropWidth) / 2;
            int top = (srcHeight - cropHeight) / 2;
            srcRect.set(left, top, cropWidth + left, cropHeight + top);
            dstRect.set(0, 0, width, height);
        }
        try {
            Bitmap result = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The canvas starts fully transparent. The rounded rect is painted first as a mask,
            // and SRC_IN then keeps bitmap pixels only where that mask is opaque.
            canvas.drawARGB(0, 0, 0, 0);
            // Only this colour's alpha matters; SRC_IN replaces the mask colour with the source
            // pixels.
            paint.setColor(0xffff0000);
            RectF rectF = new RectF(dstRect);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            return result;
        } catch (OutOfMemoryError e) {
            Log.e("BitmapUtil", "oom: " + e);
            return null;
        } catch (NullPointerException e) {
            Log.e("BitmapUtil", "Null: " + e);
            return null;
        } catch (IllegalStateException e) {
            Log.e("BitmapUtil", "illegalState\uff1a" + e);
            return null;
        }
    }

    /**
     * Grabs one frame from a video and sizes it by kind. MINI_KIND caps the longer side at 512
     * pixels and keeps the aspect ratio. MICRO_KIND centre-crops to 96x96. Any other kind returns
     * the frame unchanged. Returns null when no frame is read.
     */
    public static Bitmap getVideoThumbnail(Context context, String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Paths under the app's download directory are opened directly. Other paths are
            // resolved to a MediaStore content URI and opened read-only through a file descriptor.
            if (filePath.startsWith(AppStoragePaths.getDownloadDir())) {
                retriever.setDataSource(filePath);
            } else {
                Uri videoUri = getVideoUriByPath(context, filePath);
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(videoUri
                        , "r")) {
                    // Exceptions from opening or setting this source are printed and swallowed,
                    // and execution continues to getFrameAtTime.
                    retriever.setDataSource(pfd.getFileDescriptor(), 0, 576460752303423487L);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            // A negative time lets the retriever return any frame it considers representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
            // 读取失败时返回 null
        } finally {
            try {
                // Release runs whether or not a frame was read, and any error it raises is
                // ignored.
                retriever.release();
            } catch (RuntimeException ignored) {
            } catch (IOException e) {
            }
        }

        if (bitmap == null) {
            return null;
        }

        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                // Example: a 1920x1080 frame gives a scale of 512 / 1920, which becomes 512x288
                // after rounding.
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size frame once the
            // thumbnail is made.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Catches every Throwable, including OutOfMemoryError, logs it and returns null. When
     * inJustDecodeBounds is set, null is also the normal result, and the caller reads the size
     * from options.
     */
    public static Bitmap decodeFileSafely(String pathName, BitmapFactory.Options options) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(pathName, options);
        } catch (Throwable e) {
            LogEx.error(e.toString());
        }
        return bm;
    }

    /**
     * Renders a drawable at its intrinsic size. Opaque drawables use RGB_565 at two bytes per
     * pixel; anything else uses ARGB_8888 so transparency is kept. Drawables with no intrinsic
     * size report -1, which createBitmap rejects with an exception.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int WIDTH = drawable.getIntrinsicWidth();
        int HEIGHT = drawable.getIntrinsicHeight();
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, config);

        Canvas localCanvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay changed after this method
        // returns.
        drawable.setBounds(0, 0, WIDTH, HEIGHT);
        drawable.draw(localCanvas);

        return bitmap;
    }

    /**
     * 方法描述：把 View 另存为 Bitmap
     */
    public static Bitmap viewToBitmap(Resources res, View view) {
        // Clears any old cache, then measures with UNSPECIFIED specs so the view takes its wanted
        // size whatever its parent. It lays the view out at that size and returns the
        // drawing-cache bitmap built from that layout.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(res, view.getDrawingCache(true));
        return bitmapDrawable.getBitmap();
    }

    /**
     * Cuts the largest centred square out of source. If its side exceeds edge it is shrunk to
     * exactly edge; smaller squares are returned at full size and never enlarged.
     */
    public static Bitmap centerCropSquare(Bitmap source, float edge) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        // 1. 计算裁剪区域
        int x, y, size;
        if (srcWidth > srcHeight) { // 宽度大于高度，以高度为边长裁剪
            size = srcHeight;
            // Example: 800x600 gives size 600, x = (800 - 600) / 2 = 100 and y = 0.
            x = (srcWidth - size) / 2;
            y = 0;
        } else { // 高度大于等于宽度，以宽度为边长裁剪
            size = srcWidth;
            x = 0;
            y = (srcHeight - size) / 2;
        }

        // 2. 创建中心正方形 Bitmap
        Bitmap square;

        // 3. 边长大于设定值时进行缩放
        float scale = edge / size;
            // Example: a 600 square with edge 300 gives scale 0.5 and a 300x300 result. The filter
            // flag is false, so this scaling uses nearest-neighbour sampling.
            if (scale < 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                square =  Bitmap.createBitmap(source, x , y, size, size, matrix, false);
        } else {
                // When the region covers all of an immutable source, createBitmap can return
                // source itself rather than a new bitmap.
                square = Bitmap.createBitmap(source, x, y, size, size);
            }
        return square;
    }

    /**
     * Returns null instead of throwing when the resource cannot be loaded, for example for an
     * unknown ID. The null theme means theme attributes are not resolved.
     */
    public static Drawable loadDrawable(Context context, int drawableID) {
        Drawable logo = null;
        try {
            logo = context.getResources().getDrawable(drawableID, null);
        } catch (Throwable e) {

        }
        return logo;
    }

    /**
     * Maps the EXIF orientation tag to the degrees of rotation needed for upright display. A
     * missing tag and the mirrored orientations all fall through to 0, so flipped images are not
     * corrected.
     */
    public static int getExifRotation(ExifInterface exif) {
        int orientationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientationValue != -1) {
            switch (orientationValue) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals path and builds its content URI
     * from the _ID. If no row is found but the file exists, it inserts a new row for the path and
     * returns the URI from insert. Otherwise it returns null.
     */
    public static Uri getImageUriByPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path},
                null);

        // The cursor is closed on each exit path, including before the insert, since insert does
        // not need it.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            if (columnIndex >= 0) {
                int imageId = cursor.getInt(columnIndex);

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
            }
        } else if (new File(path).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            if (cursor != null) {
                cursor.close();
            }
            // ContentResolver.insert can return null, and that null is passed straight to the
            // caller.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        return null;
    }

    /**
     * Decodes an image from a content URI into a square with a side of at most scaleSize, rotated
     * by EXIF. The stream is opened twice because the bounds pass consumes the first one. Returns
     * null for a null URI, a failed decode or any exception.
     */
    public static Bitmap decodeUriScaled(Context context, Uri uri, final float scaleSize) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            FileIo.closeQuietly(in);

            o.inJustDecodeBounds = false;
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            // The larger side divided by scaleSize, truncated. Example: 3000x2000 with scaleSize
            // 500 gives 6. The decoder rounds that down to 4, giving 750x500, and centerCropSquare
            // keeps a 500x500 centre.
            int scale = (int) Math.max(
                    o.outWidth / scaleSize,
                    o.outHeight / scaleSize);
            o.inSampleSize = scale;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in, null, o);
            if (bmp == null) {
                return null;
            }

            bmp = centerCropSquare(bmp, scaleSize);
            // uri.getPath() is only the path part of the URI, which readExifRotation treats as a
            // file path; any failure there gives rotation 0.
            return rotateBitmap(bmp, BitmapUtil.readExifRotation(uri.getPath()));
        } catch (Exception e) {
            return null;
        } finally {
            FileIo.closeQuietly(in);
        }

    }

    /**
     * Follows the same steps as decodeUriScaled but reads a file path: a bounds pass, a sample
     * size from the larger side, an RGB_565 decode, a centred square no larger than scaleSize,
     * then EXIF rotation. Returns null for a null path or a failed decode.
     */
    public static Bitmap loadScaledBitmap(String path, final float scaleSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        o.inJustDecodeBounds = false;
        // RGB_565 halves memory compared with ARGB_8888 but drops the alpha channel.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        int scale = (int) Math.max(
                o.outWidth / scaleSize,
                o.outHeight / scaleSize);
        o.inSampleSize = scale;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        if (bmp == null) {
            return null;
        }
        bmp = centerCropSquare(bmp, scaleSize);
        return rotateBitmap(bmp, BitmapUtil.readExifRotation(path));
    }

    /**
     * Any failure to open or parse the file, a missing file included, yields 0, so callers simply
     * skip rotation.
     */
    public static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            return getExifRotation(exif);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获得圆角图片的方法
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float roundPx) {
        // Uses the same SRC_IN mask as toRoundedCornersScaled but keeps the bitmap's own size;
        // roundPx is the corner radius in pixels.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap roundCornerBitmap =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (roundCornerBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundCornerBitmap;
    }

    /**
     * bitmap must be non-null. Images no taller than maxHeight are rounded as they are; taller
     * ones are first scaled to height maxHeight with width kept in proportion.
     */
    public static Bitmap toRoundedThumbnail(Bitmap bitmap, float roundPx, int maxHeight) {
        if (bitmap.isRecycled()) {
            return null;
        }

        int height = bitmap.getHeight();
        if (height <= maxHeight) {
            return toRoundedCorners(bitmap, roundPx);
        }

        int width = bitmap.getWidth();
        // Example: 600x1200 with maxHeight 300 gives 600 * 300 / 1200 = 150, so the thumbnail is
        // 150x300.
        int twidth = width * maxHeight / height;
        Bitmap corner = toRoundedCorners(ThumbnailUtils.extractThumbnail(bitmap, twidth, maxHeight),
                roundPx);
        return corner;
    }

    /**
     * Video counterpart of getImageUriByPath, applying the same lookup, insert-if-the-file-exists
     * and null rules to the video table.
     */
    public static Uri getVideoUriByPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{path},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            if (columnIndex >= 0) {
                int imageId = cursor.getInt(columnIndex);

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + imageId);
            }
        } else if (new File(path).exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            if (cursor != null) {
                cursor.close();
            }
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        return null;
    }

    /**
     * Pixel count above which decodeFileRotated forces at least 2x subsampling.
     */
    private static final int MAX_PIXELS_OPENGL_THUMBNAIL = 4194304; //2048x2048

    /**
     * Decodes a file as RGB_565 and applies EXIF rotation. When sampleWidth is positive it
     * subsamples so the width is about sampleWidth. It halves the image when it would otherwise
     * exceed MAX_PIXELS_OPENGL_THUMBNAIL. Returns null when decoding fails or runs out of memory.
     */
    public static Bitmap decodeFileRotated(String pathName, int sampleWidth) {
        if (pathName == null) {
            return null;
        }
        Bitmap bm = null;

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        //只解析尺寸，不把像素载入内存
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        if (sampleWidth > 0) {
            // Example: width 4000 with sampleWidth 1000 gives 4. A sampleWidth larger than the
            // width gives 0, which the decoder treats as 1.
            opts.inSampleSize = opts.outWidth / sampleWidth;
        }

        // Example: 3000x2000 with no sampleWidth leaves inSampleSize at 0 with 6,000,000 pixels,
        // above the limit, so it decodes at half size, 1500x1000.
        if (opts.inSampleSize < 2 && opts.outWidth * opts.outHeight > MAX_PIXELS_OPENGL_THUMBNAIL) {
            LogEx.warn("outWidth: " + opts.outWidth + ", outHeight: " + opts.outHeight + ", exceeded: "
                    + MAX_PIXELS_OPENGL_THUMBNAIL);
            opts.inSampleSize = 2;
        }

        opts.inJustDecodeBounds = false; //决定真正的加载图片
        try {
            bm = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            LogEx.error(e.toString());
        }

        int rotation = readExifRotation(pathName);
        if (bm != null && rotation != 0) {
            bm = rotateBitmap(bm, rotation);
        }
        return bm;
    }

    /**
     * Returns a new rotated copy, drawn with bilinear filtering. It returns the input itself when
     * rotate is 0, bitmap is null, allocation runs out of memory or createBitmap hands back the
     * same object. The input is never recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (rotate == 0 || bitmap == null) {
            return bitmap;
        }

        Matrix m = new Matrix();
        m.setRotate(rotate);
        Bitmap newBitmap;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
        if (newBitmap != null && bitmap != newBitmap) {
            return newBitmap;
        }
        return bitmap;
    }

    /**
     * Applies rotation and a shrink-only scale in one createBitmap call. scale is the wanted
     * length of the shorter side, not a factor: 2000x1500 with scale 750 gives factor 0.5 and a
     * 1000x750 result. Factors of 0.99 or more and non-positive scales leave the size unchanged.
     * recycle frees the input only when a distinct bitmap is returned.
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int rotate, float scale, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        boolean changed = false;
        Matrix matrix = new Matrix();
        if (rotate != 0) {
            // setRotate resets the matrix, so it must come before postScale, which then scales the
            // rotated image.
            matrix.setRotate(rotate);
            changed = true;
        }

        float orignalScale = scale / (float)Math.min(bitmap.getWidth(), bitmap.getHeight());
        if ((orignalScale > 0) && (orignalScale < 0.99)) { //只是使图片变小，而不能变大
            matrix.postScale(orignalScale, orignalScale);
            changed = true;
        }
        if (!changed) {
            return bitmap;
        }

        try {
            Bitmap newBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (newBitmap != null && bitmap != newBitmap) {
                if (recycle) {
                    bitmap.recycle();
                }

                return newBitmap;
            }
        } catch (OutOfMemoryError ignored) {
        }

        return bitmap;
    }

    /**
     * Deletes any existing file at dstFile, writes the compressed bitmap and returns what compress
     * returns. Returns false for a null bitmap or when the file cannot be opened, for example when
     * its directory is missing. A close error is only logged and does not change the result.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File dstFile, Bitmap.CompressFormat format,
                                           int quality) {
        if (bitmap == null) {
            return false;
        }

        //首先删除原来的文件
        if (dstFile.isFile()) {
            dstFile.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(dstFile);
        } catch (FileNotFoundException e) {
            LogEx.warn(e.toString());
            return false;
        }
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                LogEx.warn(e.toString());
            }
        }
    }

    /**
     * DrawableCompat.wrap can return a different object from the one passed in, so callers must
     * use the returned drawable for the tint to show.
     */
    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    /**
     * Masks the largest square of the bitmap to a circle whose radius is half the shorter side, on
     * a transparent ARGB_8888 bitmap. With recycle true, the source is recycled after drawing and
     * also when allocation throws OutOfMemoryError.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        //圆形半径
        float circleSize = 0;
        Rect srcRect;
        float left = 0.0f;
        float top = 0.0f;
        float right = 0.0f;
        float bottom = 0.0f;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int bitmapSize = bitmapWidth;
        // Portrait and square images keep the top of the image, since the square spans rows 0 to
        // width. Landscape images are centred horizontally: 400x300 gives left 50 and right 350.
        if (bitmapWidth <= bitmapHeight) {
            circleSize = bitmapWidth / 2;
            right = bitmapWidth;
            bottom = bitmapWidth;
        } else {
            circleSize = bitmapHeight / 2;
            left = (bitmapWidth - bitmapHeight) / 2;
            top = 0;
            right = bitmapWidth - left;
            bottom = bitmapHeight;
            bitmapSize = bitmapHeight;
        }
        Bitmap result;
        try {
            result =
                    Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            if (recycle) {
                bitmap.recycle();
            }
            return null;
        }
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        srcRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect drawRect = new Rect((int) 0.0f, (int) 0.0f, (int) bitmapSize, (int) bitmapSize);
        RectF rectF = new RectF(drawRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A square rounded rect whose corner radius is half its side draws as a circle.
        canvas.drawRoundRect(rectF, circleSize, circleSize, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, drawRect, paint);
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Crops the largest square, centred on both axes unlike toCircleBitmap, and rounds its corners
     * by radius. source must be non-null. When recycle is true it is recycled after drawing.
     */
    public static Bitmap cropToRoundedSquare(Bitmap source, int radius, boolean recycle) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        Paint paint = new Paint();
        Rect srcRect = new Rect();
        // Example: 300x500 gives size 300 and srcRect (0, 100) to (300, 400).
        srcRect.left = (source.getWidth() - size) / 2;
        srcRect.top = (source.getHeight() - size) / 2;
        srcRect.right = srcRect.left + size;
        srcRect.bottom = srcRect.top + size;
        RectF dstRectF = new RectF(0, 0, size, size);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(dstRectF, radius, radius, paint); // 绘制圆角矩形作为裁剪遮罩

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置混合模式
        canvas.drawBitmap(source, srcRect, dstRectF, paint); // 绘制图像

        if (recycle) {
            source.recycle();
        }

        return squareBitmap;
    }
}

/*
 * Decodes image files on a message thread into bitmaps no larger than a requested size, turned
 * upright according to their EXIF orientation. Each result goes back through a Handler to the
 * listener, on the thread that built the loader. Each request travels as one Info object:
 * handleMessage2 fills in its bitmap on the worker and sends it on, and CallbackHandler delivers
 * it and then drops the bitmap reference.
 */
package com.obvalia.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;

import com.obvalia.image.Util;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.MessageThread;

/**
 * 异步加载图片并压缩的工具类
 *
 */
public class AsyncImageLoader extends MessageThread {
    public interface Listener {
        public void onImageLoaded(Object tag, Bitmap bitmap);
    }

    private static class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            final Info info = (Info) msg.obj;
            LogEx.d("path: " + info.path + ", cost millis: "
                    + (System.currentTimeMillis() - info.startTime));
            info.listener.onImageLoaded(info.tag, info.bitmap);
            info.bitmap = null;
        }
    }

    private final CallbackHandler handler = new CallbackHandler();

    private static class Info {
        Listener listener;
        Bitmap bitmap;
        Object tag;
        int size;
        String path;
        /**
         * Set when the request object is created, so the logged cost covers both queueing and
         * decoding.
         */
        long startTime = System.currentTimeMillis();
    }

    @Override
    protected void handleMessage2(Message msg) {
        final Info info = (Info) msg.obj;

        // Stays 0 when the file has no readable EXIF data or an orientation other than the three
        // rotations.
        int rotate = 0;
        try {
            final ExifInterface e = new ExifInterface(info.path);
            int orientation = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
            }
        } catch (Exception e) {
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, opt);
        opt.inJustDecodeBounds = false;
        // Integer division gives the sample factor. A 4000x3000 file with size 1000 gives max(4,
        // 3) = 4 and decodes at about 1000x750. A file smaller than size gives 0, which the
        // decoder treats as 1. size must not be 0.
        int scale = Math.max(opt.outWidth / info.size, opt.outHeight / info.size);
        opt.inSampleSize = scale;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            info.bitmap = BitmapFactory.decodeFile(info.path, opt);
            info.bitmap = Util.rotateAndScale(info.bitmap, rotate, info.size, true);
        } catch (OutOfMemoryError e) {
            LogEx.error(e.toString());
        }
        // After an out-of-memory error or an unreadable file the bitmap is null, and the listener
        // still receives null.
        if (info.bitmap == null) {
            LogEx.error("decodeFile failed, path: " + info.path);
        }
        final Message m = Message.obtain();
        m.obj = info;
        handler.sendMessage(m);
    }
}

/*
 * Prepares and sends picture files. saveThumbnail writes a small JPEG preview of a local image.
 * uploadPicture reads a picture message's JSON, uploads the original image file through the shared
 * ImServerHelper and reports the outcome through an OnUploadPicture callback.
 */
package cn.weldalor.im.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import cn.weldalor.im.util.ImServerHelper;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureMessageTask {

    /**
     * Returns the result of writing the thumbnail to tinyFile as JPEG at quality 100. A
     * bounds-only pass first supplies the dimensions, then the source is decoded at full size.
     */
    public static boolean saveThumbnail(Context context, File sourceFile, File tinyFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        Bitmap origin = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), opts);

        // Limit the aspect ratio to 2:1
        if (originHeight > 2 * originWidth) {
            originHeight = 2 * originWidth;
        } else if (originWidth > 2 * originHeight) {
            originWidth = 2 * originHeight;
        }

        // Scale so that the thumbnail fits into a 133dp square
        int maxHeight = AndroidPlatformUtil.dpToPx(133.0f, context);
        int maxWidth = AndroidPlatformUtil.dpToPx(133.0f, context);
        // Example: a 4000x1000 source is clamped to 2000x1000; if 133dp is 400px, scale is
        // min(400/1000, 400/2000) = 0.2, giving 400x200.
        float scale = maxHeight / (float) originHeight;
        float widthScale = maxWidth / (float) originWidth;
        if (scale > widthScale) {
            scale = widthScale;
        }

        // extractThumbnail scales and center-crops to the target size, so the part cut off by the
        // 2:1 clamp is trimmed evenly from both sides.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(origin, (int) (originWidth * scale), (int) (originHeight * scale));

        return BitmapUtil.saveBitmapToFile(thumbnail, tinyFile, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Uploads the file at the original path from contentJson as multipart field data with type
     * image/jpeg and returns the started task. On success, the local original is deleted before
     * the listener receives the response data as a string. On failure, the listener receives the
     * error message. listener may be null.
     */
    public static HttpTask uploadPicture(String contentJson, final OnUploadPicture listener){
        List<HttpEngine.UploadFile> files = new ArrayList<>();
        final PictureMessageContent content = new PictureMessageContent().fromJson(contentJson);
        files.add(new HttpEngine.UploadFile(new File(content.getOriginPath()), "data", "image/jpeg"));

        JSONObject param = new JSONObject();
        try {
            param.put("busstype", "rendavel_im_img");
        } catch (JSONException ex) {
            ToastUtil.showShort("");
        }

        return  ImServerHelper.getInstance().upload("/upload/oncepic", files, param, new HttpTask.Listener() {

            @Override
            public void onTaskFinish(HttpTask task1) {
                if (task1.result.success) {
                    new File(content.getOriginPath()).delete();
                    if (null != listener){
                        listener.onSuccess(task1.result.data.toString());
                    }

                } else {
                    if (null != listener){
                        listener.onFailure(task1.result.getErrorMessage());
                    }
                }
            }
        });

    }

    public interface OnUploadPicture{
        void onSuccess(String url);

        void onFailure(String errorMessage);
    }
}

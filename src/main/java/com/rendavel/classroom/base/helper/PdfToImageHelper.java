/*
 * Lets a screen pick a PDF with the system document picker, upload it to a server endpoint and
 * receive the converted page images as page-number and URL pairs. The flow is startPickPdf, then
 * onActivityResult, then convertPdf or convertPdfWithDpi. A plain background thread copies the
 * picked content into the app cache. uploadPdf is then posted back to the main looper, and its
 * completion handler parses the response and removes the cached copy. Every outcome goes through
 * notifySuccess or notifyFailure, which post to the shared main-thread handler, so callbacks
 * always run on the main looper and a null callback is silently skipped.
 */
package com.rendavel.classroom.base.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.UploadTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PDF转图片辅助类
 */
public final class PdfToImageHelper {

    /**
     * Shared by all static methods; every callback and the post-copy upload are queued on the main
     * looper through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One converted page, filled by parseResult; page defaults to 0 and url to null until set.
     */
    @Keep
    public static class PdfImageInfo implements Serializable {
        private int page;
        private String url;

        public int getPage() {
            return page;
        }

        public String getUrl() {
            return url;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * count is taken from the response's own "count" field and is not recomputed from the list
     * size, so the two can differ.
     */
    @Keep
    public static class PdfToImageResult implements Serializable {
        private int count;
        private List<PdfImageInfo> imageList;

        public int getCount() {
            return count;
        }

        public List<PdfImageInfo> getImageList() {
            return imageList;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setImageList(List<PdfImageInfo> imageList) {
            this.imageList = imageList;
        }
    }

    /**
     * Both methods are invoked on the main thread; errorCode is -1 for locally detected failures,
     * otherwise the server's code.
     */
    public interface ConvertCallback {
        void onSuccess(PdfToImageResult result);

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * 创建系统选择PDF文件的Intent
     *
     * @return Intent
     */
    public static Intent createPickPdfIntent() {
        // OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to documents that can be opened
        // as a stream, and the type filters to PDFs.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        return intent;
    }

    /**
     * 拉起系统文件选择器
     *
     * @param activity    当前页面
     * @param requestCode 选择文件请求码
     */
    public static void startPickPdf(Activity activity, int requestCode) {
        // With no activity nothing happens and no failure is reported, since there is no callback
        // here to report to.
        if (activity == null) {
            return;
        }
        // If no picker app exists the exception is only printed, so the caller never receives a
        // result for this request code.
        try {
            activity.startActivityForResult(createPickPdfIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理选择PDF后的回调，选择成功时自动触发转换
     *
     * @param context     调用上下文
     * @param requestCode 当前回调的requestCode
     * @param resultCode  当前回调的resultCode
     * @param data        当前回调Intent
     * @param expectedRequestCode 期望的requestCode
     * @param callback    转换结果回调
     * @return true代表事件被消费
     */
    public static boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data,
                                           int expectedRequestCode, ConvertCallback callback) {
        // Returning false lets the caller route results meant for other request codes elsewhere.
        if (requestCode != expectedRequestCode) {
            return false;
        }
        // A cancelled or empty pick is still reported as a failure and consumed, so callers always
        // hear back for their own request code.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            notifyFailure(callback, -1, "未选择PDF文件");
            return true;
        }
        convertPdf(context, data.getData(), callback);
        return true;
    }

    /**
     * 将选择的PDF文件上传并转换为图片
     *
     * @param context 上下文
     * @param pdfUri  选择的PDF Uri
     * @param callback 转换回调
     */
    public static void convertPdf(Context context, Uri pdfUri, ConvertCallback callback) {
        // Uses a default of "200" dpi.
        convertPdfWithDpi(context, pdfUri, "200", callback);
    }

    /**
     * 将选择的PDF文件上传并按DPI转换为图片
     *
     * @param context 上下文
     * @param pdfUri  选择的PDF Uri
     * @param dpi     转换DPI
     * @param callback 转换回调
     */
    public static void convertPdfWithDpi(Context context, Uri pdfUri, String dpi, ConvertCallback callback) {
        // The failure is posted to the main looper, so it arrives asynchronously even when called
        // on the main thread.
        if (context == null || pdfUri == null) {
            notifyFailure(callback, -1, "PDF文件为空");
            return;
        }

        // Content-resolver reads can block, so the copy runs on a fresh thread, and the upload is
        // posted back so the task is built and started on the main looper.
        new Thread(() -> {
            File pdfFile = copyUriToCacheFile(context.getApplicationContext(), pdfUri);
            if (pdfFile == null) {
                notifyFailure(callback, -1, "读取PDF文件失败");
                return;
            }
            // Passing true makes the completion handler delete this temporary cache copy.
            mainHandler.post(() -> uploadPdf(pdfFile, dpi, true, callback));
        }).start();
    }

    /**
     * 上传PDF文件到转换接口
     *
     * @param pdfFile 本地PDF文件
     * @param dpi     转换DPI
     * @param deleteAfterUpload 上传完成后是否删除本地文件
     * @param callback 转换回调
     */
    public static void uploadPdf(File pdfFile, String dpi, boolean deleteAfterUpload, ConvertCallback callback) {
        // Also usable with a caller-owned file; passing deleteAfterUpload as false leaves that
        // file in place.
        if (pdfFile == null || !pdfFile.exists()) {
            notifyFailure(callback, -1, "PDF文件不存在");
            return;
        }

        List<HttpEngine.UploadFile> uploadFileList = new ArrayList<>();
        // The PDF goes out as a single multipart part under the form field "data" with the PDF
        // MIME type.
        uploadFileList.add(new HttpEngine.UploadFile(pdfFile, "data", "application/pdf"));

        // The options JSON built from dpi is sent with the file, and the lambda runs once the
        // request finishes.
        HttpTask task = new UploadTask(
                "/aitoolmanageapi/pdf/to/images",
                null,
                uploadFileList,
                buildOptions(dpi),
                finish -> {
                    try {
                        // Success needs a non-null finish, a non-null result and its success flag;
                        // only then is data parsed.
                        if (finish != null && finish.result != null && finish.result.success) {
                            PdfToImageResult result = parseResult(finish.result.data);
                            if (result != null) {
                                notifySuccess(callback, result);
                            } else {
                                // The server reported success but no "ent" object was found, so
                                // this is surfaced as a failure carrying the server's code.
                                notifyFailure(callback, finish.result.errorCode, "PDF转图片结果为空");
                            }
                        } else {
                            // When finish or its result is missing, -1 and a generic message are
                            // used instead of server values.
                            int errorCode = finish != null && finish.result != null ? finish.result.errorCode : -1;
                            String errorMsg = finish != null && finish.result != null ? finish.result.getErrorMessage() : "PDF转图片失败";
                            notifyFailure(callback, errorCode, errorMsg);
                        }
                    } catch (Exception e) {
                        // Parsing errors are reported with the exception message, which may be
                        // null.
                        e.printStackTrace();
                        notifyFailure(callback, -1, e.getMessage());
                    } finally {
                        // This runs after every completion, whatever the outcome, so the cached
                        // copy does not outlive the request.
                        if (deleteAfterUpload && pdfFile.exists()) {
                            pdfFile.delete();
                        }
                    }
                }
        );

        try {
            // If the task cannot start, the error is reported as -1 with the exception message.
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(callback, -1, e.getMessage());
        }
    }

    /**
     * 将转换结果转换为JSONArray
     *
     * @param result 转换结果
     * @return JSONArray
     */
    public static JSONArray toJsonArray(PdfToImageResult result) {
        // Never returns null: a null result or list yields an empty array, and null entries are
        // skipped.
        JSONArray array = new JSONArray();
        if (result == null || result.getImageList() == null) {
            return array;
        }
        for (PdfImageInfo info : result.getImageList()) {
            if (info == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("page", info.getPage());
                // With org.json, putting a null url removes the key, so such an entry carries only
                // "page".
                object.put("url", info.getUrl());
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    private static JSONObject buildOptions(String dpi) {
        JSONObject options = new JSONObject();
        try {
            // A null or empty dpi falls back to "200", for example buildOptions("") gives
            // {"dpi":"200"}; the value is sent as a string.
            options.put("dpi", TextUtils.isEmpty(dpi) ? "200" : dpi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    private static PdfToImageResult parseResult(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Accepts the payload either at the top level, {"ent":{...}}, or one level down,
        // {"data":{"ent":{...}}}.
        JSONObject ent = data.optJSONObject("ent");
        if (ent == null) {
            JSONObject wrappedData = data.optJSONObject("data");
            ent = wrappedData == null ? null : wrappedData.optJSONObject("ent");
        }
        if (ent == null) {
            return null;
        }

        PdfToImageResult result = new PdfToImageResult();
        // A missing count becomes 0 through optInt.
        result.setCount(ent.optInt("count"));

        JSONArray imageListArray = ent.optJSONArray("image_list");
        List<PdfImageInfo> imageInfoList = new ArrayList<>();
        if (imageListArray != null) {
            for (int i = 0; i < imageListArray.length(); i++) {
                // Non-object entries are skipped; a missing page becomes 0 and a missing url
                // becomes optString's empty default.
                JSONObject item = imageListArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PdfImageInfo imageInfo = new PdfImageInfo();
                imageInfo.setPage(item.optInt("page"));
                imageInfo.setUrl(item.optString("url"));
                imageInfoList.add(imageInfo);
            }
        }
        // A returned result therefore always has a non-null list, possibly empty.
        result.setImageList(imageInfoList);
        return result;
    }

    private static File copyUriToCacheFile(Context context, Uri uri) {
        // Either the MIME type or the name can mark the file as a PDF, for example a null type
        // with the name "Notes.PDF" passes after lowercasing.
        String displayName = queryDisplayName(context, uri);
        String mimeType = context.getContentResolver().getType(uri);
        boolean isPdf = TextUtils.equals("application/pdf", mimeType)
                || (!TextUtils.isEmpty(displayName) && displayName.toLowerCase(Locale.US).endsWith(".pdf"));
        if (!isPdf) {
            return null;
        }

        // If the cache subdirectory cannot be created, null is returned and the caller reports a
        // read failure.
        File cacheDir = new File(context.getCacheDir(), "classroom_pdf_to_image");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }

        // The millisecond prefix keeps repeated picks of the same document from overwriting each
        // other, giving names like <millis>_notes.pdf.
        File targetFile = new File(cacheDir, System.currentTimeMillis() + "_" + sanitizeFileName(displayName));
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // openInputStream can yield null, which is treated like a read error.
            if (inputStream == null) {
                return null;
            }
            outputStream = new FileOutputStream(targetFile);
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return targetFile;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed so failed copies do not accumulate in the cache.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return null;
        } finally {
            // Closing in finally covers the success path and each early return alike.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    private static String queryDisplayName(Context context, Uri uri) {
        // Returns an empty name here, which sanitizeFileName later replaces with its default.
        if (context == null || uri == null) {
            return "";
        }

        Cursor cursor = null;
        try {
            // A null projection asks for all columns; only the first row's display name is used.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayNameIndex >= 0) {
                    return cursor.getString(displayNameIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Fall back to the last segment of the uri path
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // For example, "/docs/a/file.pdf" gives "file.pdf", while a path ending in the separator
        // is returned whole.
        int lastSeparator = path.lastIndexOf(File.separator);
        return lastSeparator >= 0 && lastSeparator < path.length() - 1
                ? path.substring(lastSeparator + 1)
                : path;
    }

    private static String sanitizeFileName(String fileName) {
        // An empty name becomes "select.pdf"; characters not allowed in file names, and line
        // breaks, become "_". ".pdf" is appended if missing, so "a:b" gives "a_b.pdf".
        String sanitized = TextUtils.isEmpty(fileName) ? "select.pdf" : fileName;
        sanitized = sanitized.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_");
        if (!sanitized.toLowerCase(Locale.US).endsWith(".pdf")) {
            sanitized = sanitized + ".pdf";
        }
        return sanitized;
    }

    /**
     * Close errors are printed and swallowed so they cannot replace the copy result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifySuccess(ConvertCallback callback, PdfToImageResult result) {
        // A null callback means the caller does not want results, so the notice is dropped.
        if (callback == null) {
            return;
        }
        // Posted even from the main thread, so onSuccess always runs in a later message.
        mainHandler.post(() -> callback.onSuccess(result));
    }

    private static void notifyFailure(ConvertCallback callback, int errorCode, String errorMsg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onFailure(errorCode, errorMsg));
    }
}

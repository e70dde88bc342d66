/*
 * Implements the UploadEngine operations as HTTP calls to baseUrl plus a fixed sub-path. Each call
 * builds a JSON parameter object and turns a failed HttpEngine result into an UploadEngine
 * exception. JSON-building and local read errors become fatal. Server failures become
 * EntireFileException or FatalUploadException, depending on the operation and the error code.
 * Every request goes out through one of the three protected post methods, so a subclass can change
 * the transport by overriding them.
 */
package com.obvalia.network.largefileupload;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUploadEngine extends UploadEngine {
    private String baseUrl;
    private HttpEngine httpEngine;
    /**
     * Shared by all instances; only when true does uploadOnce fill an empty content type from the
     * file name.
     */
    private static boolean guessMimeType = false;

    public BaseUploadEngine(String baseUrl, HttpEngine httpEngine) {
        this.baseUrl = baseUrl;
        this.httpEngine = httpEngine;
    }

    /**
     * These codes mark errors that need the whole file sent again.
     */
    private boolean isEntireFileCode(int code) {
        return  code == -2 || code == -3 || code == -4;
    }

    /**
     * Codes -2, -3 and -4 are retryable, 1000 to 1002 are not, and any other code is; for example
     * errorCode 1001 gives false and 500 gives true.
     */
    private boolean isBlockRetryable(int code) {
        if (isEntireFileCode(code)) return true;

        if (code == 1000 || code == 1001 || code == 1002) return false;
        return true;
    }

    private String buildUrl(String subPath) {
        return baseUrl + subPath;
    }

    @Override
    UploadResult uploadOnce(String busType, String filePath,String contentType)
            throws UploadEngineException {
        UploadEngineException exp;
        JSONObject param = new JSONObject();
        try {
            param.put("busstype", busType);
        } catch (JSONException e) {
            exp = new FatalUploadException(2, "JsonException:" + e.getMessage());
            throw exp;
        }

        if (TextUtils.isEmpty(contentType)
                && guessMimeType) {
            contentType = URLConnection.getFileNameMap().getContentTypeFor(filePath);
        }

        HttpEngine.UploadFile file;
        if (TextUtils.isEmpty(contentType)) {
            file = new HttpEngine.UploadFile(new File(filePath), "data");
        } else {
            file = new HttpEngine.UploadFile(new File(filePath), "data", contentType);
        }

        // The file is sent whole under the part name data; on failure, the exception's
        // retryability follows the server code.
        HttpEngine.Result result = postFile(buildUrl("/upload/once"), param, file);
        if (!result.success) {
            exp = new EntireFileException(3, result.getErrorMessage());
            exp.setRetryable(isBlockRetryable(result.errorCode));
            throw exp;
        }

        return UploadResult.fromJson(result.data);
    }

    @Override
    UploadResult checkFullFile(String md5, String busType) throws EntireFileException, FatalUploadException {
        if (md5 == null || md5.length() == 0) {
            throw new FatalUploadException(2, "Md5 cannot be empty");
        }

        JSONObject param = new JSONObject();
        try {
            param.put("md5", md5);
            param.put("busstype", busType);
        } catch (JSONException e) {
            throw new FatalUploadException(2, "JsonException:" + e.getMessage());
        }

        // A failure here is not marked retryable, so Uploader reports it rather than restarting
        // the upload.
        HttpEngine.Result result = postJson(buildUrl("/upload/allcheck"), param);
        if (!result.success) {
            throw new EntireFileException(3, result.getErrorMessage());
        }

        return UploadResult.fromJson(result.data);
    }

    @Override
    BlockConfig initBlockUpload(int fileSize) throws EntireFileException, FatalUploadException {
        JSONObject param = new JSONObject();
        try {
            param.put("size", fileSize);
        } catch (JSONException e) {
            throw new FatalUploadException(2, "JsonException:" + e.getMessage());
        }

        HttpEngine.Result result = postJson(buildUrl("/upload/blockinit"), param);
        if (!result.success) {
            throw new EntireFileException(3, result.getErrorMessage());
        }

        JSONObject data = result.data;
        long blockId = data.optLong("uploadid");
        // A missing or zero bsize is fatal because Uploader sizes and offsets every block by it;
        // uploadid defaults to 0 when absent.
        int blockSize = data.optInt("bsize", 0);
        if (blockSize == 0) {
            throw new FatalUploadException(3, "blockSize is zero");
        }

        return new BlockConfig(blockId, blockSize);
    }

    @Override
    boolean isSampleSame(String sample) throws FatalUploadException {
        if (sample == null || sample.length() == 0) {
            throw new FatalUploadException(2, "Md5 cannot be empty");
        }

        JSONObject param = new JSONObject();
        try {
            param.put("sample", sample);
        } catch (JSONException e) {
            throw new FatalUploadException(2, "JsonException:" + e.getMessage());
        }

        HttpEngine.Result result = postJson(buildUrl("/upload/samplecheck"), param);
        if (!result.success) {
            // Any failure of the sample check is fatal and ends the upload.
            throw new FatalUploadException(3, result.getErrorMessage());
        }

        // A missing issame counts as different, so Uploader skips the full MD5 check and uploads.
        return result.data.optBoolean("issame", false);
    }

    @Override
    void uploadBlock(BlockConfig config, Block block, RandomAccessFile file)
            throws UploadEngineException {
        UploadEngineException exp;

        JSONObject param = new JSONObject();
        try {
            param.put("uploadid", config.getUploadId());
            param.put("block", block.getIndex());
        } catch (JSONException e) {
            exp = new FatalUploadException(2, "JsonException:" + e.getMessage());
            throw exp;
        }

        // The buffer is sized to this block, and the last block can be larger than the configured
        // block size.
        byte[] blockBytes = new byte[block.getSize()];

        try {
            // The offset is index times the configured block size; for example, block 2 with bsize
            // 1048576 starts at 2097152, which also holds for a larger last block.
            file.seek(block.getIndex() * config.getBlockSize());
            file.read(blockBytes, 0, block.getSize());
        } catch (IOException e) {
            exp = new FatalUploadException(2, "read local file exception:" + e.getMessage());
            throw exp;
        }

        HttpEngine.Result result = postBytes(buildUrl("/upload/blockdata"), param, "data", blockBytes);
        if (!result.success) {
            // Entire-file codes give a retryable EntireFileException because isBlockRetryable
            // accepts them; every other code is fatal.
            if (isEntireFileCode(result.errorCode)) {
                exp = new EntireFileException(3, result.getErrorMessage());
                exp.setRetryable(isBlockRetryable(result.errorCode));
            } else {
                exp =  new FatalUploadException(3, result.getErrorMessage());
            }
            throw exp;
        }
    }

    @Override
    UploadResult completeUpload(long blockId, String contentType, String busType) throws UploadEngineException {
        EntireFileException exp;
        JSONObject param = new JSONObject();
        try {
            param.put("uploadid", blockId);
            param.put("conttype", contentType);
            param.put("busstype", busType);
        } catch (JSONException e) {
            throw new FatalUploadException(2, "JsonException:" + e.getMessage());
        }

        // Retryability follows the code, which lets Uploader restart the whole block upload when
        // the error is retryable.
        HttpEngine.Result result = postJson(buildUrl("/upload/blockcomplete"), param);
        if (!result.success) {
            exp = new EntireFileException(3, result.getErrorMessage());
            exp.setRetryable(isBlockRetryable(result.errorCode));
            throw exp;
        }

        return UploadResult.fromJson(result.data);
    }

    // 可通过覆盖该方法以支持自定义上传方式
    protected HttpEngine.Result postJson(String url, JSONObject postData) {
        return httpEngine.postSync(url, postData);
    }

    protected HttpEngine.Result postFile(String url, JSONObject postData, HttpEngine.UploadFile file) {
        return httpEngine.uploadSingleFile(url, file, postData);
    }

    protected HttpEngine.Result postBytes(String url, JSONObject postData, String filePartName, byte[] bytes) {
        // The bytes travel under filePartName; uploadBlock passes data.
        return httpEngine.uploadFile(url, filePartName, bytes, postData);
    }
}

/*
 * Drives the upload of one file on the calling thread. start opens the file and asks the engine
 * whether the server already holds it. Files of up to 2 MiB go in one request, and larger files up
 * to maxFileSize are sent as blocks, one after another. Before each block, a resume record is
 * stored so that a later start for the same path continues from that block, and completion removes
 * the record. Errors go to handleError, which restarts the whole block upload for retryable
 * entire-file errors up to maxRetries times; the listener hears nothing once cancelled.
 */
package com.obvalia.network.largefileupload;

import com.obvalia.network.util.NetworkUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/*
一个uploader代表一个文件的上传，统一的上传逻辑
1.前端不用关心是否支持秒传，服务器会计算是否从本地选择的文件中，可以直接成传。
2.秒传检查完成后，再确认分块上传，如果没有秒传，检查本地是否已经进行过分块上传，
  如果之前有上传过，则直接根据已经存储的信息来进行继续分块上传
3.分块上传开始，每次更新一个分块信息到本地
 */
public class Uploader {
    private String filePath;            // 文件路径
    private String contentType;         // 文件mime类型
    private String busType;
    private RandomAccessFile file;
    private UploadEngine engine;
    private BlockConfig blockConfig;
    private Block currentBlock;
    private boolean resumable = false;
    private OnUploadListener listener;
    private int maxRetries = 3;
    private int retryCount = 0;
    private long fileSize;              // 文件尺寸
    /**
     * 500 MiB, which is 524288000 bytes and still fits in int.
     */
    private long maxFileSize = 500 * 1024 * 1024;   // 最大文件尺寸
    /**
     * Written by cancel from another thread and read on the upload thread between steps.
     */
    private volatile boolean cancelled = false;
    private final UploadedFileInfoRecordManager recordManager;

    public Uploader(UploadEngine engine, UploadedFileInfoRecordManager recordManager) {
        this.engine = engine;
        this.recordManager = recordManager;
    }

    /**
     * Returns a full block unless fewer than two full blocks remain, in which case the block takes
     * every remaining byte. For example, with fileSize 10 and bsize 4, block 0 has 10 left and
     * gets 4, block 1 has 6 left and gets all 6, and hasMoreBlocks then stops.
     */
    private int getBlockSize(int blockIndex) {
        int bsize = blockConfig.getBlockSize();

        int index = (int)(fileSize - blockIndex * bsize);
        if (index >= 2 * bsize) {
            return bsize;
        } else {
            return index;
        }
    }

    /**
     * 检查文件是否可以秒传，如果可以， 返回上次的结果
     */
    private  UploadResult checkInstantUpload() throws UploadEngine.EntireFileException, UploadEngine.FatalUploadException  {
        UploadResult result = null;

        // Files of at most 4096 bytes go straight to a full MD5 check. Larger files first send a
        // sampled digest, and the full MD5 is computed only when the server reports that the
        // sample matches.
        if ((fileSize <= 4096)) {
            String md5sum = NetworkUtil.md5OfPath(filePath);
            result = engine.checkFullFile(md5sum, busType);
            if (cancelled) {
                return null;
            }
        } else {
            String md5sum = NetworkUtil.fastFileMd5ForPath(filePath);
            if (cancelled) {
                return null;
            }
            if (engine.isSampleSame(md5sum)) {
                md5sum = NetworkUtil.md5OfPath(filePath);
                result = engine.checkFullFile(md5sum, busType);
            } else {
                return result;
            }
        }

        // A response without a uri means the server lacks the file; null tells start to upload it.
        if (result.hasUri()) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * 重新全量传输
     */
    private void restartUpload() throws UploadEngine.UploadEngineException {
        // Dropping the stored record first stops a restart from resuming into the abandoned upload
        // id; initBlockConfig fetches a fresh id and resets currentBlock to block 0.
        recordManager.removeRecord(filePath);
        initBlockConfig();
        uploadBlocks();
    }

    private Block createBlock(int index) {
        int bsize = getBlockSize(index);

        Block result = new Block(filePath, index, bsize);
        return result;
    }

    /**
     * 处理异常
     */
    private void handleError(Exception e) {
        // Errors are handled by recursion: each failed retry calls handleError again. It ends on
        // the server error codes, the cancelled flag or when retryCount reaches maxRetries.
        if (shouldRetryEntire(e) && retryCount++ < maxRetries) {
            // This runs inside start's catch, before its finally closes the file, so the restarted
            // upload reads from the still-open RandomAccessFile. With maxRetries at 3, the test
            // passes for retryCount 0, 1 and 2, giving at most three restarts.
            try {
                restartUpload();
            } catch (Exception exp) {
                handleError(exp);
            }
        } else if (shouldRetryBlock(e)) {
            // shouldRetryBlock never returns true here, because resumable is false.
            try {
                uploadBlocks();
            } catch (Exception exp) {
                handleError(exp);
            }
        } else {
            // A null error still reaches the listener, as a generic exception.
            notifyFailure(e != null ? e : new Exception("upload error"));
        }
    }

    private boolean hasMoreBlocks() {
        int blockIndex = currentBlock.getIndex();
        int bsize = blockConfig.getBlockSize();

        // The long cast keeps the offset product from overflowing int; more blocks remain while
        // the current block's end, index times bsize plus its size, is below fileSize.
        if ((long) bsize * blockIndex + currentBlock.getSize() < fileSize) {
            return true;
        }

        return false;
    }

    private void initBlockConfig() throws UploadEngine.EntireFileException, UploadEngine.FatalUploadException {
        // start checks fileSize against maxFileSize before any block upload, which keeps this int
        // cast in range.
        blockConfig = engine.initBlockUpload((int)fileSize);
        currentBlock = createBlock(0);
    }

    private void openFile() throws IOException {
        file = new RandomAccessFile(filePath, "r");
        // fileSize is taken from the open handle and drives every later size decision.
        fileSize = file.length();
    }

    private void notifyFailure(Exception e) {
        if (listener != null && !cancelled) {
            listener.onFailure(e);
        }
    }

    private void notifyProgress(int total, int progress) {
        if (listener != null && !cancelled) {
            listener.onProgress(total, progress);
        }
    }

    private void notifySuccess(UploadResult result) {
        if (listener != null && !cancelled) {
            listener.onSuccess(result);
        }
    }

    /**
     * The record names the block about to be sent, not the last one finished, so a resumed upload
     * sends again a block that may have been cut off.
     */
    private void saveRecord() {
        UploadedFileInfoRecordManager.ResumeUnit unit = new UploadedFileInfoRecordManager.ResumeUnit();

        unit.blockSize = blockConfig.getBlockSize();
        unit.index = currentBlock.getIndex();
        unit.uploadId = blockConfig.getUploadId();
        unit.path = filePath;

        recordManager.addRecord(unit);
    }

    // 取消
    public void cancel() {
        cancelled = true;
    }

    // 上传是否需要重新上传块
    private boolean shouldRetryBlock(Exception e) {
        if (cancelled) {
            return false;
        }

        if (!resumable) {
            return false;
        }

        if (retryCount >= maxRetries) {
            return false;
        }

        // Entire-file errors are left to the restart branch, so both retry paths never apply to
        // the same error.
        if (shouldRetryEntire(e)) {
            return false;
        }

        if (e instanceof UploadEngine.BlockUploadException) {
            return ((UploadEngine.BlockUploadException)e).isRetryable();
        }

        return false;
    }

    // 是否重传
    private boolean shouldRetryEntire(Exception e) {
        if (cancelled) {
            return false;
        }

        // With BaseUploadEngine, uploadBlock's entire-file exceptions are retryable, while those
        // from completeUpload depend on the server code.
        if (e instanceof UploadEngine.EntireFileException) {
            UploadEngine.EntireFileException exp = (UploadEngine.EntireFileException)e;
            return exp.isRetryable();
        }

        return false;
    }

    // 监听器
    public Uploader setListener(OnUploadListener listener) {
        this.listener = listener;
        return this;
    }

    // 根据记录重传
    private boolean resumeFromRecord(String filePath) {
        // fileSize must already be set by openFile, because createBlock sizes the resumed block
        // from it.
        UploadedFileInfoRecordManager.ResumeUnit unit = recordManager.findRecord(filePath);

        if (unit != null) {
            blockConfig = new BlockConfig(unit.uploadId, unit.blockSize);
            currentBlock = createBlock(unit.index);
            return true;
        }

        return false;
    }

    // 块上传 递归块上传 更新进度
    private void uploadBlocks() throws UploadEngine.UploadEngineException {

        // Saving before the cancel check keeps a record of this block even when the upload stops
        // here, so a later start resumes from it.
        saveRecord();
        if (cancelled) {
            return;
        }

        engine.uploadBlock(blockConfig, currentBlock, file);

        // Progress counts bytes up to the end of this block against fileSize; for example, block 1
        // of size 6 with bsize 4 reports 10 of 10.
        notifyProgress((int)fileSize, currentBlock.getIndex() * blockConfig.getBlockSize() + currentBlock.getSize());

        if (hasMoreBlocks()) { // if more blocks
            currentBlock = createBlock(currentBlock.getIndex() + 1);
            // Each further block adds one recursive call, so stack depth grows with the block
            // count.
            uploadBlocks();
        } else {
            UploadResult result = engine.completeUpload(blockConfig.getUploadId(), contentType, busType);

            // The record goes only after completeUpload succeeds; if it throws, the record stays
            // and handleError decides whether to restart.
            recordManager.removeRecord(filePath);
            notifySuccess(result);
        }
    }

    // 开始上传，逻辑判断
    public void start(String filePath, String contentType, String busType) {
        this.filePath = filePath;
        this.contentType = contentType;
        this.busType = busType;

        try {
            openFile();
            UploadResult result = checkInstantUpload();
            if (cancelled) {
                return;
            }

            if (result != null) {
                notifySuccess(result);
                return;
            }

            // Files of 2097152 bytes or less use a single request, and its errors go straight to
            // the listener without passing through handleError.
            if (fileSize <= 2 * 1024 * 1024) {
                try {
                    result = engine.uploadOnce(busType, filePath, contentType);
                    notifySuccess(result);
                } catch (UploadEngine.UploadEngineException e) {
                    notifyFailure(e);
                }
                return;
            }

            if (fileSize > maxFileSize) {
                notifyFailure(new FileTooLargeException("File too large", maxFileSize));
                return;
            }

            if (cancelled) {
                return;
            }

            if (resumeFromRecord(filePath)) {
                uploadBlocks();
            } else {
                restartUpload();
            }
        } catch (Exception e) {
            handleError(e);
        } finally {
            // This runs after handleError returns, so retries still have the file open; closeFile
            // also clears the field so a later start reopens the file.
            closeFile();
        }
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    public static class FileTooLargeException extends Exception {
        private long maxSize;

        /**
         * maxSize carries the limit that was exceeded, so a listener can report it.
         */
        FileTooLargeException(String message, long maxSize) {
            super(message);
            this.maxSize = maxSize;
        }

        public long getMaxSize() {
            return maxSize;
        }
    }

    /**
     * Called on the uploading thread; onProgress receives the file size and the bytes sent so far.
     */
    public interface OnUploadListener {
        void onSuccess(UploadResult result);
        void onFailure(Exception e);
        void onProgress(int maxSize, int progress);
    }
}

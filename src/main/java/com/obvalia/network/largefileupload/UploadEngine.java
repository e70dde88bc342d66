/*
 * Declares the server operations an Uploader needs for instant checks, single-request uploads and
 * block uploads, plus the exceptions they throw. The exception classes are non-static inner
 * classes, so only code holding an UploadEngine instance, such as a subclass, can create them.
 * Uploader restarts on a retryable EntireFileException and reports the other exceptions as
 * failures.
 */
package com.obvalia.network.largefileupload;

import java.io.RandomAccessFile;

public abstract class UploadEngine {
    abstract UploadResult uploadOnce(String busType,String file,String contentType) throws UploadEngineException;

    abstract UploadResult checkFullFile(String md5, String busType) throws EntireFileException, FatalUploadException;

    abstract BlockConfig initBlockUpload(int fileSize) throws EntireFileException, FatalUploadException;

    abstract boolean isSampleSame(String sample) throws FatalUploadException;

    abstract void uploadBlock(BlockConfig config, Block block, RandomAccessFile file)
            throws UploadEngineException;

    abstract UploadResult completeUpload(long blockId, String contentType, String busType) throws UploadEngineException;

    public abstract class UploadEngineException extends Exception {
        private int code;
        private boolean retryable;

        /**
         * New exceptions start non-retryable; a thrower opts in through setRetryable.
         */
        public UploadEngineException(int code, String msg) {
            super(msg);
            this.retryable = false;
            this.code = code;
        }

        public boolean isRetryable() {
            return retryable;
        }

        public void setRetryable(boolean retryable) {
            this.retryable = retryable;
        }

    }

    // entire file error, upload from scratch is needed
    public class EntireFileException extends UploadEngineException {
        public EntireFileException(int code, String msg) {
            super(code, msg);
        }
    }

    // block error, the block may be retried
    public class BlockUploadException extends UploadEngineException {

        protected BlockUploadException () {
            super(0, null);
        }

    }

    public class FatalUploadException extends UploadEngineException {
        public FatalUploadException(int code, String msg) {
            super(code, msg);
            // Retryability is forced off at creation.
            super.setRetryable(false);
        }
    }
}

package com.obvalia.network.largefileupload;

/**
 * What the server gives for a block upload: the upload id and the size of each block.
 */
class BlockConfig {
    private final long uploadId;
    private final int blockSize;

    BlockConfig(long uploadId, int blockSize) {
        this.uploadId = uploadId;
        this.blockSize = blockSize;
    }

    public long getUploadId() {
        return uploadId;
    }

    public int getBlockSize() {
        return blockSize;
    }
}

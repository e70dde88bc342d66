package com.obvalia.network.largefileupload;

/**
 * One block of a file being uploaded: its index in the file and its length in bytes.
 */
class Block {
    private final String filePath;
    private final int index;
    private final int size;

    Block(String filePath, int index, int size) {
        this.filePath = filePath;
        this.index = index;
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }
}

/*
 * Encodes one LogItem into a binary record at construction time. The record holds a 2-byte
 * version, a 2-byte length and the UTF-8 id, then a 4-byte length and the item's JSON bytes, all
 * big-endian. The write helpers share writePos and a reusable 8-byte scratch array, so they must
 * run in record order. Static helpers give an alternative JSON form with id, content and version,
 * and parse reads the item back from it.
 */
package com.obvalia.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

class LogItemBlock {
    private int version;
    /**
     * Next byte of buffer to fill; every write helper advances it.
     */
    private int writePos;
    private LogItem item;
    private byte[] buffer;
    // 编码缓存，避免编码时重复创建
    private final byte[] headerBuffer = new byte[8];

    LogItemBlock(int version, @NonNull LogItem li) {
        this.item = li;
        this.version = version;
        this.writePos = 0;
        // Empty placeholder until encode allocates the sized buffer.
        this.buffer = new byte[0];
        this.encode();
    }

    /**
     * Sizes the buffer exactly: 2 bytes for the version, 2 for the id length, 4 for the content
     * length, plus both payloads. For id "ab" and 10 content bytes that is 2 + 2 + 6 + 10 = 20.
     * Any failure, including a null id, leaves buffer null.
     */
    private void encode() {
        byte[] contentBuffer = null;
        try {
            String itemId = item.getId();
            String contentJson = item.toJsonString();
            int idLen = utf8Length(itemId);
            contentBuffer = contentJson.getBytes("utf-8");
            this.buffer = new byte[2 + idLen + 6 + contentBuffer.length];

            writeShort(version);
            writeString(idLen, itemId);
            writeInt(contentBuffer.length);
            writeBytes(contentBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            this.buffer = null;
        }
    }

    /**
     * The item's JSON is nested as a string value under content, so parse must read it back as a
     * string and parse it again.
     */
    static String toJsonString(int version, LogItem item) {
        if (null == item) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("id", item.getId());
            json.put("content", item.toJsonString());
            json.put("version", version);
            return json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing content key gives an empty string, which LogItem.fromJson turns into null.
     */
    static LogItem parse(String json) {
        try {
            String content = new JSONObject(json).optString("content");
            return LogItem.fromJson(content);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts bytes the same way writeString encodes them: 1 for 0x01 to 0x7F, 2 up to 0x7FF
     * (including the zero char), 3 above, so the written length prefix matches the bytes that
     * follow.
     */
    private int utf8Length(@NonNull String src) {
        if (src.isEmpty()) {
            return 0;
        }
        int strLen = src.length();
        int utfLen = 0;
        for (int i = 0; i < strLen; ++i) {
            char c = src.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                utfLen++;
            } else if (c > 0x07FF) {
                utfLen += 3;
            } else {
                utfLen += 2;
            }
        }
        return utfLen;
    }

    private void writeByte(int value) {
        headerBuffer[0] = (byte) (value & 0xff);
        writeBytes(headerBuffer, 0, 1);
    }

    private void writeBytes(@NonNull byte[] bytes) {
        writeBytes(bytes,0, bytes.length);
    }

    /**
     * Copies until the range ends or the buffer is full; bytes past buffer.length are dropped
     * rather than raising an exception.
     */
    private void writeBytes(@NonNull byte[] bytes, int pos, int len) {
        for (int i = pos; i < pos + len && writePos < buffer.length; ++i, ++writePos) {
            buffer[writePos] = bytes[i];
        }
    }

    /**
     * Big-endian order: 300 is written as the bytes 0, 0, 1, 44.
     */
    private void writeInt(int value) {
        writeByte((value >>> 24) & 0xff);
        writeByte((value >>> 16) & 0xff);
        writeByte((value >>> 8) & 0xff);
        writeByte((value >>> 0) & 0xff);
    }

    private void writeShort(int value) {
        writeByte((value >>> 8) & 0xff);
        writeByte((value >>> 0) & 0xff);
    }

    /**
     * Writes the 2-byte length and then the encoded chars. The first loop copies a leading ASCII
     * run one byte per char, and the second loop encodes the rest with 1, 2 or 3 bytes each. The
     * local buffer shadows the field and is copied into it at the end.
     */
    private void writeString(int utfLen, @NonNull String src) {
        int strLen = src.length();
        byte[] buffer = new byte[2 + utfLen];
        buffer[0] = (byte) ((utfLen >>> 8) & 0xff);
        buffer[1] = (byte) ((utfLen >>> 0) & 0xff);

        int pos = 2, i = 0;
        for (;i < strLen; ++i) {
            char c = src.charAt(i);
            if (!(c >= 0x0001 && c <= 0x007F)) {
                break;
            }
            buffer[pos++] = (byte) c;
        }

        for (;i < strLen; ++i) {
            char c = src.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                buffer[pos++] = (byte) c;
            } else if (c <= 0x07FF) {
                buffer[pos++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                buffer[pos++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            } else {
                buffer[pos++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                buffer[pos++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                buffer[pos++] = (byte) (0x80 | ((c >> 0) & 0x3F));
            }
        }

        writeBytes(buffer);
    }

    @Nullable
    public byte[] getBuffer() {
        return buffer;
    }
}

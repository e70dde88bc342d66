/*
 * Encodes one LogItem into a length-prefixed byte block and also offers a JSON-string envelope
 * with its reverse. The constructor builds the block at once in this order: a 2-byte big-endian
 * version, the id as a 2-byte length plus modified UTF-8 bytes, a 4-byte big-endian message
 * length, then the item's JSON as UTF-8. Any failure while building leaves getBlock returning
 * null. createItemBlock and createLogItem wrap and unwrap the item's JSON as a string field and
 * never touch the byte block.
 */
package com.obvalia.log.model;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class LogItemBlock {
    private LogItem logItem;

    private static final int INT_LENGTH = 4;
    private static final int SHORT_LENGTH = 2;

    /**
     * Scratch byte for the single-byte write, reused by every call.
     */
    private final byte[] temp = new byte[8];

    private byte[] block; //块
    private int currentPosition; //下一个写入的blocks的entry
    private int version;

    /**
     * Writing stops silently at the end of the block, so bytes past the computed size are dropped
     * instead of throwing.
     */
    private void write(@NonNull byte[] bytes, int start, int len) {
        for (int i = start; i < start + len; i++) {
            if (currentPosition >= block.length) {
                return;
            }
            block[currentPosition++] = bytes[i];
        }
    }

    private void write(int v) {
        temp[0] = (byte) ((v >> 0) & 0xFF);
        write(temp, 0, 1);
    }

    private void write(@NonNull byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    //itemVersion is written as 2 bytes
    public LogItemBlock(@IntRange int itemVersion, @NonNull LogItem logItem) {
        this.logItem = logItem;
        this.version = itemVersion;
        currentPosition = 0;
        block = new byte[0];
        createBlock();
    }

    private void createBlock() {
        try {
            // A null id makes getUtfLen throw, and a null JSON from toJson makes getBytes throw;
            // both end in a null block.
            String uuid = logItem.getId();

            String message = logItem.toJson();

            int uuidLength = getUtfLen(uuid); //no short length
            byte[] array = message.getBytes("utf-8");

            // For example, id "ab" and a 10-byte message need 2 + 2 + 2 + 4 + 10 = 20 bytes.
            block = new byte[SHORT_LENGTH + SHORT_LENGTH + uuidLength + INT_LENGTH + array.length];

            writeShort(version); //写入 Version
            writeUTF(uuidLength, uuid); //写入 uuid
            writeInt(array.length); //写入 message长度

            write(array); //写入 message
        } catch (Exception e) {
            e.printStackTrace();
            block = null;
        }
    }

    /**
     * The item's JSON is nested as an escaped string under "content"; a null item, or any failure,
     * gives null.
     */
    public static String createItemBlock(int version, LogItem logItem) {
        if (logItem != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("id", logItem.getId());
                object.put("content", logItem.toJson());
                object.put("version", version);
                return object.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only "content" is read, and the id and version are ignored. A missing field becomes "" and
     * so yields null, as does unparsable input.
     */
    public static LogItem createLogItem(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String itemContent = jsonObject.optString("content");
            return LogItem.fromJson(itemContent);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * @param str string to be write out
     * @return modified UTF-8 byte length of the string, without the 2-byte length prefix
     */
    private int getUtfLen(@NonNull String str) {
        // Must classify chars exactly as writeUTF does. Char 0 counts 2 bytes and each surrogate
        // half counts 3, so "aé€" gives 1 + 2 + 3 = 6.
        if (str.isEmpty()) return 0;

        int strlen = str.length();
        int utflen = 0;

        for (int i = 0; i < strlen; ++i) {
            char c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) { // 1
                utflen++;
            } else if (c > 0x07FF) { //3
                utflen += 3;
            } else { //2
                utflen += 2;
            }
        }
        return utflen;
    }


    private void writeInt(int v) {
        // Big-endian, so 300 is written as 00 00 01 2C.
        write((v >>> 24) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>> 8) & 0xFF);
        write((v >>> 0) & 0xFF);
    }

    private void writeShort(int v) {
        write((v >>> 8) & 0xFF);
        write((v >>> 0) & 0xFF);
    }

    private void writeUTF(int utfLength, @NonNull String str) {
        int strlen = str.length();
        // Two extra bytes hold the length prefix, which utfLength does not include; the block size
        // covers it through its second SHORT_LENGTH.
        byte c[] = new byte[utfLength + 2];// max length and write out

        int length = 0;

        c[length++] = (byte) ((utfLength >>> 8) & 0xFF);
        c[length++] = (byte) ((utfLength >>> 0) & 0xFF);

        int i = 0;
        // Copies the leading ASCII chars directly; the loop below picks up at the first other
        // char.
        for (i = 0; i < strlen; i++) {   // optimized for initial run of ASCII
            int ch = str.charAt(i);
            if (!((ch >= 0x0001) && (ch <= 0x007F))) break;
            c[length++] = (byte) ch;
        }

        for (; i < strlen; i++) {
            int ch = str.charAt(i);
            if ((ch >= 0x0001) && (ch <= 0x007F)) {  //1
                c[length++] = (byte) ch;
            } else if (ch > 0x07FF) { //3
                c[length++] = (byte) (0xE0 | ((ch >> 12) & 0x0F));
                c[length++] = (byte) (0x80 | ((ch >> 6) & 0x3F));
                c[length++] = (byte) (0x80 | ((ch >> 0) & 0x3F));
            } else { //2
                c[length++] = (byte) (0xC0 | ((ch >> 6) & 0x1F));
                c[length++] = (byte) (0x80 | ((ch >> 0) & 0x3F));
            }
        }
        write(c);
    }

    @Nullable
    public byte[] getBlock() {
        // Null when building the block failed.
        return block;
    }
}

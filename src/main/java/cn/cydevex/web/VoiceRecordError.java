/*
 * Immutable holder pairing an integer error code with a message, both fixed at construction.
 */
package cn.cydevex.web;

public class VoiceRecordError {
    private final int code;
    private final String message;

    public VoiceRecordError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

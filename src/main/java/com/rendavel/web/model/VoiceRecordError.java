package com.rendavel.web.model;

/**
 * Why a voice recording failed: a code and a message for the page.
 */
public class VoiceRecordError {
    private final int errorCode;
    private final String errorMessage;

    public VoiceRecordError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

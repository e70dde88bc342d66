// Stand-in for the QQ Open SDK (com.tencent.tauth), not served by Maven Central: only the members this app calls. QQ is never installed here, so nothing is shared.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}

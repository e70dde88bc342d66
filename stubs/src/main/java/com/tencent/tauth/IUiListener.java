// Stand-in for the QQ Open SDK (com.tencent.tauth), not served by Maven Central: only the members this app calls. QQ is never installed here, so nothing is shared.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}

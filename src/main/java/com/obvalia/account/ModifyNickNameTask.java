package com.obvalia.account;

/**
 * The older module's name for the nickname edit's callback (ModifyNickNameActivity): whether the
 * server took the new name, and its message when it did not.
 */
public final class ModifyNickNameTask {

    private ModifyNickNameTask() {
    }

    public interface OnResultListener {
        void onModifyNickNameResult(boolean success, String hint);
    }
}

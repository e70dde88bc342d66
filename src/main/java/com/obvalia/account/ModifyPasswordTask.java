package com.obvalia.account;

/**
 * The older module's name for the password edit's callback (ModifyPasswordActivity): whether the
 * server took the new password, and its message when it did not.
 */
public final class ModifyPasswordTask {

    private ModifyPasswordTask() {
    }

    public interface OnResultListener {
        void onModifyPasswordResult(boolean success, String hint);
    }
}

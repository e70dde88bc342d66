package com.obvalia.account;

/**
 * The older module's callback for an account edit (EnglishNameInputDlg): whether the server took
 * the change, and its message when it did not.
 */
public final class TeacherAdapter {

    private TeacherAdapter() {
    }

    public interface TeacherAdapterListener {
        void onNameUpdated(boolean isSuccess, String msg);
    }
}

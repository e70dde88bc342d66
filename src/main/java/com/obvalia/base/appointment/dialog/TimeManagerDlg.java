package com.obvalia.base.appointment.dialog;

/**
 * Holds the two apply choices shared by the option holder and the confirm button; both false means
 * neither option is chosen.
 */
public class TimeManagerDlg {

    private boolean applyOnce;
    private boolean applyEveryWeek = false;

    boolean getApplyOnce() {
        return applyOnce;
    }

    boolean getApplyEveryWeek() {
        return applyEveryWeek;
    }

    void setApplyOnce(boolean applyOnce) {
        this.applyOnce = applyOnce;
    }

    void setApplyEveryWeek(boolean applyEveryWeek) {
        this.applyEveryWeek = applyEveryWeek;
    }

    public interface TimeManagerDlgClickListener {
        void onConfirm(boolean applyOnce, boolean applyEveryWeek);
    }
}

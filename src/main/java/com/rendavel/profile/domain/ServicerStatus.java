package com.rendavel.profile.domain;

public enum ServicerStatus {
    kOnline(1),
    kBusy(2),
    kOffline(3);

    private final int value;

    private ServicerStatus(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, including 0 from a missing status, map to kOnline.
     */
    public static ServicerStatus fromValue(int value) {
        ServicerStatus[] statuses = values();
        int size = statuses.length;

        for (int i = 0; i < size; ++i) {
            ServicerStatus status = statuses[i];
            if (status.value == value) {
                return status;
            }
        }

        return kOnline;
    }

    public int getValue() {
        return value;
    }
}

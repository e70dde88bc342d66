/*
 * Network connection types, each carrying a fixed integer code; the codes skip 6, so
 * NETWORK_NOT_CONNECTED is 7.
 */
package com.obvalia.network;

public enum NetWorkTypeEnum {
    NETWORK_WIFI(1),
    NETWORK_2G(2),
    NETWORK_3G(3),
    NETWORK_4G(4),
    NETWORK_5G(5),
    NETWORK_NOT_CONNECTED(7),
    NETWORK_UNKNOWN(8);

    private int value;

    NetWorkTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

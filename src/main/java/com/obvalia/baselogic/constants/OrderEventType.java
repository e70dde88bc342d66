/*
 * A fixed set of three order event kinds, carrying no codes or fields.
 */
package com.obvalia.baselogic.constants;

public enum OrderEventType {
    kDelete,
    kCommit,
    kShareStar
}

/*
 * Enumerates event kinds; only one constant, NOTIFYYUSER, is declared.
 */
package com.obvalia.baselogic.social

enum class WXEventType {
    NOTIFYYUSER
}

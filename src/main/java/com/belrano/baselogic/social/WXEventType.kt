/*
 * Declares an enum whose sole constant is NOTIFYYUSER.
 */
package com.belrano.baselogic.social

enum class WXEventType {
    NOTIFYYUSER
}

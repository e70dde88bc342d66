/*
 * Three plain states with no data: connecting, listening or idle.
 */
package com.rendavel.tecnentaidialog.model

enum class BottomState {
    CONNECTING,
    LISTENING,
    IDLE;
}

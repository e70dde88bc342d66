/*
 * Holds an empty companion object, so the class declares no constants.
 */
package com.rendavel.app.common

class Constants {
    companion object {
    }

}

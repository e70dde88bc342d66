/*
 * Holds only an empty companion object; no constants are declared.
 */
package com.rendavel.profile.constants

class Constants {
    companion object
}

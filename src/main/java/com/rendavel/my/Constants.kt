/*
 * Declares a class whose only member is an empty companion object.
 */
package com.rendavel.my

class Constants {
    companion object
}

/*
 * Declares an empty Constants class that has only a bare companion object.
 */
package com.rendavel.home.junior.utils

class Constants {
    companion object
}

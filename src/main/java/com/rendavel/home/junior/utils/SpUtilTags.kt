/*
 * Declares an empty SpUtilTags class whose companion object holds nothing.
 */
package com.rendavel.home.junior.utils

class SpUtilTags {
    companion object
}

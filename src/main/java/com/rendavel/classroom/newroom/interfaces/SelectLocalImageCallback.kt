/*
 * A single callback for when a local image has been selected.
 */
package com.rendavel.classroom.newroom.interfaces

interface SelectLocalImageCallback {
    fun onImageSelected()
}

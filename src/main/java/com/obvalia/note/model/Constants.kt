/*
 * Declares an empty class holding only an empty companion object.
 */
package com.obvalia.note.model

class Constants {
    companion object
}

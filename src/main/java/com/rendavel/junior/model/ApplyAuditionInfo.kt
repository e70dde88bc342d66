/*
 * Holds an empty companion object and no members of its own.
 */
package com.rendavel.junior.model

class ApplyAuditionInfo {
    companion object {
    }
}

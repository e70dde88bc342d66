/*
 * Holds the outcome of a phone change: success flag and optional error text.
 */
package com.obvalia.junior.settings

data class PhoneNumberModifiedTaskResult(
    var res: Boolean,
    var errorMessage: String?
)

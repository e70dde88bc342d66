/*
 * Result of a phone number change: a success flag and optional error text.
 */
package com.obvalia.login.model

data class PhoneNumberModifiedTaskResult(var res: Boolean, var errorMessage: String?)

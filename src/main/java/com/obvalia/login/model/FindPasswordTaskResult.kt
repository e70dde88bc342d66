/*
 * Result of a password recovery task: a success flag and optional error text.
 */
package com.obvalia.login.model

data class FindPasswordTaskResult(var res: Boolean, var errorMessage: String?)

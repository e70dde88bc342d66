/*
 * Result of a login-register task, carrying one mutable autoPassword flag.
 */
package com.obvalia.junior_login.data.model

data class LoginRegisterTaskResult(var autoPassword : Boolean)

/*
 * Result of a password login task, wrapping a nullable JSON payload.
 */
package com.obvalia.junior_login.data.model

import org.json.JSONObject

data class PasswordLoginTaskResult(var data : JSONObject?)

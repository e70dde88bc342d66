/*
 * Holds an error code, message and detail for share failures.
 */
package com.rendavel.sdk_init.sina

data class PUiError(val errCode:Int, val errMsg:String?, val errDetail:String?)

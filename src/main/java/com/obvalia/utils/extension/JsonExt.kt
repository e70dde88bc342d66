/*
 * Holds one Gson instance that is private to this file.
 */
package com.obvalia.utils.extension

import com.google.gson.Gson

private  val gson = Gson()

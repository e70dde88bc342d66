/*
 * One row of a permission explanation: a label and its tip text.
 */
package com.obvalia.baselogic.utils.permission

class PermissionInfo(
    val name: String,
    val tip: String
)

/*
 * Pairs a permission's display name with the tip text shown for it in the permission dialog.
 */
package com.belrano.baselogic.utils.permission

class PermissionInfo(val name: String, val tip: String)

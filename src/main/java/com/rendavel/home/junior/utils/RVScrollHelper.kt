/*
 * Declares RVScrollHelper as an empty singleton object with no members.
 */
package com.rendavel.home.junior.utils

object RVScrollHelper

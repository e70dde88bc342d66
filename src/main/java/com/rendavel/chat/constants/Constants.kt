/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.rendavel.chat.constants

object Constants

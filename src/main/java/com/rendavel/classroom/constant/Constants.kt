/*
 * Empty holder object; it declares no constants or members.
 */
package com.rendavel.classroom.constant

object Constants

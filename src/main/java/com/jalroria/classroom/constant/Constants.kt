/*
 * Empty singleton object that holds no values or members.
 */
package com.jalroria.classroom.constant

object Constants {
}

/*
 * Declares an empty class with no members.
 */
package com.jalroria.classroom.log;

public class Constants {

}

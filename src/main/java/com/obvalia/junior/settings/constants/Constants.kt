/*
 * Holds an empty Constants object that has no members.
 */
package com.obvalia.junior.settings.constants

object Constants {

}

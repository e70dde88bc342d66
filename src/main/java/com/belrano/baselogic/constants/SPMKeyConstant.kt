/*
 * Declares a singleton object that currently holds no members.
 */
package com.belrano.baselogic.constants

object SPMKeyConstant {
}

/*
 * Declares an object singleton that currently holds no members.
 */
package com.rendavel.teacher.afterclass

object Constants

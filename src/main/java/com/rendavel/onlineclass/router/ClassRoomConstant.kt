/*
 * Declares an object singleton that currently holds no members.
 */
package com.rendavel.onlineclass.router

object ClassRoomConstant

/*
 * Declares TkLogInterface as an empty interface with no members to implement.
 */
package com.rendavel.classroom.interfaces

interface TkLogInterface

/*
 * Final class with no members, so it holds no state and exposes no methods.
 */
package com.rendavel.classroom.newroom.controller;

public final class NewRoomViewCleanupController {

}

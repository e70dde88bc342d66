/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.rendavel.classroom.newroom.controller;

public abstract class AbstractRoomHandler {
}

/*
 * Abstract class that declares no members, so it imposes no methods on subclasses.
 */
package com.rendavel.classroom.newroom.controller;

public abstract class NewRoomControllerContract {

}

/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.rendavel.classroom.base.player;

public abstract class PlayerBaseA {
}

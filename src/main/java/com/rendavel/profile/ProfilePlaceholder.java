/*
 * Declares an empty abstract class, which cannot be instantiated directly.
 */
package com.rendavel.profile;

public abstract class ProfilePlaceholder {}

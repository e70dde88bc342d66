/*
 * Declares no methods, so it acts only as a type.
 */
package com.rendavel.profile.domain;

public interface OnStatusChangeListener {
}

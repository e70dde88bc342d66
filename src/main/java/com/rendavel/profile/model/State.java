/*
 * Lists three states, expanded, collapsed and idle, with no attached values.
 */
package com.rendavel.profile.model;

public enum  State {
    EXPANDED,
    COLLAPSED,
    IDLE
}

/*
 * Declares an empty abstract base type with no members.
 */
package com.rendavel.chat.group;

public abstract class GroupBase {
}

/*
 * Declares an empty abstract class with no members.
 */
package com.obvalia.baselogic.comment;

public abstract class CommentBase {
}

/*
 * Declares an empty abstract base type with no members.
 */
package com.rendavel.chat.search;

public abstract class SearchBaseItem {
}

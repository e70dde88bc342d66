/*
 * Declares a single getter that returns an int tag.
 */
package com.obvalia.baselogic;

public interface TagGet {
    int getTag();
}

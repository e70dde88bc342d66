/*
 * Declares a contract for objects that report an integer priority.
 */
package com.obvalia.network.data;

public interface Priority {
    int getPriority();
}

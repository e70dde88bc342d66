/*
 * Declares an empty interface with no constants or methods.
 */
package cn.obvalia.moments.api;

public interface MomentsConstants {
}

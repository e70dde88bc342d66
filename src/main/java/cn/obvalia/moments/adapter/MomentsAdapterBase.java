/*
 * Declares an empty abstract class with no fields or methods.
 */
package cn.obvalia.moments.adapter;

public abstract class MomentsAdapterBase {
}

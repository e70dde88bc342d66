/*
 * Declares an empty abstract class with no fields or methods, so it adds no behavior to any
 * subclass.
 */
package cn.obvalia.moments.profile;

public abstract class MomentsProfileBase {
}

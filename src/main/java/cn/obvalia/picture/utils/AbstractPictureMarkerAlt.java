/*
 * Empty abstract base class with no members or behavior of its own.
 */
package cn.obvalia.picture.utils;

public abstract class AbstractPictureMarkerAlt {
}

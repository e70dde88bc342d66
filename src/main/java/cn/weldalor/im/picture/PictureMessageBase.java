/*
 * Abstract base type with no fields or methods of its own.
 */
package cn.weldalor.im.picture;

public abstract class PictureMessageBase {
}

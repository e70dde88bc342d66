/*
 * Declares an abstract base type with no members of its own.
 */
package cn.obvalia.picture.remote;

public abstract class RemotePictureBase {
}

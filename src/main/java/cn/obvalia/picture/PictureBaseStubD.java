/*
 * Empty abstract type declaring no members, fields or behaviour.
 */
package cn.obvalia.picture;

public abstract class PictureBaseStubD {
}

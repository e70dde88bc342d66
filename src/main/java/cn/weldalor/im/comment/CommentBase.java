/*
 * Declares an empty abstract base type with no members or behavior.
 */
package cn.weldalor.im.comment;

public abstract class CommentBase {

}

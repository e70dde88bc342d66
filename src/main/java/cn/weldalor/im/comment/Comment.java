/*
 * Declares a serializable type whose only content is a nested enum mapping five comment categories
 * to fixed int codes 0 to 4.
 */
package cn.weldalor.im.comment;

import java.io.Serializable;

@Deprecated
public class Comment implements Serializable {

  public enum CommentType {
    kUnKnown(0),
    kPictureBookProduct(1),
    kTopic(2),
    kParentSchool(3),
    kMiniCourse(4);

    private final int value;

    CommentType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}

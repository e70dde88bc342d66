/*
 * Integer codes for classroom lesson types, compared against the class type parsed into
 * JuniorOrder.
 */
package cn.obvalia.junior.afterclass.model;

public class ClassroomType {
  public final static int CLASS_TYPE_1V1 = 0;    //一对一
  public final static int CLASS_TYPE_AI = 1;  //a+
  public final static int CLASS_TYPE_HOMEWORK = 3;  //订正
  public final static int CLASS_TYPE_PREIVEW = 5;  //预习课
}

/*
 * Declares a public class in the common package that has no fields, methods or constructors.
 */
package cn.obvalia.talk.common;

public class GrayFunctionConstant {

}

/*
 * Holds a single integer constant, CLASS_TYPE_PREIVEW, with value 5.
 */
package com.rendavel.junior.model;

public class ClassroomType {

    public final static int CLASS_TYPE_PREIVEW = 5;

}

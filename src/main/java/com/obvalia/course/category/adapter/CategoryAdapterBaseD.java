/*
 * An empty abstract class with no fields, constructors or methods.
 */
package com.obvalia.course.category.adapter;

public abstract class CategoryAdapterBaseD {
}

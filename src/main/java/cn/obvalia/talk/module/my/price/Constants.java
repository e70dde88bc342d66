/*
 * Declares an empty class with no fields or methods.
 */
package cn.obvalia.talk.module.my.price;

public class Constants {
}

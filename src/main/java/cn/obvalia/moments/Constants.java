/*
 * Declares an empty class with no constants or members.
 */
package cn.obvalia.moments;

public class Constants {
}

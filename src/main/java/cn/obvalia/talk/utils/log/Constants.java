/*
 * Empty class with no members, so it holds no constants.
 */
package cn.obvalia.talk.utils.log;

public class Constants {
}

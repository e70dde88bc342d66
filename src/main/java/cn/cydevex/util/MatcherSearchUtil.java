/*
 * Declares an empty public class with no members.
 */
package cn.cydevex.util;

public class MatcherSearchUtil {
}

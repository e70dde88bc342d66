/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.cydevex.util.rom;

public class RomUtil {
}

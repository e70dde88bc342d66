package util;

public class ObjectUtils {

    /**
     * The value, or the default when the value is null.
     */
    public static Object orDefault(Object value, Object defaultValue) {
        return value != null ? value : defaultValue;
    }
}

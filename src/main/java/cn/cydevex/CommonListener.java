package cn.cydevex;

/**
 * Marker interface for listeners.
 */
public interface CommonListener {

}

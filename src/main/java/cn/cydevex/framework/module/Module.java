package cn.cydevex.framework.module;

/**
 * Marker interface with no members; an implementing type declares it can be registered as a
 * module.
 */
public interface Module {
}

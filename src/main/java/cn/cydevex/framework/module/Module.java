package cn.cydevex.framework.module;

/**
 * A module that can be registered; init() registers its routes.
 */
public interface Module {
    void init();
}

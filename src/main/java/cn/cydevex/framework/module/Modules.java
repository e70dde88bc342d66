/*
 * Holds one shared registry instance, with a concurrent map meant to hold modules.
 */
package cn.cydevex.framework.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Modules {
    private static final Modules instance = new Modules();

    private final Map modules = new ConcurrentHashMap();

}

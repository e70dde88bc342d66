/*
 * Holds a package map and a project map together; the fields are final, but the maps are stored as
 * given and are not copied.
 */
package cn.cydevex.offlinepackage;

import java.util.Map;

final class PackageListSnapshot {
    final Map packages;
    final Map projects;

    PackageListSnapshot(Map packages, Map projects) {
        this.packages = packages;
        this.projects = projects;
    }
}

/*
 * Implements the version-check callback interface, which declares no methods, so it holds nothing.
 */
package cn.obvalia.talk.module.classroom.resourcemanage;

class PackageManager$1 implements PackageManager.OnVersionCheckCallback {
}

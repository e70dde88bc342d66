// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by Maven Central: only the members this app calls.
package me.jessyan.autosize.internal;

/** Marks a page that keeps the system density. */
public interface CancelAdapt {
}

/*
 * Receives a package list response and compares the current package map with the newly received
 * one, returning the set of changed entries.
 */
package cn.cydevex.offlinepackage;

import com.obvalia.network.HttpEngine;

import java.util.Map;
import java.util.Set;

interface PackageListRequestCallback {
    void onResult(HttpEngine.Result result);
    Set findChanged(Map currentPackageMap, Map newlyReceivedPackageMap);
}

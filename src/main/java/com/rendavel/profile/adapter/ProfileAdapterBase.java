/*
 * Empty abstract base with no members for adapters in this package.
 */
package com.rendavel.profile.adapter;

public abstract class ProfileAdapterBase {
}

/*
 * Abstract type with no members, fields or behavior of its own.
 */
package com.rendavel.home.junior.adapter;

public abstract class JuniorAdapterBase {
}

/*
 * Empty abstract base class with no members or behaviour to inherit.
 */
package com.obvalia.web;

public abstract class WebComponentBase {
}

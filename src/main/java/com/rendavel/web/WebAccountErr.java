/*
 * Empty class with no fields or methods.
 */
package com.rendavel.web;

public class WebAccountErr {
}

/*
 * Package-private final class with no members, visible only inside this package.
 */
package com.rendavel.classroom.newroom.controller;

final class ViewResourceReleaseHelper {

}

/*
 * Declares an empty abstract base class that has no fields or methods.
 */
package com.rendavel.profile.follow.adapter;

public abstract class FollowersAdapterBase {

}

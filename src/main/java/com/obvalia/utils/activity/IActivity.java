package com.obvalia.utils.activity;

/**
 * Marks a screen of the app (ShareBadgeActivity implements it); it declares nothing.
 */
public interface IActivity {
}

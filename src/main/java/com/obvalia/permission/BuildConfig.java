package com.obvalia.permission;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.obvalia.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.obvalia.uiteacher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

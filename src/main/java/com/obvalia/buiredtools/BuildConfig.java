package com.obvalia.buiredtools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.obvalia.cabin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

package com.obvalia.uijunior;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

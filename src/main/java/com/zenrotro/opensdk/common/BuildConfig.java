package com.zenrotro.opensdk.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

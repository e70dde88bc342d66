package com.brinemex.htmlcompose;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}

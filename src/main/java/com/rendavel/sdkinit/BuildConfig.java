package com.rendavel.sdkinit;

public final class BuildConfig {
}

package com.rendavel.tbsinit;

public final class BuildConfig {
}

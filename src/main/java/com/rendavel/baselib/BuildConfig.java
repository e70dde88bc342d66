package com.rendavel.baselib;

public final class BuildConfig {
}

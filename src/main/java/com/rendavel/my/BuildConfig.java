package com.rendavel.my;

public final class BuildConfig {
}

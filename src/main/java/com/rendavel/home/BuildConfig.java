package com.rendavel.home;

public final class BuildConfig {
}

package com.rendavel.junior.home;

public final class BuildConfig {
}

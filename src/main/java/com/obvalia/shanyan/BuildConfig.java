package com.obvalia.shanyan;

public final class BuildConfig {
}

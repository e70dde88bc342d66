package com.obvalia.junior.starcoin;

public final class BuildConfig {
}

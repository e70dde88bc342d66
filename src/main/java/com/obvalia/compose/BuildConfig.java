package com.obvalia.compose;

public final class BuildConfig {

}

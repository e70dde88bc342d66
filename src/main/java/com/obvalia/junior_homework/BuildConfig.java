package com.obvalia.junior_homework;

public final class BuildConfig {
}

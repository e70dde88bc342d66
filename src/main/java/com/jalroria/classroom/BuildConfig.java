package com.jalroria.classroom;

public final class BuildConfig {
}

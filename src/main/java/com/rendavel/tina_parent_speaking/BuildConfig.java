package com.rendavel.tina_parent_speaking;

public final class BuildConfig {
}

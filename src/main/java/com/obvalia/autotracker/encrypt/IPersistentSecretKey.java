package com.obvalia.autotracker.encrypt;

/**
 * Key store for encrypted event data, set in the config options.
 */
public interface IPersistentSecretKey {
}

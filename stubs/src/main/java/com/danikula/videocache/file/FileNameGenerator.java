// Stand-in for AndroidVideoCache (com.danikula.videocache), not served by Maven Central: only the members this app calls. No proxy runs: videos play from their own address.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}

// Stand-in for ExoPlayer 2's AudioAttributes (not served): its builder, under the names the Zego engine's players
// call, builds media3's audio attributes.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
    public final androidx.media3.common.AudioAttributes attributes;

    private AudioAttributes(androidx.media3.common.AudioAttributes attributes) {
        this.attributes = attributes;
    }

    public static final class Builder {
        private final androidx.media3.common.AudioAttributes.Builder builder =
                new androidx.media3.common.AudioAttributes.Builder();

        /** setUsage. */
        public Builder e(int usage) {
            builder.setUsage(usage);
            return this;
        }

        /** setContentType. */
        public Builder c(int contentType) {
            builder.setContentType(contentType);
            return this;
        }

        /** build. */
        public AudioAttributes a() {
            return new AudioAttributes(builder.build());
        }
    }
}

/*
 * Immutable record of one touch on an ad: the AdItem plus the x and y of the press-down and
 * release points. It is built through a chained Builder, and the private constructor reads the
 * Builder through static accessors.
 */
package cn.obvalia.common.ad.model;

public class AdTrack {
    private final AdItem adItem;
    private final int downX;
    private final int downY;
    private final int upX;
    private final int upY;

    public AdItem getAdItem() {
        return adItem;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    /**
     * Unset coordinates stay 0 and adItem stays null, since build() checks nothing. Each build()
     * call returns a new AdTrack from the current values.
     */
    public static final class Builder {
        private int downX;
        private int downY;
        private int upX;
        private int upY;
        private AdItem adItem;

        public Builder downX(int downX) {
            this.downX = downX;
            return this;
        }

        public Builder downY(int downY) {
            this.downY = downY;
            return this;
        }

        public Builder upX(int upX) {
            this.upX = upX;
            return this;
        }

        public Builder upY(int upY) {
            this.upY = upY;
            return this;
        }

        public Builder adItem(AdItem adItem) {
            this.adItem = adItem;
            return this;
        }

        public AdTrack build() {
            return new AdTrack(this);
        }

        /**
         * The 2-suffixed accessors are read only by the private AdTrack constructor below.
         */
        static int getDownX2(Builder builder) {
            return builder.downX;
        }

        static int getDownY2(Builder builder) {
            return builder.downY;
        }

        static int getUpX2(Builder builder) {
            return builder.upX;
        }

        static int getUpY2(Builder builder) {
            return builder.upY;
        }

        static AdItem getAdItem2(Builder builder) {
            return builder.adItem;
        }
    }

    /**
     * Copies each builder field once, so later changes to the builder do not affect this AdTrack.
     */
    private AdTrack(Builder builder) {
        downX = Builder.getDownX2(builder);
        downY = Builder.getDownY2(builder);
        upX = Builder.getUpX2(builder);
        upY = Builder.getUpY2(builder);
        adItem = Builder.getAdItem2(builder);
    }
}

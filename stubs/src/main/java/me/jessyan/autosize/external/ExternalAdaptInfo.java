// Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by Maven Central: only the members this app calls.
package me.jessyan.autosize.external;

/** Design size given for a page from outside the page. */
public class ExternalAdaptInfo {
    private final boolean isBaseOnWidth;
    private final float sizeInDp;

    public ExternalAdaptInfo(boolean isBaseOnWidth, float sizeInDp) {
        this.isBaseOnWidth = isBaseOnWidth;
        this.sizeInDp = sizeInDp;
    }

    public boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }

    public float getSizeInDp() {
        return sizeInDp;
    }
}

// Stand-in for XBanner (com.stx.xhb.androidx), not served by Maven Central: only the members this app calls.
package com.stx.xhb.androidx.entity;

/** A banner page's model: its picture and its title. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}

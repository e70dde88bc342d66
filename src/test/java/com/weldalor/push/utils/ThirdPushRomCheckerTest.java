package com.weldalor.push.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * With none of the ROM properties set (this machine has no getprop), the ROM is the device
 * maker's name, upper-cased, so a "vivo" device routes to vivo push and to no other.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPushRomCheckerTest {

    @Test
    public void romFallsBackToTheMakerName() {
        ShadowBuild.setManufacturer("vivo");

        assertTrue(ThirdPushRomChecker.isVivo());
        assertFalse(ThirdPushRomChecker.isMiui());
        assertFalse(ThirdPushRomChecker.isOppo());
        assertFalse(ThirdPushRomChecker.isEmui());
        assertFalse(ThirdPushRomChecker.isHonor());
    }
}

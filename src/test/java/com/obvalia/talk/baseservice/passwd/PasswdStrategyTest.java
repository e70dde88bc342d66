/*
 * Calls validate on the two IPasswdStrategy implementations with strings at the edges of their
 * rules; each strategy is built with the text "hint", which no assertion reads.
 */
package com.obvalia.talk.baseservice.passwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswdStrategyTest {

    @Test
    public void complexPasswordNeedsEightToSixteenCharactersOfTwoKinds() {
        // "abcdefg1" and "ABCDEFGh" pass at 8 characters of two kinds, with lower and upper case
        // counting as separate kinds. "abcdefgh" and "12345678" have only one kind, "abcdef1" is 7
        // characters, and the 17-character string is one over the limit.
        IPasswdStrategy strategy = new ComplexPasswdStrategy("hint");

        assertTrue(strategy.validate("abcdefg1"));
        assertTrue(strategy.validate("ABCDEFGh"));
        assertTrue(strategy.validate("abcdefg!abcdefg!"));
        assertFalse(strategy.validate("abcdefgh"));
        assertFalse(strategy.validate("12345678"));
        assertFalse(strategy.validate("abcdef1"));
        assertFalse(strategy.validate("abcdefg1abcdefg12"));
        assertFalse(strategy.validate(""));
    }

    @Test
    public void simplePasswordOnlyChecksSixToTwentyCharacters() {
        // Only length counts here: 6 and 20 characters pass, while 5 and 21 fail.
        IPasswdStrategy strategy = new SimplePasswdStrategy("hint");

        assertTrue(strategy.validate("aaaaaa"));
        assertTrue(strategy.validate("12345678901234567890"));
        assertFalse(strategy.validate("aaaaa"));
        assertFalse(strategy.validate("123456789012345678901"));
    }
}

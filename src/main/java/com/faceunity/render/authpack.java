/*
 * Rebuilds a fixed 1134-byte buffer without storing its bytes literally. buildAuthBytes fills
 * positions in ascending index order. For most positions it tries a small range of candidate
 * values, hashes the whole buffer with sha1Prefix after each try, and keeps the first candidate
 * whose 32-bit digest prefix equals a constant. Five positions are assigned a fixed value instead.
 * Each hash covers the entire array, so every search depends on all bytes already chosen and on
 * the still-zero tail, and the steps must run in exactly this order.
 */
package com.faceunity.render;

import java.security.MessageDigest;

/**
 * Holds only static methods and no fields. Nothing is shared between calls, and each call to
 * buildAuthBytes works on its own freshly allocated array.
 */
public class authpack {

    /**
     * Rebuilds the auth data one byte at a time: each byte is the first value in
     * its range for which the SHA-1 prefix of the whole buffer matches the expected value.
     */
    public static byte[] buildAuthBytes() {
        // Java zero-fills the new array. While byte k is being searched, bytes k+1 through 1133
        // are therefore all 0, and they take part in every digest as zeros. A different length
        // would change every digest that follows, so the targets are tied to exactly 1134 bytes.
        byte[] data = new byte[1134];

        // Searches data[0] over -125 through -116, ten candidates. A loop that finds no match
        // leaves the byte at the last value it tried, here -116, because nothing resets it after
        // the final iteration.
        for (int i = -125; i < -115; i++) {
            // The cast never changes the value, since every loop range in this method lies within
            // the byte range -128..127.
            data[0] = (byte) i;
            // sha1Prefix rehashes all 1134 bytes on each try, so a search costs up to one full
            // digest per candidate. On a match the loop breaks with that candidate still stored in
            // the array.
            if (sha1Prefix(data) == -503314804)
                break;
        }
        // data[1] runs from -7 to 8, sixteen tries. This digest already includes the value settled
        // for data[0], so any change to the earlier search would change which candidate matches
        // here.
        for (int i = -7; i < 9; i++) {
            data[1] = (byte) i;
            if (sha1Prefix(data) == 19841913)
                break;
        }
        // Candidates 41 through 55, at most fifteen digests. If none matches, data[2] keeps 55.
        for (int i = 41; i < 56; i++) {
            data[2] = (byte) i;
            if (sha1Prefix(data) == -401175248)
                break;
        }
        // Only three candidates, -122, -121 and -120, so data[3] costs at most three digests.
        for (int i = -122; i < -119; i++) {
            data[3] = (byte) i;
            if (sha1Prefix(data) == -411102778)
                break;
        }
        // data[4] is searched over 15 through 34, twenty values; the fallback is 34.
        for (int i = 15; i < 35; i++) {
            data[4] = (byte) i;
            if (sha1Prefix(data) == 462281709)
                break;
        }
        // Seventeen candidates, 16 through 32. Bytes 6 onward are still zero while this digest is
        // computed.
        for (int i = 16; i < 33; i++) {
            data[5] = (byte) i;
            if (sha1Prefix(data) == 1103139488)
                break;
        }
        // A wide window of 26 values, -65 through -40; without a match data[6] ends at -40.
        for (int i = -65; i < -39; i++) {
            data[6] = (byte) i;
            if (sha1Prefix(data) == -910621350)
                break;
        }
        // Tries 25 through 41, seventeen values for data[7].
        for (int i = 25; i < 42; i++) {
            data[7] = (byte) i;
            if (sha1Prefix(data) == -643187307)
                break;
        }
        // 15 through 31, seventeen tries; the fallback for data[8] is 31.
        for (int i = 15; i < 32; i++) {
            data[8] = (byte) i;
            if (sha1Prefix(data) == -367090051)
                break;
        }
        // Fifteen candidates, 103 through 117. Bytes 0 to 8 chosen above all feed into this
        // digest.
        for (int i = 103; i < 118; i++) {
            data[9] = (byte) i;
            if (sha1Prefix(data) == -47480241)
                break;
        }
        // A narrow window of six values, 66 through 71.
        for (int i = 66; i < 72; i++) {
            data[10] = (byte) i;
            if (sha1Prefix(data) == 2068427576)
                break;
        }
        // data[11] ranges over 29 through 52, twenty-four values, ending at 52 if nothing matches.
        for (int i = 29; i < 53; i++) {
            data[11] = (byte) i;
            if (sha1Prefix(data) == 1198401956)
                break;
        }
        // Thirteen negative candidates, -114 through -102.
        for (int i = -114; i < -101; i++) {
            data[12] = (byte) i;
            if (sha1Prefix(data) == -1567955542)
                break;
        }
        // 29 through 44, sixteen tries for data[13].
        for (int i = 29; i < 45; i++) {
            data[13] = (byte) i;
            if (sha1Prefix(data) == 1163036763)
                break;
        }
        // Fifteen values, 24 through 38; the fallback is 38.
        for (int i = 24; i < 39; i++) {
            data[14] = (byte) i;
            if (sha1Prefix(data) == 1068434557)
                break;
        }
        // Ten candidates, 81 through 90.
        for (int i = 81; i < 91; i++) {
            data[15] = (byte) i;
            if (sha1Prefix(data) == -701976844)
                break;
        }
        // Starts at the byte minimum -128 and goes up to -122, seven values.
        for (int i = -128; i < -121; i++) {
            data[16] = (byte) i;
            if (sha1Prefix(data) == 31762006)
                break;
        }
        // Twenty-three candidates from -6 to 16. The range passes through 0, the value data[17]
        // held before the loop.
        for (int i = -6; i < 17; i++) {
            data[17] = (byte) i;
            if (sha1Prefix(data) == 589647916)
                break;
        }
        // -7 through 12, twenty tries for data[18].
        for (int i = -7; i < 13; i++) {
            data[18] = (byte) i;
            if (sha1Prefix(data) == -1425614632)
                break;
        }
        // Eighteen values, 80 through 97.
        for (int i = 80; i < 98; i++) {
            data[19] = (byte) i;
            if (sha1Prefix(data) == 1975197829)
                break;
        }
        // A 25-value window, 4 through 28; without a match data[20] keeps 28.
        for (int i = 4; i < 29; i++) {
            data[20] = (byte) i;
            if (sha1Prefix(data) == 428787467)
                break;
        }
        // Runs 113 through 127. With i < 128 the last candidate is the byte maximum 127, so the
        // cast never wraps.
        for (int i = 113; i < 128; i++) {
            data[21] = (byte) i;
            if (sha1Prefix(data) == -1680708783)
                break;
        }
        // Eleven negative candidates, -18 through -8.
        for (int i = -18; i < -7; i++) {
            data[22] = (byte) i;
            if (sha1Prefix(data) == -743356320)
                break;
        }
        // 9 through 32, twenty-four tries for data[23].
        for (int i = 9; i < 33; i++) {
            data[23] = (byte) i;
            if (sha1Prefix(data) == -1154222915)
                break;
        }
        // -88 through -68, twenty-one values.
        for (int i = -88; i < -67; i++) {
            data[24] = (byte) i;
            if (sha1Prefix(data) == -879551192)
                break;
        }
        // Ten values at the top of the byte range, 118 through 127.
        for (int i = 118; i < 128; i++) {
            data[25] = (byte) i;
            if (sha1Prefix(data) == -481900565)
                break;
        }
        // Seven candidates, 99 through 105.
        for (int i = 99; i < 106; i++) {
            data[26] = (byte) i;
            if (sha1Prefix(data) == 1993876710)
                break;
        }
        // 25 through 47, twenty-three tries.
        for (int i = 25; i < 48; i++) {
            data[27] = (byte) i;
            if (sha1Prefix(data) == 2014229369)
                break;
        }
        // Thirty-one candidates, -30 through 0. The last one is 0, the same value data[28] held
        // before the search, so a run with no match leaves this byte exactly as the array started.
        for (int i = -30; i < 1; i++) {
            data[28] = (byte) i;
            if (sha1Prefix(data) == 1603531049)
                break;
        }
        // -80 through -68, thirteen values.
        for (int i = -80; i < -67; i++) {
            data[29] = (byte) i;
            if (sha1Prefix(data) == 1019088761)
                break;
        }
        // Twelve candidates, -118 through -107.
        for (int i = -118; i < -106; i++) {
            data[30] = (byte) i;
            if (sha1Prefix(data) == 1835290328)
                break;
        }
        // 83 through 101, nineteen tries for data[31].
        for (int i = 83; i < 102; i++) {
            data[31] = (byte) i;
            if (sha1Prefix(data) == -2056455535)
                break;
        }
        // A 29-value window, 89 through 117; the fallback is 117.
        for (int i = 89; i < 118; i++) {
            data[32] = (byte) i;
            if (sha1Prefix(data) == -1215248011)
                break;
        }
        // Eleven candidates, 74 through 84.
        for (int i = 74; i < 85; i++) {
            data[33] = (byte) i;
            if (sha1Prefix(data) == -1999620674)
                break;
        }
        // 52 through 74, twenty-three values.
        for (int i = 52; i < 75; i++) {
            data[34] = (byte) i;
            if (sha1Prefix(data) == -88816431)
                break;
        }
        // Sixteen tries, 49 through 64.
        for (int i = 49; i < 65; i++) {
            data[35] = (byte) i;
            if (sha1Prefix(data) == -795457371)
                break;
        }
        // 75 through 99, twenty-five candidates.
        for (int i = 75; i < 100; i++) {
            data[36] = (byte) i;
            if (sha1Prefix(data) == -1742301845)
                break;
        }
        // Eleven values, 81 through 91.
        for (int i = 81; i < 92; i++) {
            data[37] = (byte) i;
            if (sha1Prefix(data) == -1072337921)
                break;
        }
        // Nine candidates, 52 through 60. This is the last search before the first fixed position.
        for (int i = 52; i < 61; i++) {
            data[38] = (byte) i;
            if (sha1Prefix(data) == -1220091471)
                break;
        }
        // Position 39 is assigned directly instead of searched. The call on the next line computes
        // a digest but its result is not compared with anything, so data[39] is 98 whatever that
        // digest is.
        data[39] = 98;
        sha1Prefix(data);
        // Four candidates, -44 through -41. From here on every digest includes the fixed 98 at
        // position 39.
        for (int i = -44; i < -40; i++) {
            data[40] = (byte) i;
            if (sha1Prefix(data) == -2147020213)
                break;
        }
        // data[41] spans -123 through -100, twenty-four values.
        for (int i = -123; i < -99; i++) {
            data[41] = (byte) i;
            if (sha1Prefix(data) == 38501466)
                break;
        }
        // Twenty-two tries, -2 through 19, passing through 0.
        for (int i = -2; i < 20; i++) {
            data[42] = (byte) i;
            if (sha1Prefix(data) == -400442771)
                break;
        }
        // 9 through 30, twenty-two candidates.
        for (int i = 9; i < 31; i++) {
            data[43] = (byte) i;
            if (sha1Prefix(data) == 1730006007)
                break;
        }
        // 105 through 127, twenty-three values, reaching the byte maximum.
        for (int i = 105; i < 128; i++) {
            data[44] = (byte) i;
            if (sha1Prefix(data) == 1033922421)
                break;
        }
        // Nineteen candidates from the byte minimum -128 up to -110.
        for (int i = -128; i < -109; i++) {
            data[45] = (byte) i;
            if (sha1Prefix(data) == 1547782289)
                break;
        }
        // 16 through 36, twenty-one tries.
        for (int i = 16; i < 37; i++) {
            data[46] = (byte) i;
            if (sha1Prefix(data) == -1047104704)
                break;
        }
        // Seven values, -127 through -121.
        for (int i = -127; i < -120; i++) {
            data[47] = (byte) i;
            if (sha1Prefix(data) == -151243926)
                break;
        }
        // One of the widest windows, thirty-one values from 71 through 101.
        for (int i = 71; i < 102; i++) {
            data[48] = (byte) i;
            if (sha1Prefix(data) == 407437634)
                break;
        }
        // Only -76, -75 and -74 are tried.
        for (int i = -76; i < -73; i++) {
            data[49] = (byte) i;
            if (sha1Prefix(data) == -783546915)
                break;
        }
        // Eleven candidates, -27 through -17.
        for (int i = -27; i < -16; i++) {
            data[50] = (byte) i;
            if (sha1Prefix(data) == -904519531)
                break;
        }
        // 15 through 34, twenty values for data[51].
        for (int i = 15; i < 35; i++) {
            data[51] = (byte) i;
            if (sha1Prefix(data) == -88297284)
                break;
        }
        // 58 through 68, eleven tries.
        for (int i = 58; i < 69; i++) {
            data[52] = (byte) i;
            if (sha1Prefix(data) == 1168289032)
                break;
        }
        // Nine values, 69 through 77.
        for (int i = 69; i < 78; i++) {
            data[53] = (byte) i;
            if (sha1Prefix(data) == 274107243)
                break;
        }
        // Twenty candidates, 59 through 78.
        for (int i = 59; i < 79; i++) {
            data[54] = (byte) i;
            if (sha1Prefix(data) == -1562116918)
                break;
        }
        // -111 through -105, seven tries.
        for (int i = -111; i < -104; i++) {
            data[55] = (byte) i;
            if (sha1Prefix(data) == -378196770)
                break;
        }
        // Thirteen values, 115 through 127.
        for (int i = 115; i < 128; i++) {
            data[56] = (byte) i;
            if (sha1Prefix(data) == -1386578792)
                break;
        }
        // 19 through 29, eleven candidates.
        for (int i = 19; i < 30; i++) {
            data[57] = (byte) i;
            if (sha1Prefix(data) == 93040868)
                break;
        }
        // Twenty-one tries, 88 through 108.
        for (int i = 88; i < 109; i++) {
            data[58] = (byte) i;
            if (sha1Prefix(data) == 1938992468)
                break;
        }
        // Six values, -80 through -75.
        for (int i = -80; i < -74; i++) {
            data[59] = (byte) i;
            if (sha1Prefix(data) == 1625246552)
                break;
        }
        // 78 through 89, twelve candidates.
        for (int i = 78; i < 90; i++) {
            data[60] = (byte) i;
            if (sha1Prefix(data) == 259480092)
                break;
        }
        // Twenty negative tries, -23 through -4; 0 is not among them.
        for (int i = -23; i < -3; i++) {
            data[61] = (byte) i;
            if (sha1Prefix(data) == 1744738781)
                break;
        }
        // 8 through 29, twenty-two values.
        for (int i = 8; i < 30; i++) {
            data[62] = (byte) i;
            if (sha1Prefix(data) == 168917269)
                break;
        }
        // Nineteen candidates, 108 through 126; unlike some neighbours this range stops one short
        // of 127.
        for (int i = 108; i < 127; i++) {
            data[63] = (byte) i;
            if (sha1Prefix(data) == -2031480901)
                break;
        }
        // Twelve values from -128 to -117.
        for (int i = -128; i < -116; i++) {
            data[64] = (byte) i;
            if (sha1Prefix(data) == -392142958)
                break;
        }
        // 53 through 61, nine tries.
        for (int i = 53; i < 62; i++) {
            data[65] = (byte) i;
            if (sha1Prefix(data) == -1369623680)
                break;
        }
        // Twenty-one candidates, 4 through 24.
        for (int i = 4; i < 25; i++) {
            data[66] = (byte) i;
            if (sha1Prefix(data) == -1054665109)
                break;
        }
        // -9 through 1, eleven values that include 0.
        for (int i = -9; i < 2; i++) {
            data[67] = (byte) i;
            if (sha1Prefix(data) == 1151202499)
                break;
        }
        // Six tries, -16 through -11.
        for (int i = -16; i < -10; i++) {
            data[68] = (byte) i;
            if (sha1Prefix(data) == -871573128)
                break;
        }
        // 115 through 127, thirteen candidates.
        for (int i = 115; i < 128; i++) {
            data[69] = (byte) i;
            if (sha1Prefix(data) == 969309483)
                break;
        }
        // Twenty-one values, 104 through 124.
        for (int i = 104; i < 125; i++) {
            data[70] = (byte) i;
            if (sha1Prefix(data) == -1480262927)
                break;
        }
        // Twenty-eight candidates, -58 through -31. A miss leaves data[71] at -31.
        for (int i = -58; i < -30; i++) {
            data[71] = (byte) i;
            if (sha1Prefix(data) == 350664110)
                break;
        }
        // -67 through -54, fourteen tries.
        for (int i = -67; i < -53; i++) {
            data[72] = (byte) i;
            if (sha1Prefix(data) == 599900985)
                break;
        }
        // Six values, 67 through 72.
        for (int i = 67; i < 73; i++) {
            data[73] = (byte) i;
            if (sha1Prefix(data) == -65667146)
                break;
        }
        // Nineteen candidates, -55 through -37.
        for (int i = -55; i < -36; i++) {
            data[74] = (byte) i;
            if (sha1Prefix(data) == 605326581)
                break;
        }
        // -5 through 20, twenty-six values straddling 0.
        for (int i = -5; i < 21; i++) {
            data[75] = (byte) i;
            if (sha1Prefix(data) == 2034956744)
                break;
        }
        // Twenty-two tries, -20 through 1.
        for (int i = -20; i < 2; i++) {
            data[76] = (byte) i;
            if (sha1Prefix(data) == 2128134847)
                break;
        }
        // 45 through 70, twenty-six candidates.
        for (int i = 45; i < 71; i++) {
            data[77] = (byte) i;
            if (sha1Prefix(data) == 1242044948)
                break;
        }
        // Sixteen values from -128 to -113.
        for (int i = -128; i < -112; i++) {
            data[78] = (byte) i;
            if (sha1Prefix(data) == 1805009577)
                break;
        }
        // 18 through 38, twenty-one tries.
        for (int i = 18; i < 39; i++) {
            data[79] = (byte) i;
            if (sha1Prefix(data) == -1186706332)
                break;
        }
        // Nineteen candidates, -57 through -39.
        for (int i = -57; i < -38; i++) {
            data[80] = (byte) i;
            if (sha1Prefix(data) == 405473884)
                break;
        }
        // 8 through 24, seventeen values.
        for (int i = 8; i < 25; i++) {
            data[81] = (byte) i;
            if (sha1Prefix(data) == 952814246)
                break;
        }
        // Only two candidates, -128 and -127. If neither matches, data[82] is -127.
        for (int i = -128; i < -126; i++) {
            data[82] = (byte) i;
            if (sha1Prefix(data) == 740352696)
                break;
        }
        // Twenty-one tries, 71 through 91.
        for (int i = 71; i < 92; i++) {
            data[83] = (byte) i;
            if (sha1Prefix(data) == 537720342)
                break;
        }
        // -61 through -40, twenty-two values.
        for (int i = -61; i < -39; i++) {
            data[84] = (byte) i;
            if (sha1Prefix(data) == 45846830)
                break;
        }
        // Ten candidates, -95 through -86.
        for (int i = -95; i < -85; i++) {
            data[85] = (byte) i;
            if (sha1Prefix(data) == 1005291561)
                break;
        }
        // 23 through 37, fifteen tries.
        for (int i = 23; i < 38; i++) {
            data[86] = (byte) i;
            if (sha1Prefix(data) == 1335018922)
                break;
        }
        // Eleven values, 109 through 119.
        for (int i = 109; i < 120; i++) {
            data[87] = (byte) i;
            if (sha1Prefix(data) == -2079008221)
                break;
        }
        // -65 through -40, twenty-six candidates.
        for (int i = -65; i < -39; i++) {
            data[88] = (byte) i;
            if (sha1Prefix(data) == -896039797)
                break;
        }
        // 23 through 38, sixteen tries.
        for (int i = 23; i < 39; i++) {
            data[89] = (byte) i;
            if (sha1Prefix(data) == -124558543)
                break;
        }
        // Twenty-one values, 16 through 36.
        for (int i = 16; i < 37; i++) {
            data[90] = (byte) i;
            if (sha1Prefix(data) == -1343208976)
                break;
        }
        // -37 through -19, nineteen candidates.
        for (int i = -37; i < -18; i++) {
            data[91] = (byte) i;
            if (sha1Prefix(data) == -269475615)
                break;
        }
        // Fourteen tries, -90 through -77.
        for (int i = -90; i < -76; i++) {
            data[92] = (byte) i;
            if (sha1Prefix(data) == -790943302)
                break;
        }
        // 45 through 56, twelve values.
        for (int i = 45; i < 57; i++) {
            data[93] = (byte) i;
            if (sha1Prefix(data) == -2041153543)
                break;
        }
        // Six candidates, -21 through -16.
        for (int i = -21; i < -15; i++) {
            data[94] = (byte) i;
            if (sha1Prefix(data) == -212289717)
                break;
        }
        // The target is the same constant used for data[94], but the buffer now also differs in
        // byte 95. Whichever of -6 through 2 first yields that prefix is kept; with no match the
        // byte ends at 2.
        for (int i = -6; i < 3; i++) {
            data[95] = (byte) i;
            if (sha1Prefix(data) == -212289717)
                break;
        }
        // Eighteen values, -58 through -41.
        for (int i = -58; i < -40; i++) {
            data[96] = (byte) i;
            if (sha1Prefix(data) == -1380801185)
                break;
        }
        // -54 through -36, nineteen tries.
        for (int i = -54; i < -35; i++) {
            data[97] = (byte) i;
            if (sha1Prefix(data) == 337604297)
                break;
        }
        // Nineteen candidates, -97 through -79.
        for (int i = -97; i < -78; i++) {
            data[98] = (byte) i;
            if (sha1Prefix(data) == -1612448305)
                break;
        }
        // 36 through 45, ten values.
        for (int i = 36; i < 46; i++) {
            data[99] = (byte) i;
            if (sha1Prefix(data) == 1475619567)
                break;
        }
        // -22 through -4, nineteen tries.
        for (int i = -22; i < -3; i++) {
            data[100] = (byte) i;
            if (sha1Prefix(data) == 1368784859)
                break;
        }
        // Nineteen candidates, -98 through -80.
        for (int i = -98; i < -79; i++) {
            data[101] = (byte) i;
            if (sha1Prefix(data) == 1437827998)
                break;
        }
        // 47 through 64, eighteen values.
        for (int i = 47; i < 65; i++) {
            data[102] = (byte) i;
            if (sha1Prefix(data) == 503635051)
                break;
        }
        // Seven tries, -31 through -25.
        for (int i = -31; i < -24; i++) {
            data[103] = (byte) i;
            if (sha1Prefix(data) == -1966998110)
                break;
        }
        // -82 through -61, twenty-two candidates.
        for (int i = -82; i < -60; i++) {
            data[104] = (byte) i;
            if (sha1Prefix(data) == 1655398666)
                break;
        }
        // Twenty-four values, -6 through 17.
        for (int i = -6; i < 18; i++) {
            data[105] = (byte) i;
            if (sha1Prefix(data) == -2080176054)
                break;
        }
        // -61 through -47, fifteen tries.
        for (int i = -61; i < -46; i++) {
            data[106] = (byte) i;
            if (sha1Prefix(data) == 1888474347)
                break;
        }
        // Fourteen candidates, -79 through -66.
        for (int i = -79; i < -65; i++) {
            data[107] = (byte) i;
            if (sha1Prefix(data) == 305838485)
                break;
        }
        // -51 through -38, fourteen values.
        for (int i = -51; i < -37; i++) {
            data[108] = (byte) i;
            if (sha1Prefix(data) == 1130396304)
                break;
        }
        // Just three tries, 94, 95 and 96.
        for (int i = 94; i < 97; i++) {
            data[109] = (byte) i;
            if (sha1Prefix(data) == 1629327735)
                break;
        }
        // Ten candidates, -49 through -40.
        for (int i = -49; i < -39; i++) {
            data[110] = (byte) i;
            if (sha1Prefix(data) == 1263055661)
                break;
        }
        // -42 through -29, fourteen values.
        for (int i = -42; i < -28; i++) {
            data[111] = (byte) i;
            if (sha1Prefix(data) == -292636481)
                break;
        }
        // Fourteen tries, -100 through -87.
        for (int i = -100; i < -86; i++) {
            data[112] = (byte) i;
            if (sha1Prefix(data) == 403331203)
                break;
        }
        // -112 through -103, ten candidates.
        for (int i = -112; i < -102; i++) {
            data[113] = (byte) i;
            if (sha1Prefix(data) == 1672312482)
                break;
        }
        // Thirteen values, -49 through -37.
        for (int i = -49; i < -36; i++) {
            data[114] = (byte) i;
            if (sha1Prefix(data) == -1521667960)
                break;
        }
        // 88 through 95, eight tries.
        for (int i = 88; i < 96; i++) {
            data[115] = (byte) i;
            if (sha1Prefix(data) == -917745125)
                break;
        }
        // Thirty-one candidates, -127 through -97, one of the longest searches.
        for (int i = -127; i < -96; i++) {
            data[116] = (byte) i;
            if (sha1Prefix(data) == 1866312940)
                break;
        }
        // -103 through -92, twelve values.
        for (int i = -103; i < -91; i++) {
            data[117] = (byte) i;
            if (sha1Prefix(data) == 381192529)
                break;
        }
        // Fifteen tries, 99 through 113.
        for (int i = 99; i < 114; i++) {
            data[118] = (byte) i;
            if (sha1Prefix(data) == -669127848)
                break;
        }
        // 63 through 85, twenty-three candidates.
        for (int i = 63; i < 86; i++) {
            data[119] = (byte) i;
            if (sha1Prefix(data) == -780178285)
                break;
        }
        // Sixteen values, 78 through 93.
        for (int i = 78; i < 94; i++) {
            data[120] = (byte) i;
            if (sha1Prefix(data) == 901483796)
                break;
        }
        // -9 through 3, thirteen tries including 0.
        for (int i = -9; i < 4; i++) {
            data[121] = (byte) i;
            if (sha1Prefix(data) == -287291521)
                break;
        }
        // Seven candidates, 66 through 72.
        for (int i = 66; i < 73; i++) {
            data[122] = (byte) i;
            if (sha1Prefix(data) == 562173017)
                break;
        }
        // 7 through 17, eleven values.
        for (int i = 7; i < 18; i++) {
            data[123] = (byte) i;
            if (sha1Prefix(data) == 1275058724)
                break;
        }
        // Twenty-three tries, -4 through 18.
        for (int i = -4; i < 19; i++) {
            data[124] = (byte) i;
            if (sha1Prefix(data) == 1211587167)
                break;
        }
        // -63 through -38, twenty-six candidates.
        for (int i = -63; i < -37; i++) {
            data[125] = (byte) i;
            if (sha1Prefix(data) == 991490144)
                break;
        }
        // Eighteen values, 80 through 97.
        for (int i = 80; i < 98; i++) {
            data[126] = (byte) i;
            if (sha1Prefix(data) == -1835390412)
                break;
        }
        // -39 through -22, eighteen tries.
        for (int i = -39; i < -21; i++) {
            data[127] = (byte) i;
            if (sha1Prefix(data) == 1057986636)
                break;
        }
        // Twenty-six candidates, -109 through -84.
        for (int i = -109; i < -83; i++) {
            data[128] = (byte) i;
            if (sha1Prefix(data) == 1496764448)
                break;
        }
        // -122 through -110, thirteen values.
        for (int i = -122; i < -109; i++) {
            data[129] = (byte) i;
            if (sha1Prefix(data) == 332771465)
                break;
        }
        // Thirteen tries, -105 through -93.
        for (int i = -105; i < -92; i++) {
            data[130] = (byte) i;
            if (sha1Prefix(data) == -1265772790)
                break;
        }
        // 21 through 36, sixteen candidates.
        for (int i = 21; i < 37; i++) {
            data[131] = (byte) i;
            if (sha1Prefix(data) == 177035122)
                break;
        }
        // Twenty-five values, -124 through -100.
        for (int i = -124; i < -99; i++) {
            data[132] = (byte) i;
            if (sha1Prefix(data) == 831009046)
                break;
        }
        // 78 through 88, eleven tries.
        for (int i = 78; i < 89; i++) {
            data[133] = (byte) i;
            if (sha1Prefix(data) == 1982856961)
                break;
        }
        // Twenty-six candidates, 28 through 53.
        for (int i = 28; i < 54; i++) {
            data[134] = (byte) i;
            if (sha1Prefix(data) == 379911407)
                break;
        }
        // -128 through -121, eight values.
        for (int i = -128; i < -120; i++) {
            data[135] = (byte) i;
            if (sha1Prefix(data) == 1389713472)
                break;
        }
        // 105 through 120, sixteen tries.
        for (int i = 105; i < 121; i++) {
            data[136] = (byte) i;
            if (sha1Prefix(data) == 119870120)
                break;
        }
        // Twenty-eight candidates, -28 through -1. The bound 0 is excluded, so unlike some other
        // searches this one never tries 0.
        for (int i = -28; i < 0; i++) {
            data[137] = (byte) i;
            if (sha1Prefix(data) == -938041686)
                break;
        }
        // 91 through 107, seventeen values.
        for (int i = 91; i < 108; i++) {
            data[138] = (byte) i;
            if (sha1Prefix(data) == 97223790)
                break;
        }
        // Twenty-two tries, -28 through -7.
        for (int i = -28; i < -6; i++) {
            data[139] = (byte) i;
            if (sha1Prefix(data) == 788224430)
                break;
        }
        // -31 through -23, nine candidates.
        for (int i = -31; i < -22; i++) {
            data[140] = (byte) i;
            if (sha1Prefix(data) == 1422678638)
                break;
        }
        // Five values, -35 through -31.
        for (int i = -35; i < -30; i++) {
            data[141] = (byte) i;
            if (sha1Prefix(data) == 1982014156)
                break;
        }
        // 93 through 112, twenty tries.
        for (int i = 93; i < 113; i++) {
            data[142] = (byte) i;
            if (sha1Prefix(data) == 218494633)
                break;
        }
        // Nineteen candidates, 16 through 34.
        for (int i = 16; i < 35; i++) {
            data[143] = (byte) i;
            if (sha1Prefix(data) == -1700359109)
                break;
        }
        // Only five values, 10 through 14.
        for (int i = 10; i < 15; i++) {
            data[144] = (byte) i;
            if (sha1Prefix(data) == 635012505)
                break;
        }
        // -83 through -72, twelve tries.
        for (int i = -83; i < -71; i++) {
            data[145] = (byte) i;
            if (sha1Prefix(data) == -1881017479)
                break;
        }
        // Eleven candidates, -17 through -7.
        for (int i = -17; i < -6; i++) {
            data[146] = (byte) i;
            if (sha1Prefix(data) == -84138685)
                break;
        }
        // 43 through 58, sixteen values.
        for (int i = 43; i < 59; i++) {
            data[147] = (byte) i;
            if (sha1Prefix(data) == -301319813)
                break;
        }
        // Twelve tries, -116 through -105.
        for (int i = -116; i < -104; i++) {
            data[148] = (byte) i;
            if (sha1Prefix(data) == 897855532)
                break;
        }
        // Three candidates, -13, -12 and -11.
        for (int i = -13; i < -10; i++) {
            data[149] = (byte) i;
            if (sha1Prefix(data) == 1031346872)
                break;
        }
        // 12 through 34, twenty-three values.
        for (int i = 12; i < 35; i++) {
            data[150] = (byte) i;
            if (sha1Prefix(data) == 402862058)
                break;
        }
        // -52 through -34, nineteen tries.
        for (int i = -52; i < -33; i++) {
            data[151] = (byte) i;
            if (sha1Prefix(data) == -444384803)
                break;
        }
        // Five candidates, 116 through 120.
        for (int i = 116; i < 121; i++) {
            data[152] = (byte) i;
            if (sha1Prefix(data) == 1351555630)
                break;
        }
        // -54 through -44, eleven values.
        for (int i = -54; i < -43; i++) {
            data[153] = (byte) i;
            if (sha1Prefix(data) == -1806427019)
                break;
        }
        // Twenty-nine tries, -60 through -32.
        for (int i = -60; i < -31; i++) {
            data[154] = (byte) i;
            if (sha1Prefix(data) == 278965381)
                break;
        }
        // 63 through 84, twenty-two candidates.
        for (int i = 63; i < 85; i++) {
            data[155] = (byte) i;
            if (sha1Prefix(data) == -1023710614)
                break;
        }
        // Thirteen values, 115 through 127.
        for (int i = 115; i < 128; i++) {
            data[156] = (byte) i;
            if (sha1Prefix(data) == -1126858221)
                break;
        }
        // -101 through -83, nineteen tries.
        for (int i = -101; i < -82; i++) {
            data[157] = (byte) i;
            if (sha1Prefix(data) == -842407387)
                break;
        }
        // Fourteen candidates, -94 through -81.
        for (int i = -94; i < -80; i++) {
            data[158] = (byte) i;
            if (sha1Prefix(data) == 175722911)
                break;
        }
        // -113 through -106, eight values.
        for (int i = -113; i < -105; i++) {
            data[159] = (byte) i;
            if (sha1Prefix(data) == -340738954)
                break;
        }
        // Fifteen tries, -3 through 11.
        for (int i = -3; i < 12; i++) {
            data[160] = (byte) i;
            if (sha1Prefix(data) == 298354520)
                break;
        }
        // 20 through 24, five candidates.
        for (int i = 20; i < 25; i++) {
            data[161] = (byte) i;
            if (sha1Prefix(data) == -1649162289)
                break;
        }
        // Twenty-one values, -104 through -84.
        for (int i = -104; i < -83; i++) {
            data[162] = (byte) i;
            if (sha1Prefix(data) == -1225123066)
                break;
        }
        // -5 through 9, fifteen tries.
        for (int i = -5; i < 10; i++) {
            data[163] = (byte) i;
            if (sha1Prefix(data) == -1377338789)
                break;
        }
        // Twenty-three candidates, 68 through 90.
        for (int i = 68; i < 91; i++) {
            data[164] = (byte) i;
            if (sha1Prefix(data) == 1573194939)
                break;
        }
        // 63 through 72, ten values.
        for (int i = 63; i < 73; i++) {
            data[165] = (byte) i;
            if (sha1Prefix(data) == 1050539158)
                break;
        }
        // Nineteen tries, 101 through 119.
        for (int i = 101; i < 120; i++) {
            data[166] = (byte) i;
            if (sha1Prefix(data) == 1297716142)
                break;
        }
        // -106 through -95, twelve candidates.
        for (int i = -106; i < -94; i++) {
            data[167] = (byte) i;
            if (sha1Prefix(data) == 1194903762)
                break;
        }
        // Seventeen values, -99 through -83.
        for (int i = -99; i < -82; i++) {
            data[168] = (byte) i;
            if (sha1Prefix(data) == 67747166)
                break;
        }
        // -30 through -24, seven tries.
        for (int i = -30; i < -23; i++) {
            data[169] = (byte) i;
            if (sha1Prefix(data) == -1262301540)
                break;
        }
        // Twenty-nine candidates, 73 through 101.
        for (int i = 73; i < 102; i++) {
            data[170] = (byte) i;
            if (sha1Prefix(data) == 591913160)
                break;
        }
        // 20 through 32, thirteen values.
        for (int i = 20; i < 33; i++) {
            data[171] = (byte) i;
            if (sha1Prefix(data) == -895947141)
                break;
        }
        // Twenty-three tries, -51 through -29.
        for (int i = -51; i < -28; i++) {
            data[172] = (byte) i;
            if (sha1Prefix(data) == -1169945911)
                break;
        }
        // 74 through 92, nineteen candidates.
        for (int i = 74; i < 93; i++) {
            data[173] = (byte) i;
            if (sha1Prefix(data) == 1420526315)
                break;
        }
        // Thirteen values, 41 through 53.
        for (int i = 41; i < 54; i++) {
            data[174] = (byte) i;
            if (sha1Prefix(data) == 1234103686)
                break;
        }
        // -48 through -25, twenty-four tries.
        for (int i = -48; i < -24; i++) {
            data[175] = (byte) i;
            if (sha1Prefix(data) == -1793003935)
                break;
        }
        // Seven candidates, -100 through -94.
        for (int i = -100; i < -93; i++) {
            data[176] = (byte) i;
            if (sha1Prefix(data) == 382866267)
                break;
        }
        // -88 through -79, ten values.
        for (int i = -88; i < -78; i++) {
            data[177] = (byte) i;
            if (sha1Prefix(data) == 875812909)
                break;
        }
        // Twenty-five tries, 96 through 120.
        for (int i = 96; i < 121; i++) {
            data[178] = (byte) i;
            if (sha1Prefix(data) == 1720976082)
                break;
        }
        // -102 through -96, seven candidates.
        for (int i = -102; i < -95; i++) {
            data[179] = (byte) i;
            if (sha1Prefix(data) == 496690695)
                break;
        }
        // Eighteen values, -100 through -83.
        for (int i = -100; i < -82; i++) {
            data[180] = (byte) i;
            if (sha1Prefix(data) == 436986024)
                break;
        }
        // 92 through 100, nine tries.
        for (int i = 92; i < 101; i++) {
            data[181] = (byte) i;
            if (sha1Prefix(data) == 524974415)
                break;
        }
        // Twelve candidates, 60 through 71.
        for (int i = 60; i < 72; i++) {
            data[182] = (byte) i;
            if (sha1Prefix(data) == -331856660)
                break;
        }
        // 68 through 85, eighteen values.
        for (int i = 68; i < 86; i++) {
            data[183] = (byte) i;
            if (sha1Prefix(data) == -1379452195)
                break;
        }
        // Ten tries, -60 through -51.
        for (int i = -60; i < -50; i++) {
            data[184] = (byte) i;
            if (sha1Prefix(data) == -1604888219)
                break;
        }
        // 73 through 88, sixteen candidates.
        for (int i = 73; i < 89; i++) {
            data[185] = (byte) i;
            if (sha1Prefix(data) == -1621413390)
                break;
        }
        // Eighteen values, -108 through -91.
        for (int i = -108; i < -90; i++) {
            data[186] = (byte) i;
            if (sha1Prefix(data) == 859057692)
                break;
        }
        // 13 through 34, twenty-two tries.
        for (int i = 13; i < 35; i++) {
            data[187] = (byte) i;
            if (sha1Prefix(data) == -48626690)
                break;
        }
        // Twenty-one candidates, -34 through -14.
        for (int i = -34; i < -13; i++) {
            data[188] = (byte) i;
            if (sha1Prefix(data) == -795634678)
                break;
        }
        // -117 through -103, fifteen values.
        for (int i = -117; i < -102; i++) {
            data[189] = (byte) i;
            if (sha1Prefix(data) == 1771571632)
                break;
        }
        // Shares its target with the data[189] search just above, while the digest now covers the
        // new byte 190 as well. The first of -14 through 11 that produces the prefix stays;
        // otherwise the byte ends at 11.
        for (int i = -14; i < 12; i++) {
            data[190] = (byte) i;
            if (sha1Prefix(data) == 1771571632)
                break;
        }
        // Twenty-six tries, -23 through 2.
        for (int i = -23; i < 3; i++) {
            data[191] = (byte) i;
            if (sha1Prefix(data) == 1562391354)
                break;
        }
        // -74 through -53, twenty-two candidates.
        for (int i = -74; i < -52; i++) {
            data[192] = (byte) i;
            if (sha1Prefix(data) == -313396086)
                break;
        }
        // Nine values, 39 through 47.
        for (int i = 39; i < 48; i++) {
            data[193] = (byte) i;
            if (sha1Prefix(data) == -2039603871)
                break;
        }
        // 83 through 90, eight tries.
        for (int i = 83; i < 91; i++) {
            data[194] = (byte) i;
            if (sha1Prefix(data) == -766133538)
                break;
        }
        // Nineteen candidates, 106 through 124.
        for (int i = 106; i < 125; i++) {
            data[195] = (byte) i;
            if (sha1Prefix(data) == 531262878)
                break;
        }
        // 10 through 36, twenty-seven values.
        for (int i = 10; i < 37; i++) {
            data[196] = (byte) i;
            if (sha1Prefix(data) == 1230122785)
                break;
        }
        // Twenty-six tries, -9 through 16.
        for (int i = -9; i < 17; i++) {
            data[197] = (byte) i;
            if (sha1Prefix(data) == -1719938877)
                break;
        }
        // 62 through 74, thirteen candidates.
        for (int i = 62; i < 75; i++) {
            data[198] = (byte) i;
            if (sha1Prefix(data) == 767354063)
                break;
        }
        // Twenty-one values, -8 through 12.
        for (int i = -8; i < 13; i++) {
            data[199] = (byte) i;
            if (sha1Prefix(data) == 753942782)
                break;
        }
        // 38 through 43, six tries.
        for (int i = 38; i < 44; i++) {
            data[200] = (byte) i;
            if (sha1Prefix(data) == 1319272455)
                break;
        }
        // Twenty-seven candidates, 100 through 126.
        for (int i = 100; i < 127; i++) {
            data[201] = (byte) i;
            if (sha1Prefix(data) == 1671813185)
                break;
        }
        // -115 through -104, twelve values.
        for (int i = -115; i < -103; i++) {
            data[202] = (byte) i;
            if (sha1Prefix(data) == -206424197)
                break;
        }
        // Eleven tries, -69 through -59.
        for (int i = -69; i < -58; i++) {
            data[203] = (byte) i;
            if (sha1Prefix(data) == -351478528)
                break;
        }
        // 69 through 80, twelve candidates.
        for (int i = 69; i < 81; i++) {
            data[204] = (byte) i;
            if (sha1Prefix(data) == 1869673021)
                break;
        }
        // Only -98 and -97 are tried; a miss leaves data[205] at -97.
        for (int i = -98; i < -96; i++) {
            data[205] = (byte) i;
            if (sha1Prefix(data) == -1927857242)
                break;
        }
        // Twenty-nine values, -17 through 11.
        for (int i = -17; i < 12; i++) {
            data[206] = (byte) i;
            if (sha1Prefix(data) == 694077010)
                break;
        }
        // -78 through -59, twenty tries.
        for (int i = -78; i < -58; i++) {
            data[207] = (byte) i;
            if (sha1Prefix(data) == -1434594575)
                break;
        }
        // Fifteen candidates, -3 through 11.
        for (int i = -3; i < 12; i++) {
            data[208] = (byte) i;
            if (sha1Prefix(data) == 748903847)
                break;
        }
        // 103 through 126, twenty-four values.
        for (int i = 103; i < 127; i++) {
            data[209] = (byte) i;
            if (sha1Prefix(data) == 274182628)
                break;
        }
        // Five tries, -74 through -70.
        for (int i = -74; i < -69; i++) {
            data[210] = (byte) i;
            if (sha1Prefix(data) == -796964828)
                break;
        }
        // 18 through 35, eighteen candidates.
        for (int i = 18; i < 36; i++) {
            data[211] = (byte) i;
            if (sha1Prefix(data) == -1170601178)
                break;
        }
        // Ten values, -11 through -2.
        for (int i = -11; i < -1; i++) {
            data[212] = (byte) i;
            if (sha1Prefix(data) == 1872636090)
                break;
        }
        // 26 through 50, twenty-five tries.
        for (int i = 26; i < 51; i++) {
            data[213] = (byte) i;
            if (sha1Prefix(data) == -65518423)
                break;
        }
        // Eleven candidates, 3 through 13.
        for (int i = 3; i < 14; i++) {
            data[214] = (byte) i;
            if (sha1Prefix(data) == -1411420813)
                break;
        }
        // 4 through 12, nine values.
        for (int i = 4; i < 13; i++) {
            data[215] = (byte) i;
            if (sha1Prefix(data) == 1660844511)
                break;
        }
        // Twenty-eight tries, 5 through 32.
        for (int i = 5; i < 33; i++) {
            data[216] = (byte) i;
            if (sha1Prefix(data) == -1382981831)
                break;
        }
        // -45 through -32, fourteen candidates.
        for (int i = -45; i < -31; i++) {
            data[217] = (byte) i;
            if (sha1Prefix(data) == -732106105)
                break;
        }
        // Four values, -24 through -21.
        for (int i = -24; i < -20; i++) {
            data[218] = (byte) i;
            if (sha1Prefix(data) == 941447945)
                break;
        }
        // -41 through -28, fourteen tries.
        for (int i = -41; i < -27; i++) {
            data[219] = (byte) i;
            if (sha1Prefix(data) == 130012852)
                break;
        }
        // Twenty candidates, -87 through -68.
        for (int i = -87; i < -67; i++) {
            data[220] = (byte) i;
            if (sha1Prefix(data) == 1593775742)
                break;
        }
        // 79 through 101, twenty-three values.
        for (int i = 79; i < 102; i++) {
            data[221] = (byte) i;
            if (sha1Prefix(data) == 1977294089)
                break;
        }
        // Seventeen tries, 5 through 21.
        for (int i = 5; i < 22; i++) {
            data[222] = (byte) i;
            if (sha1Prefix(data) == -283480205)
                break;
        }
        // -67 through -42, twenty-six candidates.
        for (int i = -67; i < -41; i++) {
            data[223] = (byte) i;
            if (sha1Prefix(data) == 1915589848)
                break;
        }
        // Twenty-eight values, 85 through 112.
        for (int i = 85; i < 113; i++) {
            data[224] = (byte) i;
            if (sha1Prefix(data) == 1274882332)
                break;
        }
        // -92 through -68, twenty-five tries.
        for (int i = -92; i < -67; i++) {
            data[225] = (byte) i;
            if (sha1Prefix(data) == -1898561621)
                break;
        }
        // Twenty-two candidates, 66 through 87.
        for (int i = 66; i < 88; i++) {
            data[226] = (byte) i;
            if (sha1Prefix(data) == -974822380)
                break;
        }
        // -84 through -69, sixteen values.
        for (int i = -84; i < -68; i++) {
            data[227] = (byte) i;
            if (sha1Prefix(data) == 1697305493)
                break;
        }
        // Twelve tries, -111 through -100.
        for (int i = -111; i < -99; i++) {
            data[228] = (byte) i;
            if (sha1Prefix(data) == -2131620878)
                break;
        }
        // 59 through 80, twenty-two candidates.
        for (int i = 59; i < 81; i++) {
            data[229] = (byte) i;
            if (sha1Prefix(data) == 1059035381)
                break;
        }
        // Ten values, 23 through 32.
        for (int i = 23; i < 33; i++) {
            data[230] = (byte) i;
            if (sha1Prefix(data) == -1658611379)
                break;
        }
        // 36 through 54, nineteen tries.
        for (int i = 36; i < 55; i++) {
            data[231] = (byte) i;
            if (sha1Prefix(data) == -372472844)
                break;
        }
        // Twelve candidates, -55 through -44.
        for (int i = -55; i < -43; i++) {
            data[232] = (byte) i;
            if (sha1Prefix(data) == 924725901)
                break;
        }
        // 77 through 98, twenty-two values.
        for (int i = 77; i < 99; i++) {
            data[233] = (byte) i;
            if (sha1Prefix(data) == 770630508)
                break;
        }
        // Twenty-nine tries from -128 up to -100.
        for (int i = -128; i < -99; i++) {
            data[234] = (byte) i;
            if (sha1Prefix(data) == 570841078)
                break;
        }
        // Six candidates, -1 through 4, including 0.
        for (int i = -1; i < 5; i++) {
            data[235] = (byte) i;
            if (sha1Prefix(data) == 1177311026)
                break;
        }
        // 92 through 101, ten values.
        for (int i = 92; i < 102; i++) {
            data[236] = (byte) i;
            if (sha1Prefix(data) == -195508017)
                break;
        }
        // Thirty tries, -45 through -16, so data[237] can take up to thirty full-buffer digests.
        for (int i = -45; i < -15; i++) {
            data[237] = (byte) i;
            if (sha1Prefix(data) == -1770688889)
                break;
        }
        // -8 through 13, twenty-two candidates.
        for (int i = -8; i < 14; i++) {
            data[238] = (byte) i;
            if (sha1Prefix(data) == 759731486)
                break;
        }
        // Twenty values, -40 through -21.
        for (int i = -40; i < -20; i++) {
            data[239] = (byte) i;
            if (sha1Prefix(data) == 1428390796)
                break;
        }
        // 23 through 50, twenty-eight tries.
        for (int i = 23; i < 51; i++) {
            data[240] = (byte) i;
            if (sha1Prefix(data) == -280600291)
                break;
        }
        // Ten candidates, 89 through 98.
        for (int i = 89; i < 99; i++) {
            data[241] = (byte) i;
            if (sha1Prefix(data) == 355165982)
                break;
        }
        // 86 through 96, eleven values.
        for (int i = 86; i < 97; i++) {
            data[242] = (byte) i;
            if (sha1Prefix(data) == 1489267340)
                break;
        }
        // Twenty-two tries, -67 through -46.
        for (int i = -67; i < -45; i++) {
            data[243] = (byte) i;
            if (sha1Prefix(data) == 1644543382)
                break;
        }
        // -11 through 11, twenty-three candidates centred on 0.
        for (int i = -11; i < 12; i++) {
            data[244] = (byte) i;
            if (sha1Prefix(data) == -1680273533)
                break;
        }
        // Twelve values, 106 through 117.
        for (int i = 106; i < 118; i++) {
            data[245] = (byte) i;
            if (sha1Prefix(data) == 2037148861)
                break;
        }
        // -61 through -54, eight tries.
        for (int i = -61; i < -53; i++) {
            data[246] = (byte) i;
            if (sha1Prefix(data) == 1936104218)
                break;
        }
        // Twenty candidates, 83 through 102.
        for (int i = 83; i < 103; i++) {
            data[247] = (byte) i;
            if (sha1Prefix(data) == -1372054723)
                break;
        }
        // 10 through 24, fifteen values.
        for (int i = 10; i < 25; i++) {
            data[248] = (byte) i;
            if (sha1Prefix(data) == 1328362153)
                break;
        }
        // Nine tries, 107 through 115.
        for (int i = 107; i < 116; i++) {
            data[249] = (byte) i;
            if (sha1Prefix(data) == 1500737803)
                break;
        }
        // -53 through -38, sixteen candidates.
        for (int i = -53; i < -37; i++) {
            data[250] = (byte) i;
            if (sha1Prefix(data) == 1732320407)
                break;
        }
        // Twenty-six values, 57 through 82.
        for (int i = 57; i < 83; i++) {
            data[251] = (byte) i;
            if (sha1Prefix(data) == 486312927)
                break;
        }
        // 75 through 102, twenty-eight tries.
        for (int i = 75; i < 103; i++) {
            data[252] = (byte) i;
            if (sha1Prefix(data) == 2115781042)
                break;
        }
        // Seven candidates, -125 through -119.
        for (int i = -125; i < -118; i++) {
            data[253] = (byte) i;
            if (sha1Prefix(data) == -605949391)
                break;
        }
        // -57 through -33, twenty-five values.
        for (int i = -57; i < -32; i++) {
            data[254] = (byte) i;
            if (sha1Prefix(data) == 1770104877)
                break;
        }
        // Sixteen tries, 43 through 58.
        for (int i = 43; i < 59; i++) {
            data[255] = (byte) i;
            if (sha1Prefix(data) == 2013711259)
                break;
        }
        // -21 through 0, twenty-two candidates; the last one equals the zero data[256] started
        // with.
        for (int i = -21; i < 1; i++) {
            data[256] = (byte) i;
            if (sha1Prefix(data) == 675712908)
                break;
        }
        // Twelve values, 29 through 40.
        for (int i = 29; i < 41; i++) {
            data[257] = (byte) i;
            if (sha1Prefix(data) == -212924388)
                break;
        }
        // -48 through -31, eighteen tries.
        for (int i = -48; i < -30; i++) {
            data[258] = (byte) i;
            if (sha1Prefix(data) == 1685427689)
                break;
        }
        // Thirteen candidates, -41 through -29.
        for (int i = -41; i < -28; i++) {
            data[259] = (byte) i;
            if (sha1Prefix(data) == 1342946490)
                break;
        }
        // 76 through 93, eighteen values.
        for (int i = 76; i < 94; i++) {
            data[260] = (byte) i;
            if (sha1Prefix(data) == 1220501747)
                break;
        }
        // Fifteen tries, -117 through -103.
        for (int i = -117; i < -102; i++) {
            data[261] = (byte) i;
            if (sha1Prefix(data) == -1501027464)
                break;
        }
        // 52 through 63, twelve candidates.
        for (int i = 52; i < 64; i++) {
            data[262] = (byte) i;
            if (sha1Prefix(data) == 2064420194)
                break;
        }
        // Ten values, -27 through -18.
        for (int i = -27; i < -17; i++) {
            data[263] = (byte) i;
            if (sha1Prefix(data) == -1351932640)
                break;
        }
        // -128 through -110, nineteen tries.
        for (int i = -128; i < -109; i++) {
            data[264] = (byte) i;
            if (sha1Prefix(data) == -293832157)
                break;
        }
        // Sixteen candidates, -128 through -113.
        for (int i = -128; i < -112; i++) {
            data[265] = (byte) i;
            if (sha1Prefix(data) == 1785049664)
                break;
        }
        // -81 through -54, twenty-eight values.
        for (int i = -81; i < -53; i++) {
            data[266] = (byte) i;
            if (sha1Prefix(data) == 1109396240)
                break;
        }
        // Sixteen tries, 87 through 102.
        for (int i = 87; i < 103; i++) {
            data[267] = (byte) i;
            if (sha1Prefix(data) == -1899745569)
                break;
        }
        // 79 through 100, twenty-two candidates.
        for (int i = 79; i < 101; i++) {
            data[268] = (byte) i;
            if (sha1Prefix(data) == -1677347423)
                break;
        }
        // Twenty-four values, 100 through 123.
        for (int i = 100; i < 124; i++) {
            data[269] = (byte) i;
            if (sha1Prefix(data) == 1342085692)
                break;
        }
        // 4 through 32, twenty-nine tries.
        for (int i = 4; i < 33; i++) {
            data[270] = (byte) i;
            if (sha1Prefix(data) == 612906282)
                break;
        }
        // Fourteen candidates, 67 through 80.
        for (int i = 67; i < 81; i++) {
            data[271] = (byte) i;
            if (sha1Prefix(data) == 1907529853)
                break;
        }
        // -59 through -43, seventeen values.
        for (int i = -59; i < -42; i++) {
            data[272] = (byte) i;
            if (sha1Prefix(data) == -1462556975)
                break;
        }
        // Seventeen tries, 23 through 39.
        for (int i = 23; i < 40; i++) {
            data[273] = (byte) i;
            if (sha1Prefix(data) == 261912508)
                break;
        }
        // -128 through -117, twelve candidates.
        for (int i = -128; i < -116; i++) {
            data[274] = (byte) i;
            if (sha1Prefix(data) == 1942298160)
                break;
        }
        // Five values, 60 through 64.
        for (int i = 60; i < 65; i++) {
            data[275] = (byte) i;
            if (sha1Prefix(data) == -1126542849)
                break;
        }
        // -69 through -65, five tries.
        for (int i = -69; i < -64; i++) {
            data[276] = (byte) i;
            if (sha1Prefix(data) == 1751827923)
                break;
        }
        // Eighteen candidates, 97 through 114.
        for (int i = 97; i < 115; i++) {
            data[277] = (byte) i;
            if (sha1Prefix(data) == 1686793214)
                break;
        }
        // -118 through -106, thirteen values.
        for (int i = -118; i < -105; i++) {
            data[278] = (byte) i;
            if (sha1Prefix(data) == -1919814840)
                break;
        }
        // Twenty-three tries, -112 through -90.
        for (int i = -112; i < -89; i++) {
            data[279] = (byte) i;
            if (sha1Prefix(data) == -291024129)
                break;
        }
        // -93 through -73, twenty-one candidates.
        for (int i = -93; i < -72; i++) {
            data[280] = (byte) i;
            if (sha1Prefix(data) == -159038199)
                break;
        }
        // Fifteen values, 2 through 16.
        for (int i = 2; i < 17; i++) {
            data[281] = (byte) i;
            if (sha1Prefix(data) == 2032780349)
                break;
        }
        // -68 through -47, twenty-two tries.
        for (int i = -68; i < -46; i++) {
            data[282] = (byte) i;
            if (sha1Prefix(data) == -1292197684)
                break;
        }
        // Fifteen candidates, -3 through 11.
        for (int i = -3; i < 12; i++) {
            data[283] = (byte) i;
            if (sha1Prefix(data) == 65120562)
                break;
        }
        // 16 through 26, eleven values.
        for (int i = 16; i < 27; i++) {
            data[284] = (byte) i;
            if (sha1Prefix(data) == 871627727)
                break;
        }
        // Sixteen tries, 91 through 106.
        for (int i = 91; i < 107; i++) {
            data[285] = (byte) i;
            if (sha1Prefix(data) == -1497471899)
                break;
        }
        // 57 through 67, eleven candidates.
        for (int i = 57; i < 68; i++) {
            data[286] = (byte) i;
            if (sha1Prefix(data) == -1608092863)
                break;
        }
        // Five values, -77 through -73.
        for (int i = -77; i < -72; i++) {
            data[287] = (byte) i;
            if (sha1Prefix(data) == -192858334)
                break;
        }
        // 5 through 19, fifteen tries.
        for (int i = 5; i < 20; i++) {
            data[288] = (byte) i;
            if (sha1Prefix(data) == -1227894449)
                break;
        }
        // Nine candidates, 108 through 116.
        for (int i = 108; i < 117; i++) {
            data[289] = (byte) i;
            if (sha1Prefix(data) == -322973085)
                break;
        }
        // -2 through 13, sixteen values; this is the last search before the second fixed position.
        for (int i = -2; i < 14; i++) {
            data[290] = (byte) i;
            if (sha1Prefix(data) == 1851406418)
                break;
        }
        // Position 291 is set directly, not searched. The digest computed on the next line is
        // discarded, so data[291] is -122 regardless of it.
        data[291] = (byte) -122;
        sha1Prefix(data);
        // Sixteen tries, -107 through -92. This digest now includes the fixed -122 at 291.
        for (int i = -107; i < -91; i++) {
            data[292] = (byte) i;
            if (sha1Prefix(data) == 596833197)
                break;
        }
        // 65 through 72, eight candidates.
        for (int i = 65; i < 73; i++) {
            data[293] = (byte) i;
            if (sha1Prefix(data) == -1505698922)
                break;
        }
        // Eleven values, -95 through -85.
        for (int i = -95; i < -84; i++) {
            data[294] = (byte) i;
            if (sha1Prefix(data) == 95629379)
                break;
        }
        // -119 through -102, eighteen tries.
        for (int i = -119; i < -101; i++) {
            data[295] = (byte) i;
            if (sha1Prefix(data) == -639541233)
                break;
        }
        // Twenty-six candidates, 98 through 123.
        for (int i = 98; i < 124; i++) {
            data[296] = (byte) i;
            if (sha1Prefix(data) == -510357067)
                break;
        }
        // -48 through -41, eight values.
        for (int i = -48; i < -40; i++) {
            data[297] = (byte) i;
            if (sha1Prefix(data) == 1193454115)
                break;
        }
        // Fifteen tries, 59 through 73.
        for (int i = 59; i < 74; i++) {
            data[298] = (byte) i;
            if (sha1Prefix(data) == -1142438118)
                break;
        }
        // -36 through -27, ten candidates.
        for (int i = -36; i < -26; i++) {
            data[299] = (byte) i;
            if (sha1Prefix(data) == 1518045540)
                break;
        }
        // Ten values, 13 through 22.
        for (int i = 13; i < 23; i++) {
            data[300] = (byte) i;
            if (sha1Prefix(data) == -624192333)
                break;
        }
        // -125 through -104, twenty-two tries.
        for (int i = -125; i < -103; i++) {
            data[301] = (byte) i;
            if (sha1Prefix(data) == 1936009807)
                break;
        }
        // Twenty candidates, -68 through -49.
        for (int i = -68; i < -48; i++) {
            data[302] = (byte) i;
            if (sha1Prefix(data) == 1259739966)
                break;
        }
        // 71 through 91, twenty-one values.
        for (int i = 71; i < 92; i++) {
            data[303] = (byte) i;
            if (sha1Prefix(data) == -584553711)
                break;
        }
        // Twenty-six tries, -110 through -85.
        for (int i = -110; i < -84; i++) {
            data[304] = (byte) i;
            if (sha1Prefix(data) == -2137736933)
                break;
        }
        // 34 through 48, fifteen candidates.
        for (int i = 34; i < 49; i++) {
            data[305] = (byte) i;
            if (sha1Prefix(data) == 1014432722)
                break;
        }
        // Six values, -128 through -123.
        for (int i = -128; i < -122; i++) {
            data[306] = (byte) i;
            if (sha1Prefix(data) == 888215464)
                break;
        }
        // -38 through -26, thirteen tries.
        for (int i = -38; i < -25; i++) {
            data[307] = (byte) i;
            if (sha1Prefix(data) == 421984633)
                break;
        }
        // Fifteen candidates, 29 through 43.
        for (int i = 29; i < 44; i++) {
            data[308] = (byte) i;
            if (sha1Prefix(data) == 804592822)
                break;
        }
        // 4 through 29, twenty-six values.
        for (int i = 4; i < 30; i++) {
            data[309] = (byte) i;
            if (sha1Prefix(data) == -256809646)
                break;
        }
        // Four tries, -128 through -125.
        for (int i = -128; i < -124; i++) {
            data[310] = (byte) i;
            if (sha1Prefix(data) == 1304892562)
                break;
        }
        // 10 through 17, eight candidates.
        for (int i = 10; i < 18; i++) {
            data[311] = (byte) i;
            if (sha1Prefix(data) == 1901391364)
                break;
        }
        // Nineteen values, -102 through -84.
        for (int i = -102; i < -83; i++) {
            data[312] = (byte) i;
            if (sha1Prefix(data) == -1311323078)
                break;
        }
        // -53 through -35, nineteen tries.
        for (int i = -53; i < -34; i++) {
            data[313] = (byte) i;
            if (sha1Prefix(data) == -189547903)
                break;
        }
        // Thirteen candidates, 24 through 36.
        for (int i = 24; i < 37; i++) {
            data[314] = (byte) i;
            if (sha1Prefix(data) == -2077204121)
                break;
        }
        // Four values, -29 through -26.
        for (int i = -29; i < -25; i++) {
            data[315] = (byte) i;
            if (sha1Prefix(data) == 1117454188)
                break;
        }
        // -81 through -66, sixteen tries.
        for (int i = -81; i < -65; i++) {
            data[316] = (byte) i;
            if (sha1Prefix(data) == -878586670)
                break;
        }
        // Nineteen candidates, -29 through -11.
        for (int i = -29; i < -10; i++) {
            data[317] = (byte) i;
            if (sha1Prefix(data) == 1096644012)
                break;
        }
        // 56 through 67, twelve values.
        for (int i = 56; i < 68; i++) {
            data[318] = (byte) i;
            if (sha1Prefix(data) == -198350733)
                break;
        }
        // Fourteen tries, -57 through -44.
        for (int i = -57; i < -43; i++) {
            data[319] = (byte) i;
            if (sha1Prefix(data) == 1301247087)
                break;
        }
        // -68 through -52, seventeen candidates.
        for (int i = -68; i < -51; i++) {
            data[320] = (byte) i;
            if (sha1Prefix(data) == 598916056)
                break;
        }
        // Twenty-four values, -101 through -78.
        for (int i = -101; i < -77; i++) {
            data[321] = (byte) i;
            if (sha1Prefix(data) == -1159543463)
                break;
        }
        // Three tries, -33, -32 and -31.
        for (int i = -33; i < -30; i++) {
            data[322] = (byte) i;
            if (sha1Prefix(data) == -720257206)
                break;
        }
        // 79 through 82, four candidates.
        for (int i = 79; i < 83; i++) {
            data[323] = (byte) i;
            if (sha1Prefix(data) == 1586595066)
                break;
        }
        // Twenty-five values, 81 through 105.
        for (int i = 81; i < 106; i++) {
            data[324] = (byte) i;
            if (sha1Prefix(data) == 1902487634)
                break;
        }
        // -81 through -70, twelve tries.
        for (int i = -81; i < -69; i++) {
            data[325] = (byte) i;
            if (sha1Prefix(data) == 1076655144)
                break;
        }
        // Four candidates, -35 through -32.
        for (int i = -35; i < -31; i++) {
            data[326] = (byte) i;
            if (sha1Prefix(data) == -1698171480)
                break;
        }
        // 12 through 20, nine values.
        for (int i = 12; i < 21; i++) {
            data[327] = (byte) i;
            if (sha1Prefix(data) == -801230918)
                break;
        }
        // Three tries, -107, -106 and -105.
        for (int i = -107; i < -104; i++) {
            data[328] = (byte) i;
            if (sha1Prefix(data) == -1770391098)
                break;
        }
        // -63 through -49, fifteen candidates.
        for (int i = -63; i < -48; i++) {
            data[329] = (byte) i;
            if (sha1Prefix(data) == 2055073124)
                break;
        }
        // Thirty values, -116 through -87.
        for (int i = -116; i < -86; i++) {
            data[330] = (byte) i;
            if (sha1Prefix(data) == 969310683)
                break;
        }
        // 27 through 43, seventeen tries.
        for (int i = 27; i < 44; i++) {
            data[331] = (byte) i;
            if (sha1Prefix(data) == 692553815)
                break;
        }
        // Sixteen candidates, 28 through 43.
        for (int i = 28; i < 44; i++) {
            data[332] = (byte) i;
            if (sha1Prefix(data) == 716577534)
                break;
        }
        // 7 through 16, ten values.
        for (int i = 7; i < 17; i++) {
            data[333] = (byte) i;
            if (sha1Prefix(data) == -1620973034)
                break;
        }
        // Eighteen tries, 15 through 32.
        for (int i = 15; i < 33; i++) {
            data[334] = (byte) i;
            if (sha1Prefix(data) == -532470242)
                break;
        }
        // -36 through -17, twenty candidates.
        for (int i = -36; i < -16; i++) {
            data[335] = (byte) i;
            if (sha1Prefix(data) == -1930423044)
                break;
        }
        // Fifteen values, 61 through 75.
        for (int i = 61; i < 76; i++) {
            data[336] = (byte) i;
            if (sha1Prefix(data) == 1670019777)
                break;
        }
        // 93 through 100, eight tries.
        for (int i = 93; i < 101; i++) {
            data[337] = (byte) i;
            if (sha1Prefix(data) == 1484124452)
                break;
        }
        // Nineteen candidates, -30 through -12.
        for (int i = -30; i < -11; i++) {
            data[338] = (byte) i;
            if (sha1Prefix(data) == 1909035775)
                break;
        }
        // 32 through 50, nineteen values.
        for (int i = 32; i < 51; i++) {
            data[339] = (byte) i;
            if (sha1Prefix(data) == 1719753223)
                break;
        }
        // Eleven tries, -35 through -25.
        for (int i = -35; i < -24; i++) {
            data[340] = (byte) i;
            if (sha1Prefix(data) == -655782703)
                break;
        }
        // 58 through 69, twelve candidates.
        for (int i = 58; i < 70; i++) {
            data[341] = (byte) i;
            if (sha1Prefix(data) == -1976701376)
                break;
        }
        // Five values, -68 through -64.
        for (int i = -68; i < -63; i++) {
            data[342] = (byte) i;
            if (sha1Prefix(data) == 702132372)
                break;
        }
        // -74 through -59, sixteen tries.
        for (int i = -74; i < -58; i++) {
            data[343] = (byte) i;
            if (sha1Prefix(data) == 1443556922)
                break;
        }
        // Twelve candidates, -19 through -8.
        for (int i = -19; i < -7; i++) {
            data[344] = (byte) i;
            if (sha1Prefix(data) == 559977643)
                break;
        }
        // 12 through 19, eight values.
        for (int i = 12; i < 20; i++) {
            data[345] = (byte) i;
            if (sha1Prefix(data) == -833253965)
                break;
        }
        // Five tries, -116 through -112.
        for (int i = -116; i < -111; i++) {
            data[346] = (byte) i;
            if (sha1Prefix(data) == 653246886)
                break;
        }
        // -6 through 13, twenty candidates.
        for (int i = -6; i < 14; i++) {
            data[347] = (byte) i;
            if (sha1Prefix(data) == 2021586609)
                break;
        }
        // Fifteen values, 44 through 58.
        for (int i = 44; i < 59; i++) {
            data[348] = (byte) i;
            if (sha1Prefix(data) == -213693456)
                break;
        }
        // 87 through 102, sixteen tries.
        for (int i = 87; i < 103; i++) {
            data[349] = (byte) i;
            if (sha1Prefix(data) == -139817217)
                break;
        }
        // Ten candidates, -56 through -47.
        for (int i = -56; i < -46; i++) {
            data[350] = (byte) i;
            if (sha1Prefix(data) == -1121681743)
                break;
        }
        // 43 through 65, twenty-three values.
        for (int i = 43; i < 66; i++) {
            data[351] = (byte) i;
            if (sha1Prefix(data) == -72436769)
                break;
        }
        // Nine tries, -81 through -73.
        for (int i = -81; i < -72; i++) {
            data[352] = (byte) i;
            if (sha1Prefix(data) == 967973376)
                break;
        }
        // -81 through -74, eight candidates.
        for (int i = -81; i < -73; i++) {
            data[353] = (byte) i;
            if (sha1Prefix(data) == -388961939)
                break;
        }
        // Eight values, -111 through -104.
        for (int i = -111; i < -103; i++) {
            data[354] = (byte) i;
            if (sha1Prefix(data) == -991197795)
                break;
        }
        // -85 through -71, fifteen tries.
        for (int i = -85; i < -70; i++) {
            data[355] = (byte) i;
            if (sha1Prefix(data) == -869122774)
                break;
        }
        // Twenty-three candidates, -41 through -19.
        for (int i = -41; i < -18; i++) {
            data[356] = (byte) i;
            if (sha1Prefix(data) == 601069041)
                break;
        }
        // 115 through 125, eleven values.
        for (int i = 115; i < 126; i++) {
            data[357] = (byte) i;
            if (sha1Prefix(data) == -158213170)
                break;
        }
        // Twenty-four tries, 77 through 100.
        for (int i = 77; i < 101; i++) {
            data[358] = (byte) i;
            if (sha1Prefix(data) == 392956307)
                break;
        }
        // 24 through 29, six candidates.
        for (int i = 24; i < 30; i++) {
            data[359] = (byte) i;
            if (sha1Prefix(data) == -1180149173)
                break;
        }
        // Eight values, -50 through -43.
        for (int i = -50; i < -42; i++) {
            data[360] = (byte) i;
            if (sha1Prefix(data) == 768077007)
                break;
        }
        // Twenty-two tries starting at 0 and running to 21. 0 is tried first, so the byte's
        // initial zero is rechecked before any other value.
        for (int i = 0; i < 22; i++) {
            data[361] = (byte) i;
            if (sha1Prefix(data) == 724383474)
                break;
        }
        // -27 through -11, seventeen candidates.
        for (int i = -27; i < -10; i++) {
            data[362] = (byte) i;
            if (sha1Prefix(data) == -1582751267)
                break;
        }
        // Twenty-three values, -108 through -86.
        for (int i = -108; i < -85; i++) {
            data[363] = (byte) i;
            if (sha1Prefix(data) == 973380642)
                break;
        }
        // 90 through 105, sixteen tries.
        for (int i = 90; i < 106; i++) {
            data[364] = (byte) i;
            if (sha1Prefix(data) == -769558723)
                break;
        }
        // Twelve candidates, 37 through 48.
        for (int i = 37; i < 49; i++) {
            data[365] = (byte) i;
            if (sha1Prefix(data) == -353819837)
                break;
        }
        // 54 through 64, eleven values.
        for (int i = 54; i < 65; i++) {
            data[366] = (byte) i;
            if (sha1Prefix(data) == 838106581)
                break;
        }
        // Twelve tries, 97 through 108.
        for (int i = 97; i < 109; i++) {
            data[367] = (byte) i;
            if (sha1Prefix(data) == 283879666)
                break;
        }
        // -36 through -18, nineteen candidates.
        for (int i = -36; i < -17; i++) {
            data[368] = (byte) i;
            if (sha1Prefix(data) == 1234431538)
                break;
        }
        // Seventeen values, -29 through -13.
        for (int i = -29; i < -12; i++) {
            data[369] = (byte) i;
            if (sha1Prefix(data) == -1403645594)
                break;
        }
        // 58 through 67, ten tries.
        for (int i = 58; i < 68; i++) {
            data[370] = (byte) i;
            if (sha1Prefix(data) == -1605780572)
                break;
        }
        // Twenty candidates, 32 through 51.
        for (int i = 32; i < 52; i++) {
            data[371] = (byte) i;
            if (sha1Prefix(data) == -966400664)
                break;
        }
        // -119 through -99, twenty-one values.
        for (int i = -119; i < -98; i++) {
            data[372] = (byte) i;
            if (sha1Prefix(data) == 26494618)
                break;
        }
        // Eighteen tries, 45 through 62.
        for (int i = 45; i < 63; i++) {
            data[373] = (byte) i;
            if (sha1Prefix(data) == -1840116163)
                break;
        }
        // 100 through 115, sixteen candidates.
        for (int i = 100; i < 116; i++) {
            data[374] = (byte) i;
            if (sha1Prefix(data) == -611209696)
                break;
        }
        // Twenty-six values, -22 through 3.
        for (int i = -22; i < 4; i++) {
            data[375] = (byte) i;
            if (sha1Prefix(data) == 1597007224)
                break;
        }
        // -61 through -48, fourteen tries.
        for (int i = -61; i < -47; i++) {
            data[376] = (byte) i;
            if (sha1Prefix(data) == -1873882354)
                break;
        }
        // Fourteen candidates, -17 through -4.
        for (int i = -17; i < -3; i++) {
            data[377] = (byte) i;
            if (sha1Prefix(data) == 932055309)
                break;
        }
        // -77 through -70, eight values.
        for (int i = -77; i < -69; i++) {
            data[378] = (byte) i;
            if (sha1Prefix(data) == -2028149271)
                break;
        }
        // Nineteen tries, -11 through 7.
        for (int i = -11; i < 8; i++) {
            data[379] = (byte) i;
            if (sha1Prefix(data) == -1130638889)
                break;
        }
        // -74 through -55, twenty candidates.
        for (int i = -74; i < -54; i++) {
            data[380] = (byte) i;
            if (sha1Prefix(data) == -637291115)
                break;
        }
        // Fifteen values, 102 through 116.
        for (int i = 102; i < 117; i++) {
            data[381] = (byte) i;
            if (sha1Prefix(data) == -882434813)
                break;
        }
        // 1 through 17, seventeen tries; 0 is skipped.
        for (int i = 1; i < 18; i++) {
            data[382] = (byte) i;
            if (sha1Prefix(data) == 1641753962)
                break;
        }
        // Nineteen candidates, -32 through -14.
        for (int i = -32; i < -13; i++) {
            data[383] = (byte) i;
            if (sha1Prefix(data) == 1918069024)
                break;
        }
        // -107 through -93, fifteen values.
        for (int i = -107; i < -92; i++) {
            data[384] = (byte) i;
            if (sha1Prefix(data) == 1645637092)
                break;
        }
        // Nineteen tries, 20 through 38.
        for (int i = 20; i < 39; i++) {
            data[385] = (byte) i;
            if (sha1Prefix(data) == 1315906254)
                break;
        }
        // -62 through -48, fifteen candidates.
        for (int i = -62; i < -47; i++) {
            data[386] = (byte) i;
            if (sha1Prefix(data) == -1773070999)
                break;
        }
        // Ten values, 95 through 104.
        for (int i = 95; i < 105; i++) {
            data[387] = (byte) i;
            if (sha1Prefix(data) == 1041856272)
                break;
        }
        // -128 through -120, nine tries.
        for (int i = -128; i < -119; i++) {
            data[388] = (byte) i;
            if (sha1Prefix(data) == -354209521)
                break;
        }
        // Three candidates, -94, -93 and -92.
        for (int i = -94; i < -91; i++) {
            data[389] = (byte) i;
            if (sha1Prefix(data) == 770637912)
                break;
        }
        // -114 through -96, nineteen values.
        for (int i = -114; i < -95; i++) {
            data[390] = (byte) i;
            if (sha1Prefix(data) == -202984452)
                break;
        }
        // Eleven tries, 58 through 68.
        for (int i = 58; i < 69; i++) {
            data[391] = (byte) i;
            if (sha1Prefix(data) == -1065387037)
                break;
        }
        // -11 through 2, fourteen candidates.
        for (int i = -11; i < 3; i++) {
            data[392] = (byte) i;
            if (sha1Prefix(data) == 1965333420)
                break;
        }
        // Fourteen values, -49 through -36.
        for (int i = -49; i < -35; i++) {
            data[393] = (byte) i;
            if (sha1Prefix(data) == 462286817)
                break;
        }
        // -120 through -111, ten tries.
        for (int i = -120; i < -110; i++) {
            data[394] = (byte) i;
            if (sha1Prefix(data) == -662324521)
                break;
        }
        // Nine candidates, -110 through -102.
        for (int i = -110; i < -101; i++) {
            data[395] = (byte) i;
            if (sha1Prefix(data) == -1365013106)
                break;
        }
        // 31 through 53, twenty-three values.
        for (int i = 31; i < 54; i++) {
            data[396] = (byte) i;
            if (sha1Prefix(data) == 1688043049)
                break;
        }
        // Nineteen tries, -66 through -48.
        for (int i = -66; i < -47; i++) {
            data[397] = (byte) i;
            if (sha1Prefix(data) == 1120065251)
                break;
        }
        // -33 through -27, seven candidates.
        for (int i = -33; i < -26; i++) {
            data[398] = (byte) i;
            if (sha1Prefix(data) == 675623907)
                break;
        }
        // Twenty-one values, -38 through -18.
        for (int i = -38; i < -17; i++) {
            data[399] = (byte) i;
            if (sha1Prefix(data) == 1205371336)
                break;
        }
        // -96 through -81, sixteen tries.
        for (int i = -96; i < -80; i++) {
            data[400] = (byte) i;
            if (sha1Prefix(data) == 2101557646)
                break;
        }
        // Twenty-two candidates, -48 through -27.
        for (int i = -48; i < -26; i++) {
            data[401] = (byte) i;
            if (sha1Prefix(data) == 1181810072)
                break;
        }
        // -4 through 12, seventeen values.
        for (int i = -4; i < 13; i++) {
            data[402] = (byte) i;
            if (sha1Prefix(data) == 1289124550)
                break;
        }
        // Twenty-one tries, -79 through -59.
        for (int i = -79; i < -58; i++) {
            data[403] = (byte) i;
            if (sha1Prefix(data) == -1986505128)
                break;
        }
        // -126 through -111, sixteen candidates.
        for (int i = -126; i < -110; i++) {
            data[404] = (byte) i;
            if (sha1Prefix(data) == -121792079)
                break;
        }
        // Twenty-one values, -49 through -29.
        for (int i = -49; i < -28; i++) {
            data[405] = (byte) i;
            if (sha1Prefix(data) == -31656621)
                break;
        }
        // Thirty tries, -17 through 12.
        for (int i = -17; i < 13; i++) {
            data[406] = (byte) i;
            if (sha1Prefix(data) == 1758829674)
                break;
        }
        // -15 through -6, ten candidates.
        for (int i = -15; i < -5; i++) {
            data[407] = (byte) i;
            if (sha1Prefix(data) == -791096243)
                break;
        }
        // Twenty-five values, -42 through -18.
        for (int i = -42; i < -17; i++) {
            data[408] = (byte) i;
            if (sha1Prefix(data) == 48567145)
                break;
        }
        // -70 through -57, fourteen tries.
        for (int i = -70; i < -56; i++) {
            data[409] = (byte) i;
            if (sha1Prefix(data) == 1537055192)
                break;
        }
        // Thirteen candidates, 92 through 104.
        for (int i = 92; i < 105; i++) {
            data[410] = (byte) i;
            if (sha1Prefix(data) == 767319327)
                break;
        }
        // -14 through -7, eight values.
        for (int i = -14; i < -6; i++) {
            data[411] = (byte) i;
            if (sha1Prefix(data) == 273372428)
                break;
        }
        // Nineteen tries, -26 through -8.
        for (int i = -26; i < -7; i++) {
            data[412] = (byte) i;
            if (sha1Prefix(data) == 1129326963)
                break;
        }
        // -19 through -3, seventeen candidates.
        for (int i = -19; i < -2; i++) {
            data[413] = (byte) i;
            if (sha1Prefix(data) == 1601344673)
                break;
        }
        // Twenty values, 44 through 63.
        for (int i = 44; i < 64; i++) {
            data[414] = (byte) i;
            if (sha1Prefix(data) == -727679112)
                break;
        }
        // -26 through -4, twenty-three tries.
        for (int i = -26; i < -3; i++) {
            data[415] = (byte) i;
            if (sha1Prefix(data) == 1601305902)
                break;
        }
        // Eleven candidates, -44 through -34.
        for (int i = -44; i < -33; i++) {
            data[416] = (byte) i;
            if (sha1Prefix(data) == -1996092615)
                break;
        }
        // -91 through -74, eighteen values.
        for (int i = -91; i < -73; i++) {
            data[417] = (byte) i;
            if (sha1Prefix(data) == 1826344214)
                break;
        }
        // Seventeen tries, 52 through 68.
        for (int i = 52; i < 69; i++) {
            data[418] = (byte) i;
            if (sha1Prefix(data) == -1830838691)
                break;
        }
        // -69 through -44, twenty-six candidates.
        for (int i = -69; i < -43; i++) {
            data[419] = (byte) i;
            if (sha1Prefix(data) == 62690155)
                break;
        }
        // Sixteen values, 111 through 126.
        for (int i = 111; i < 127; i++) {
            data[420] = (byte) i;
            if (sha1Prefix(data) == 1971145693)
                break;
        }
        // -13 through -4, ten tries.
        for (int i = -13; i < -3; i++) {
            data[421] = (byte) i;
            if (sha1Prefix(data) == 664400184)
                break;
        }
        // Eight candidates, -13 through -6.
        for (int i = -13; i < -5; i++) {
            data[422] = (byte) i;
            if (sha1Prefix(data) == -1992278765)
                break;
        }
        // -94 through -77, eighteen values.
        for (int i = -94; i < -76; i++) {
            data[423] = (byte) i;
            if (sha1Prefix(data) == 411505274)
                break;
        }
        // Four tries, 69 through 72.
        for (int i = 69; i < 73; i++) {
            data[424] = (byte) i;
            if (sha1Prefix(data) == 1753043246)
                break;
        }
        // -122 through -107, sixteen candidates.
        for (int i = -122; i < -106; i++) {
            data[425] = (byte) i;
            if (sha1Prefix(data) == 145249326)
                break;
        }
        // Seven values, 121 through 127, ending at the byte maximum.
        for (int i = 121; i < 128; i++) {
            data[426] = (byte) i;
            if (sha1Prefix(data) == -1696017688)
                break;
        }
        // 77 through 88, twelve tries.
        for (int i = 77; i < 89; i++) {
            data[427] = (byte) i;
            if (sha1Prefix(data) == -256859203)
                break;
        }
        // Twelve candidates, -6 through 5.
        for (int i = -6; i < 6; i++) {
            data[428] = (byte) i;
            if (sha1Prefix(data) == 2042711776)
                break;
        }
        // -40 through -30, eleven values.
        for (int i = -40; i < -29; i++) {
            data[429] = (byte) i;
            if (sha1Prefix(data) == -234220801)
                break;
        }
        // Twenty-four tries, -126 through -103.
        for (int i = -126; i < -102; i++) {
            data[430] = (byte) i;
            if (sha1Prefix(data) == -1146436554)
                break;
        }
        // -62 through -47, sixteen candidates.
        for (int i = -62; i < -46; i++) {
            data[431] = (byte) i;
            if (sha1Prefix(data) == 687796279)
                break;
        }
        // Eighteen values, 10 through 27.
        for (int i = 10; i < 28; i++) {
            data[432] = (byte) i;
            if (sha1Prefix(data) == 1790680510)
                break;
        }
        // 74 through 81, eight tries.
        for (int i = 74; i < 82; i++) {
            data[433] = (byte) i;
            if (sha1Prefix(data) == 601195036)
                break;
        }
        // Twenty-four candidates, -69 through -46.
        for (int i = -69; i < -45; i++) {
            data[434] = (byte) i;
            if (sha1Prefix(data) == 934503747)
                break;
        }
        // 46 through 52, seven values.
        for (int i = 46; i < 53; i++) {
            data[435] = (byte) i;
            if (sha1Prefix(data) == 2028499592)
                break;
        }
        // Twenty-three tries, -53 through -31.
        for (int i = -53; i < -30; i++) {
            data[436] = (byte) i;
            if (sha1Prefix(data) == -981581544)
                break;
        }
        // -41 through -28, fourteen candidates.
        for (int i = -41; i < -27; i++) {
            data[437] = (byte) i;
            if (sha1Prefix(data) == -2051469391)
                break;
        }
        // Twenty-two values, -74 through -53.
        for (int i = -74; i < -52; i++) {
            data[438] = (byte) i;
            if (sha1Prefix(data) == 1935551809)
                break;
        }
        // -83 through -69, fifteen tries.
        for (int i = -83; i < -68; i++) {
            data[439] = (byte) i;
            if (sha1Prefix(data) == 535025187)
                break;
        }
        // Three candidates, -123, -122 and -121.
        for (int i = -123; i < -120; i++) {
            data[440] = (byte) i;
            if (sha1Prefix(data) == 441217994)
                break;
        }
        // 40 through 48, nine values.
        for (int i = 40; i < 49; i++) {
            data[441] = (byte) i;
            if (sha1Prefix(data) == -376497479)
                break;
        }
        // Ten tries, -20 through -11.
        for (int i = -20; i < -10; i++) {
            data[442] = (byte) i;
            if (sha1Prefix(data) == -546648791)
                break;
        }
        // 58 through 86, twenty-nine candidates.
        for (int i = 58; i < 87; i++) {
            data[443] = (byte) i;
            if (sha1Prefix(data) == 302335072)
                break;
        }
        // Seventeen values, -82 through -66.
        for (int i = -82; i < -65; i++) {
            data[444] = (byte) i;
            if (sha1Prefix(data) == 1141348334)
                break;
        }
        // 74 through 99, twenty-six tries.
        for (int i = 74; i < 100; i++) {
            data[445] = (byte) i;
            if (sha1Prefix(data) == -1326526301)
                break;
        }
        // Fourteen candidates, 54 through 67.
        for (int i = 54; i < 68; i++) {
            data[446] = (byte) i;
            if (sha1Prefix(data) == 426106940)
                break;
        }
        // 1 through 23, twenty-three values.
        for (int i = 1; i < 24; i++) {
            data[447] = (byte) i;
            if (sha1Prefix(data) == 1888135712)
                break;
        }
        // Seventeen tries, -105 through -89.
        for (int i = -105; i < -88; i++) {
            data[448] = (byte) i;
            if (sha1Prefix(data) == -954686055)
                break;
        }
        // 17 through 32, sixteen candidates.
        for (int i = 17; i < 33; i++) {
            data[449] = (byte) i;
            if (sha1Prefix(data) == 1650991687)
                break;
        }
        // Twenty-two values, 61 through 82.
        for (int i = 61; i < 83; i++) {
            data[450] = (byte) i;
            if (sha1Prefix(data) == -1107598047)
                break;
        }
        // 47 through 54, eight tries.
        for (int i = 47; i < 55; i++) {
            data[451] = (byte) i;
            if (sha1Prefix(data) == -2140574211)
                break;
        }
        // Fifteen candidates, 112 through 126.
        for (int i = 112; i < 127; i++) {
            data[452] = (byte) i;
            if (sha1Prefix(data) == 1626343016)
                break;
        }
        // 116 through 127, twelve values.
        for (int i = 116; i < 128; i++) {
            data[453] = (byte) i;
            if (sha1Prefix(data) == -1507134801)
                break;
        }
        // Fourteen tries, -86 through -73.
        for (int i = -86; i < -72; i++) {
            data[454] = (byte) i;
            if (sha1Prefix(data) == -284383813)
                break;
        }
        // 90 through 101, twelve candidates.
        for (int i = 90; i < 102; i++) {
            data[455] = (byte) i;
            if (sha1Prefix(data) == 212869648)
                break;
        }
        // Twelve values, 21 through 32.
        for (int i = 21; i < 33; i++) {
            data[456] = (byte) i;
            if (sha1Prefix(data) == -2091026903)
                break;
        }
        // -91 through -76, sixteen tries.
        for (int i = -91; i < -75; i++) {
            data[457] = (byte) i;
            if (sha1Prefix(data) == -1172367943)
                break;
        }
        // Fifteen candidates, 47 through 61.
        for (int i = 47; i < 62; i++) {
            data[458] = (byte) i;
            if (sha1Prefix(data) == -1671542782)
                break;
        }
        // 43 through 54, twelve values.
        for (int i = 43; i < 55; i++) {
            data[459] = (byte) i;
            if (sha1Prefix(data) == -1685536800)
                break;
        }
        // Twenty tries, 33 through 52.
        for (int i = 33; i < 53; i++) {
            data[460] = (byte) i;
            if (sha1Prefix(data) == 1277409781)
                break;
        }
        // 38 through 58, twenty-one candidates.
        for (int i = 38; i < 59; i++) {
            data[461] = (byte) i;
            if (sha1Prefix(data) == -852157024)
                break;
        }
        // Nine values, -10 through -2.
        for (int i = -10; i < -1; i++) {
            data[462] = (byte) i;
            if (sha1Prefix(data) == 385377175)
                break;
        }
        // 104 through 117, fourteen tries.
        for (int i = 104; i < 118; i++) {
            data[463] = (byte) i;
            if (sha1Prefix(data) == -631126668)
                break;
        }
        // Five candidates, -109 through -105.
        for (int i = -109; i < -104; i++) {
            data[464] = (byte) i;
            if (sha1Prefix(data) == 1519298488)
                break;
        }
        // -84 through -77, eight values.
        for (int i = -84; i < -76; i++) {
            data[465] = (byte) i;
            if (sha1Prefix(data) == -868326975)
                break;
        }
        // Uses the target of the data[465] search again, with byte 466 now part of the changed
        // buffer. The first of -15 through 13 that reproduces it is kept; failing that, data[466]
        // ends at 13.
        for (int i = -15; i < 14; i++) {
            data[466] = (byte) i;
            if (sha1Prefix(data) == -868326975)
                break;
        }
        // Thirteen candidates, 110 through 122.
        for (int i = 110; i < 123; i++) {
            data[467] = (byte) i;
            if (sha1Prefix(data) == 236004120)
                break;
        }
        // -128 through -115, fourteen values.
        for (int i = -128; i < -114; i++) {
            data[468] = (byte) i;
            if (sha1Prefix(data) == 2076757903)
                break;
        }
        // Twenty-two tries, 76 through 97.
        for (int i = 76; i < 98; i++) {
            data[469] = (byte) i;
            if (sha1Prefix(data) == 333667529)
                break;
        }
        // -2 through 9, twelve candidates.
        for (int i = -2; i < 10; i++) {
            data[470] = (byte) i;
            if (sha1Prefix(data) == -50920612)
                break;
        }
        // Twenty-three values, 33 through 55.
        for (int i = 33; i < 56; i++) {
            data[471] = (byte) i;
            if (sha1Prefix(data) == -577305303)
                break;
        }
        // -102 through -84, nineteen tries.
        for (int i = -102; i < -83; i++) {
            data[472] = (byte) i;
            if (sha1Prefix(data) == 38200448)
                break;
        }
        // Twenty-five candidates, -22 through 2.
        for (int i = -22; i < 3; i++) {
            data[473] = (byte) i;
            if (sha1Prefix(data) == -847250885)
                break;
        }
        // -88 through -69, twenty values.
        for (int i = -88; i < -68; i++) {
            data[474] = (byte) i;
            if (sha1Prefix(data) == -454276962)
                break;
        }
        // Thirteen tries, -16 through -4.
        for (int i = -16; i < -3; i++) {
            data[475] = (byte) i;
            if (sha1Prefix(data) == -2049681828)
                break;
        }
        // -98 through -86, thirteen candidates.
        for (int i = -98; i < -85; i++) {
            data[476] = (byte) i;
            if (sha1Prefix(data) == 66633605)
                break;
        }
        // Seventeen values, -128 through -112.
        for (int i = -128; i < -111; i++) {
            data[477] = (byte) i;
            if (sha1Prefix(data) == 1688632417)
                break;
        }
        // 9 through 15, seven tries.
        for (int i = 9; i < 16; i++) {
            data[478] = (byte) i;
            if (sha1Prefix(data) == 1802243988)
                break;
        }
        // Sixteen candidates, -53 through -38.
        for (int i = -53; i < -37; i++) {
            data[479] = (byte) i;
            if (sha1Prefix(data) == -1940544867)
                break;
        }
        // 40 through 46, seven values.
        for (int i = 40; i < 47; i++) {
            data[480] = (byte) i;
            if (sha1Prefix(data) == 134210818)
                break;
        }
        // Fourteen tries, 40 through 53.
        for (int i = 40; i < 54; i++) {
            data[481] = (byte) i;
            if (sha1Prefix(data) == 371413579)
                break;
        }
        // -74 through -59, sixteen candidates.
        for (int i = -74; i < -58; i++) {
            data[482] = (byte) i;
            if (sha1Prefix(data) == -1401111438)
                break;
        }
        // Thirteen values, -64 through -52.
        for (int i = -64; i < -51; i++) {
            data[483] = (byte) i;
            if (sha1Prefix(data) == 1214487081)
                break;
        }
        // -79 through -71, nine tries.
        for (int i = -79; i < -70; i++) {
            data[484] = (byte) i;
            if (sha1Prefix(data) == -223745823)
                break;
        }
        // Four candidates, 72 through 75.
        for (int i = 72; i < 76; i++) {
            data[485] = (byte) i;
            if (sha1Prefix(data) == -403654000)
                break;
        }
        // -128 through -122, seven values.
        for (int i = -128; i < -121; i++) {
            data[486] = (byte) i;
            if (sha1Prefix(data) == -214291453)
                break;
        }
        // Twenty-nine tries, 17 through 45.
        for (int i = 17; i < 46; i++) {
            data[487] = (byte) i;
            if (sha1Prefix(data) == 1683032888)
                break;
        }
        // -53 through -45, nine candidates.
        for (int i = -53; i < -44; i++) {
            data[488] = (byte) i;
            if (sha1Prefix(data) == -276589672)
                break;
        }
        // Eleven values, 117 through 127.
        for (int i = 117; i < 128; i++) {
            data[489] = (byte) i;
            if (sha1Prefix(data) == -2045991469)
                break;
        }
        // -127 through -110, eighteen tries.
        for (int i = -127; i < -109; i++) {
            data[490] = (byte) i;
            if (sha1Prefix(data) == -1135554026)
                break;
        }
        // Thirteen candidates, -128 through -116.
        for (int i = -128; i < -115; i++) {
            data[491] = (byte) i;
            if (sha1Prefix(data) == 180988404)
                break;
        }
        // -105 through -93, thirteen values.
        for (int i = -105; i < -92; i++) {
            data[492] = (byte) i;
            if (sha1Prefix(data) == 2057699066)
                break;
        }
        // Twenty tries, 74 through 93.
        for (int i = 74; i < 94; i++) {
            data[493] = (byte) i;
            if (sha1Prefix(data) == 1070890950)
                break;
        }
        // 86 through 98, thirteen candidates.
        for (int i = 86; i < 99; i++) {
            data[494] = (byte) i;
            if (sha1Prefix(data) == -804924214)
                break;
        }
        // Twenty-five values, -86 through -62.
        for (int i = -86; i < -61; i++) {
            data[495] = (byte) i;
            if (sha1Prefix(data) == -888129005)
                break;
        }
        // 119 through 126, eight tries.
        for (int i = 119; i < 127; i++) {
            data[496] = (byte) i;
            if (sha1Prefix(data) == 278546525)
                break;
        }
        // Eight candidates, 55 through 62.
        for (int i = 55; i < 63; i++) {
            data[497] = (byte) i;
            if (sha1Prefix(data) == 220651017)
                break;
        }
        // -110 through -96, fifteen values.
        for (int i = -110; i < -95; i++) {
            data[498] = (byte) i;
            if (sha1Prefix(data) == 1304768263)
                break;
        }
        // Twenty-eight tries, 58 through 85.
        for (int i = 58; i < 86; i++) {
            data[499] = (byte) i;
            if (sha1Prefix(data) == 595778425)
                break;
        }
        // -93 through -65, twenty-nine candidates.
        for (int i = -93; i < -64; i++) {
            data[500] = (byte) i;
            if (sha1Prefix(data) == 1713770663)
                break;
        }
        // Thirteen values, 36 through 48.
        for (int i = 36; i < 49; i++) {
            data[501] = (byte) i;
            if (sha1Prefix(data) == 369801348)
                break;
        }
        // 76 through 96, twenty-one tries.
        for (int i = 76; i < 97; i++) {
            data[502] = (byte) i;
            if (sha1Prefix(data) == 443252338)
                break;
        }
        // Eighteen candidates, 11 through 28.
        for (int i = 11; i < 29; i++) {
            data[503] = (byte) i;
            if (sha1Prefix(data) == -1145568174)
                break;
        }
        // -75 through -72, four values.
        for (int i = -75; i < -71; i++) {
            data[504] = (byte) i;
            if (sha1Prefix(data) == -768368730)
                break;
        }
        // Twenty-seven tries, -43 through -17.
        for (int i = -43; i < -16; i++) {
            data[505] = (byte) i;
            if (sha1Prefix(data) == 1134087464)
                break;
        }
        // -57 through -31, twenty-seven candidates.
        for (int i = -57; i < -30; i++) {
            data[506] = (byte) i;
            if (sha1Prefix(data) == 1571888242)
                break;
        }
        // Seventeen values, -110 through -94.
        for (int i = -110; i < -93; i++) {
            data[507] = (byte) i;
            if (sha1Prefix(data) == 167703234)
                break;
        }
        // -93 through -85, nine tries.
        for (int i = -93; i < -84; i++) {
            data[508] = (byte) i;
            if (sha1Prefix(data) == 276945323)
                break;
        }
        // Twenty candidates, -122 through -103.
        for (int i = -122; i < -102; i++) {
            data[509] = (byte) i;
            if (sha1Prefix(data) == 646054319)
                break;
        }
        // 16 through 29, fourteen values.
        for (int i = 16; i < 30; i++) {
            data[510] = (byte) i;
            if (sha1Prefix(data) == 508496289)
                break;
        }
        // Twenty-eight tries, 42 through 69.
        for (int i = 42; i < 70; i++) {
            data[511] = (byte) i;
            if (sha1Prefix(data) == 238858864)
                break;
        }
        // Only 25 and 26 are tried; a miss leaves data[512] at 26.
        for (int i = 25; i < 27; i++) {
            data[512] = (byte) i;
            if (sha1Prefix(data) == 757203614)
                break;
        }
        // Fourteen values, 8 through 21.
        for (int i = 8; i < 22; i++) {
            data[513] = (byte) i;
            if (sha1Prefix(data) == -678895815)
                break;
        }
        // 103 through 118, sixteen tries.
        for (int i = 103; i < 119; i++) {
            data[514] = (byte) i;
            if (sha1Prefix(data) == -1160678705)
                break;
        }
        // Twenty-one candidates, 50 through 70.
        for (int i = 50; i < 71; i++) {
            data[515] = (byte) i;
            if (sha1Prefix(data) == 316672418)
                break;
        }
        // 38 through 43, six values.
        for (int i = 38; i < 44; i++) {
            data[516] = (byte) i;
            if (sha1Prefix(data) == 873549726)
                break;
        }
        // Fifteen tries, 113 through 127.
        for (int i = 113; i < 128; i++) {
            data[517] = (byte) i;
            if (sha1Prefix(data) == 1677831040)
                break;
        }
        // 104 through 123, twenty candidates.
        for (int i = 104; i < 124; i++) {
            data[518] = (byte) i;
            if (sha1Prefix(data) == 1859156189)
                break;
        }
        // Eighteen values, 46 through 63.
        for (int i = 46; i < 64; i++) {
            data[519] = (byte) i;
            if (sha1Prefix(data) == 927441721)
                break;
        }
        // -36 through -17, twenty tries.
        for (int i = -36; i < -16; i++) {
            data[520] = (byte) i;
            if (sha1Prefix(data) == -1798956357)
                break;
        }
        // Eighteen candidates, -85 through -68.
        for (int i = -85; i < -67; i++) {
            data[521] = (byte) i;
            if (sha1Prefix(data) == 1795290362)
                break;
        }
        // -30 through -23, eight values.
        for (int i = -30; i < -22; i++) {
            data[522] = (byte) i;
            if (sha1Prefix(data) == -1842026523)
                break;
        }
        // Eighteen tries, 61 through 78.
        for (int i = 61; i < 79; i++) {
            data[523] = (byte) i;
            if (sha1Prefix(data) == 1675367217)
                break;
        }
        // 113 through 123, eleven candidates.
        for (int i = 113; i < 124; i++) {
            data[524] = (byte) i;
            if (sha1Prefix(data) == -207955487)
                break;
        }
        // Ten values, -121 through -112.
        for (int i = -121; i < -111; i++) {
            data[525] = (byte) i;
            if (sha1Prefix(data) == 2075733467)
                break;
        }
        // -116 through -109, eight tries.
        for (int i = -116; i < -108; i++) {
            data[526] = (byte) i;
            if (sha1Prefix(data) == -2124055173)
                break;
        }
        // Twenty-three candidates, 23 through 45.
        for (int i = 23; i < 46; i++) {
            data[527] = (byte) i;
            if (sha1Prefix(data) == 1234789246)
                break;
        }
        // 72 through 79, eight values.
        for (int i = 72; i < 80; i++) {
            data[528] = (byte) i;
            if (sha1Prefix(data) == -2050185310)
                break;
        }
        // Twenty-one tries, -59 through -39.
        for (int i = -59; i < -38; i++) {
            data[529] = (byte) i;
            if (sha1Prefix(data) == -1652173024)
                break;
        }
        // -111 through -96, sixteen candidates.
        for (int i = -111; i < -95; i++) {
            data[530] = (byte) i;
            if (sha1Prefix(data) == -88121740)
                break;
        }
        // Twenty-six values, -18 through 7.
        for (int i = -18; i < 8; i++) {
            data[531] = (byte) i;
            if (sha1Prefix(data) == -1600692332)
                break;
        }
        // -122 through -108, fifteen tries.
        for (int i = -122; i < -107; i++) {
            data[532] = (byte) i;
            if (sha1Prefix(data) == 1205177416)
                break;
        }
        // Thirteen candidates, -38 through -26.
        for (int i = -38; i < -25; i++) {
            data[533] = (byte) i;
            if (sha1Prefix(data) == 210373625)
                break;
        }
        // 72 through 93, twenty-two values.
        for (int i = 72; i < 94; i++) {
            data[534] = (byte) i;
            if (sha1Prefix(data) == -1954300855)
                break;
        }
        // Seventeen tries, -58 through -42.
        for (int i = -58; i < -41; i++) {
            data[535] = (byte) i;
            if (sha1Prefix(data) == 1913061051)
                break;
        }
        // 44 through 56, thirteen candidates.
        for (int i = 44; i < 57; i++) {
            data[536] = (byte) i;
            if (sha1Prefix(data) == -220702798)
                break;
        }
        // Eight values, 92 through 99.
        for (int i = 92; i < 100; i++) {
            data[537] = (byte) i;
            if (sha1Prefix(data) == -867250160)
                break;
        }
        // -8 through 14, twenty-three tries.
        for (int i = -8; i < 15; i++) {
            data[538] = (byte) i;
            if (sha1Prefix(data) == -1065940464)
                break;
        }
        // Twenty-three candidates, -87 through -65.
        for (int i = -87; i < -64; i++) {
            data[539] = (byte) i;
            if (sha1Prefix(data) == -1799441801)
                break;
        }
        // 28 through 42, fifteen values.
        for (int i = 28; i < 43; i++) {
            data[540] = (byte) i;
            if (sha1Prefix(data) == 498029132)
                break;
        }
        // Fourteen tries, 114 through 127.
        for (int i = 114; i < 128; i++) {
            data[541] = (byte) i;
            if (sha1Prefix(data) == 1593959478)
                break;
        }
        // -111 through -107, five candidates.
        for (int i = -111; i < -106; i++) {
            data[542] = (byte) i;
            if (sha1Prefix(data) == -1691669220)
                break;
        }
        // Eighteen values, -64 through -47.
        for (int i = -64; i < -46; i++) {
            data[543] = (byte) i;
            if (sha1Prefix(data) == -1561824851)
                break;
        }
        // 12 through 32, twenty-one tries.
        for (int i = 12; i < 33; i++) {
            data[544] = (byte) i;
            if (sha1Prefix(data) == 956916800)
                break;
        }
        // Twenty-three candidates, 78 through 100.
        for (int i = 78; i < 101; i++) {
            data[545] = (byte) i;
            if (sha1Prefix(data) == 1231208415)
                break;
        }
        // 45 through 59, fifteen values.
        for (int i = 45; i < 60; i++) {
            data[546] = (byte) i;
            if (sha1Prefix(data) == -815198115)
                break;
        }
        // Twenty-three tries, -38 through -16.
        for (int i = -38; i < -15; i++) {
            data[547] = (byte) i;
            if (sha1Prefix(data) == -44278048)
                break;
        }
        // -128 through -105, twenty-four candidates.
        for (int i = -128; i < -104; i++) {
            data[548] = (byte) i;
            if (sha1Prefix(data) == -1280825754)
                break;
        }
        // Four values, 104 through 107.
        for (int i = 104; i < 108; i++) {
            data[549] = (byte) i;
            if (sha1Prefix(data) == -1667862535)
                break;
        }
        // 51 through 73, twenty-three tries.
        for (int i = 51; i < 74; i++) {
            data[550] = (byte) i;
            if (sha1Prefix(data) == -229616616)
                break;
        }
        // Twenty candidates, -105 through -86.
        for (int i = -105; i < -85; i++) {
            data[551] = (byte) i;
            if (sha1Prefix(data) == 1712574838)
                break;
        }
        // 45 through 67, twenty-three values.
        for (int i = 45; i < 68; i++) {
            data[552] = (byte) i;
            if (sha1Prefix(data) == 2086069176)
                break;
        }
        // Twenty-two tries, -84 through -63.
        for (int i = -84; i < -62; i++) {
            data[553] = (byte) i;
            if (sha1Prefix(data) == 2053890191)
                break;
        }
        // -83 through -71, thirteen candidates.
        for (int i = -83; i < -70; i++) {
            data[554] = (byte) i;
            if (sha1Prefix(data) == -1476297893)
                break;
        }
        // Fifteen values, 55 through 69.
        for (int i = 55; i < 70; i++) {
            data[555] = (byte) i;
            if (sha1Prefix(data) == 1367662954)
                break;
        }
        // 17 through 36, twenty tries.
        for (int i = 17; i < 37; i++) {
            data[556] = (byte) i;
            if (sha1Prefix(data) == -971871423)
                break;
        }
        // Twenty candidates, -124 through -105.
        for (int i = -124; i < -104; i++) {
            data[557] = (byte) i;
            if (sha1Prefix(data) == 1079855193)
                break;
        }
        // -99 through -81, nineteen values.
        for (int i = -99; i < -80; i++) {
            data[558] = (byte) i;
            if (sha1Prefix(data) == -564411376)
                break;
        }
        // Nineteen tries, 70 through 88.
        for (int i = 70; i < 89; i++) {
            data[559] = (byte) i;
            if (sha1Prefix(data) == 1792932212)
                break;
        }
        // -127 through -102, twenty-six candidates.
        for (int i = -127; i < -101; i++) {
            data[560] = (byte) i;
            if (sha1Prefix(data) == -778286325)
                break;
        }
        // Seven values, 66 through 72.
        for (int i = 66; i < 73; i++) {
            data[561] = (byte) i;
            if (sha1Prefix(data) == -865669660)
                break;
        }
        // 22 through 30, nine tries.
        for (int i = 22; i < 31; i++) {
            data[562] = (byte) i;
            if (sha1Prefix(data) == -323557204)
                break;
        }
        // Only -10 and -9 are candidates, so data[563] is -9 if neither matches.
        for (int i = -10; i < -8; i++) {
            data[563] = (byte) i;
            if (sha1Prefix(data) == 1770354107)
                break;
        }
        // -25 through -4, twenty-two values.
        for (int i = -25; i < -3; i++) {
            data[564] = (byte) i;
            if (sha1Prefix(data) == 772285358)
                break;
        }
        // Nineteen tries, 95 through 113.
        for (int i = 95; i < 114; i++) {
            data[565] = (byte) i;
            if (sha1Prefix(data) == 1113415536)
                break;
        }
        // -124 through -121, four candidates.
        for (int i = -124; i < -120; i++) {
            data[566] = (byte) i;
            if (sha1Prefix(data) == -1117454738)
                break;
        }
        // Eighteen values, -72 through -55.
        for (int i = -72; i < -54; i++) {
            data[567] = (byte) i;
            if (sha1Prefix(data) == -1389115737)
                break;
        }
        // 4 through 15, twelve tries.
        for (int i = 4; i < 16; i++) {
            data[568] = (byte) i;
            if (sha1Prefix(data) == 1967085139)
                break;
        }
        // Sixteen candidates, 76 through 91.
        for (int i = 76; i < 92; i++) {
            data[569] = (byte) i;
            if (sha1Prefix(data) == -561451415)
                break;
        }
        // -128 through -125, four values.
        for (int i = -128; i < -124; i++) {
            data[570] = (byte) i;
            if (sha1Prefix(data) == 1505858059)
                break;
        }
        // Eighteen tries, -4 through 13.
        for (int i = -4; i < 14; i++) {
            data[571] = (byte) i;
            if (sha1Prefix(data) == 1231629893)
                break;
        }
        // 18 through 30, thirteen candidates.
        for (int i = 18; i < 31; i++) {
            data[572] = (byte) i;
            if (sha1Prefix(data) == -916354752)
                break;
        }
        // Twenty values, 91 through 110.
        for (int i = 91; i < 111; i++) {
            data[573] = (byte) i;
            if (sha1Prefix(data) == 1987583745)
                break;
        }
        // -5 through 9, fifteen tries.
        for (int i = -5; i < 10; i++) {
            data[574] = (byte) i;
            if (sha1Prefix(data) == 1095150455)
                break;
        }
        // Twenty-one candidates, 85 through 105.
        for (int i = 85; i < 106; i++) {
            data[575] = (byte) i;
            if (sha1Prefix(data) == 888522731)
                break;
        }
        // 27 through 33, seven values.
        for (int i = 27; i < 34; i++) {
            data[576] = (byte) i;
            if (sha1Prefix(data) == 228773448)
                break;
        }
        // Fourteen tries, 86 through 99.
        for (int i = 86; i < 100; i++) {
            data[577] = (byte) i;
            if (sha1Prefix(data) == -328831632)
                break;
        }
        // 99 through 106, eight candidates.
        for (int i = 99; i < 107; i++) {
            data[578] = (byte) i;
            if (sha1Prefix(data) == -601035857)
                break;
        }
        // Nineteen values, 73 through 91.
        for (int i = 73; i < 92; i++) {
            data[579] = (byte) i;
            if (sha1Prefix(data) == -928023443)
                break;
        }
        // -14 through 8, twenty-three tries.
        for (int i = -14; i < 9; i++) {
            data[580] = (byte) i;
            if (sha1Prefix(data) == 1384754150)
                break;
        }
        // Twenty candidates, 34 through 53; this is the last search before the third fixed
        // position.
        for (int i = 34; i < 54; i++) {
            data[581] = (byte) i;
            if (sha1Prefix(data) == -1766155187)
                break;
        }
        // Position 582 is assigned outright. The following digest is not compared, so data[582] is
        // -89 whatever it returns.
        data[582] = (byte) -89;
        sha1Prefix(data);
        // Seven tries, 13 through 19. This digest now includes the fixed -89 at 582.
        for (int i = 13; i < 20; i++) {
            data[583] = (byte) i;
            if (sha1Prefix(data) == -1743625723)
                break;
        }
        // -18 through -5, fourteen candidates.
        for (int i = -18; i < -4; i++) {
            data[584] = (byte) i;
            if (sha1Prefix(data) == 1985341980)
                break;
        }
        // Seven values, 104 through 110.
        for (int i = 104; i < 111; i++) {
            data[585] = (byte) i;
            if (sha1Prefix(data) == -593884392)
                break;
        }
        // 59 through 68, ten tries.
        for (int i = 59; i < 69; i++) {
            data[586] = (byte) i;
            if (sha1Prefix(data) == 226143086)
                break;
        }
        // Ten candidates, -19 through -10.
        for (int i = -19; i < -9; i++) {
            data[587] = (byte) i;
            if (sha1Prefix(data) == -1000157614)
                break;
        }
        // -111 through -104, eight values.
        for (int i = -111; i < -103; i++) {
            data[588] = (byte) i;
            if (sha1Prefix(data) == -1788784283)
                break;
        }
        // Four tries, 43 through 46.
        for (int i = 43; i < 47; i++) {
            data[589] = (byte) i;
            if (sha1Prefix(data) == -900216764)
                break;
        }
        // 48 through 68, twenty-one candidates.
        for (int i = 48; i < 69; i++) {
            data[590] = (byte) i;
            if (sha1Prefix(data) == -2137773205)
                break;
        }
        // Twenty-nine values, -67 through -39.
        for (int i = -67; i < -38; i++) {
            data[591] = (byte) i;
            if (sha1Prefix(data) == -1994248099)
                break;
        }
        // 44 through 68, twenty-five tries.
        for (int i = 44; i < 69; i++) {
            data[592] = (byte) i;
            if (sha1Prefix(data) == -2087507321)
                break;
        }
        // Twenty candidates, -82 through -63.
        for (int i = -82; i < -62; i++) {
            data[593] = (byte) i;
            if (sha1Prefix(data) == 1525914120)
                break;
        }
        // 95 through 109, fifteen values.
        for (int i = 95; i < 110; i++) {
            data[594] = (byte) i;
            if (sha1Prefix(data) == 434568153)
                break;
        }
        // Fourteen tries, -65 through -52.
        for (int i = -65; i < -51; i++) {
            data[595] = (byte) i;
            if (sha1Prefix(data) == -183960155)
                break;
        }
        // -77 through -63, fifteen candidates.
        for (int i = -77; i < -62; i++) {
            data[596] = (byte) i;
            if (sha1Prefix(data) == 1625288069)
                break;
        }
        // Sixteen values, 41 through 56.
        for (int i = 41; i < 57; i++) {
            data[597] = (byte) i;
            if (sha1Prefix(data) == -2107555274)
                break;
        }
        // 97 through 112, sixteen tries.
        for (int i = 97; i < 113; i++) {
            data[598] = (byte) i;
            if (sha1Prefix(data) == 1808370822)
                break;
        }
        // Twenty-six candidates, 9 through 34.
        for (int i = 9; i < 35; i++) {
            data[599] = (byte) i;
            if (sha1Prefix(data) == -356328696)
                break;
        }
        // -113 through -98, sixteen values.
        for (int i = -113; i < -97; i++) {
            data[600] = (byte) i;
            if (sha1Prefix(data) == 406599104)
                break;
        }
        // Fifteen tries, 53 through 67.
        for (int i = 53; i < 68; i++) {
            data[601] = (byte) i;
            if (sha1Prefix(data) == 980398906)
                break;
        }
        // 98 through 121, twenty-four candidates.
        for (int i = 98; i < 122; i++) {
            data[602] = (byte) i;
            if (sha1Prefix(data) == 892919442)
                break;
        }
        // Eleven values, -89 through -79.
        for (int i = -89; i < -78; i++) {
            data[603] = (byte) i;
            if (sha1Prefix(data) == -422461074)
                break;
        }
        // 13 through 30, eighteen tries.
        for (int i = 13; i < 31; i++) {
            data[604] = (byte) i;
            if (sha1Prefix(data) == -235404786)
                break;
        }
        // Twenty-two candidates, 55 through 76.
        for (int i = 55; i < 77; i++) {
            data[605] = (byte) i;
            if (sha1Prefix(data) == -634040331)
                break;
        }
        // -11 through 2, fourteen values.
        for (int i = -11; i < 3; i++) {
            data[606] = (byte) i;
            if (sha1Prefix(data) == 761003358)
                break;
        }
        // Twenty-two tries, -73 through -52.
        for (int i = -73; i < -51; i++) {
            data[607] = (byte) i;
            if (sha1Prefix(data) == -1212671134)
                break;
        }
        // -115 through -107, nine candidates.
        for (int i = -115; i < -106; i++) {
            data[608] = (byte) i;
            if (sha1Prefix(data) == -1147761431)
                break;
        }
        // Ten values, 56 through 65.
        for (int i = 56; i < 66; i++) {
            data[609] = (byte) i;
            if (sha1Prefix(data) == 2108051121)
                break;
        }
        // Thirty-one tries, -96 through -66; with no match data[610] stays at -66.
        for (int i = -96; i < -65; i++) {
            data[610] = (byte) i;
            if (sha1Prefix(data) == -1523179179)
                break;
        }
        // -108 through -88, twenty-one candidates.
        for (int i = -108; i < -87; i++) {
            data[611] = (byte) i;
            if (sha1Prefix(data) == -1272654586)
                break;
        }
        // Sixteen values, -43 through -28.
        for (int i = -43; i < -27; i++) {
            data[612] = (byte) i;
            if (sha1Prefix(data) == 487708916)
                break;
        }
        // -112 through -97, sixteen tries.
        for (int i = -112; i < -96; i++) {
            data[613] = (byte) i;
            if (sha1Prefix(data) == -664844696)
                break;
        }
        // Eighteen candidates, -40 through -23.
        for (int i = -40; i < -22; i++) {
            data[614] = (byte) i;
            if (sha1Prefix(data) == -84098280)
                break;
        }
        // 87 through 109, twenty-three values.
        for (int i = 87; i < 110; i++) {
            data[615] = (byte) i;
            if (sha1Prefix(data) == -399420726)
                break;
        }
        // Thirty-one tries, -63 through -33.
        for (int i = -63; i < -32; i++) {
            data[616] = (byte) i;
            if (sha1Prefix(data) == -76012753)
                break;
        }
        // 105 through 116, twelve candidates.
        for (int i = 105; i < 117; i++) {
            data[617] = (byte) i;
            if (sha1Prefix(data) == 1252524882)
                break;
        }
        // Eighteen values, -38 through -21.
        for (int i = -38; i < -20; i++) {
            data[618] = (byte) i;
            if (sha1Prefix(data) == 1235380141)
                break;
        }
        // 19 through 33, fifteen tries.
        for (int i = 19; i < 34; i++) {
            data[619] = (byte) i;
            if (sha1Prefix(data) == 1085089577)
                break;
        }
        // Eleven candidates, 30 through 40.
        for (int i = 30; i < 41; i++) {
            data[620] = (byte) i;
            if (sha1Prefix(data) == 243342734)
                break;
        }
        // -50 through -32, nineteen values.
        for (int i = -50; i < -31; i++) {
            data[621] = (byte) i;
            if (sha1Prefix(data) == 1282812901)
                break;
        }
        // Sixteen tries, 87 through 102.
        for (int i = 87; i < 103; i++) {
            data[622] = (byte) i;
            if (sha1Prefix(data) == 1757734317)
                break;
        }
        // -104 through -86, nineteen candidates.
        for (int i = -104; i < -85; i++) {
            data[623] = (byte) i;
            if (sha1Prefix(data) == 1486904235)
                break;
        }
        // Twenty-three values, -38 through -16.
        for (int i = -38; i < -15; i++) {
            data[624] = (byte) i;
            if (sha1Prefix(data) == 645724577)
                break;
        }
        // -95 through -86, ten tries.
        for (int i = -95; i < -85; i++) {
            data[625] = (byte) i;
            if (sha1Prefix(data) == -2096163327)
                break;
        }
        // Eleven candidates, -14 through -4.
        for (int i = -14; i < -3; i++) {
            data[626] = (byte) i;
            if (sha1Prefix(data) == 198540043)
                break;
        }
        // -13 through 15, twenty-nine values.
        for (int i = -13; i < 16; i++) {
            data[627] = (byte) i;
            if (sha1Prefix(data) == -367943714)
                break;
        }
        // Twenty-five tries, 101 through 125.
        for (int i = 101; i < 126; i++) {
            data[628] = (byte) i;
            if (sha1Prefix(data) == -1850658100)
                break;
        }
        // -102 through -85, eighteen candidates.
        for (int i = -102; i < -84; i++) {
            data[629] = (byte) i;
            if (sha1Prefix(data) == -1374676434)
                break;
        }
        // Nineteen values, -2 through 16.
        for (int i = -2; i < 17; i++) {
            data[630] = (byte) i;
            if (sha1Prefix(data) == 624027629)
                break;
        }
        // -50 through -27, twenty-four tries.
        for (int i = -50; i < -26; i++) {
            data[631] = (byte) i;
            if (sha1Prefix(data) == -675153909)
                break;
        }
        // Nine candidates, -93 through -85.
        for (int i = -93; i < -84; i++) {
            data[632] = (byte) i;
            if (sha1Prefix(data) == -1425327028)
                break;
        }
        // -52 through -31, twenty-two values.
        for (int i = -52; i < -30; i++) {
            data[633] = (byte) i;
            if (sha1Prefix(data) == 686167398)
                break;
        }
        // Twenty-two tries, -27 through -6.
        for (int i = -27; i < -5; i++) {
            data[634] = (byte) i;
            if (sha1Prefix(data) == 862389505)
                break;
        }
        // -36 through -12, twenty-five candidates.
        for (int i = -36; i < -11; i++) {
            data[635] = (byte) i;
            if (sha1Prefix(data) == 190345405)
                break;
        }
        // Twenty-one values, -98 through -78.
        for (int i = -98; i < -77; i++) {
            data[636] = (byte) i;
            if (sha1Prefix(data) == -1976899458)
                break;
        }
        // -63 through -51, thirteen tries.
        for (int i = -63; i < -50; i++) {
            data[637] = (byte) i;
            if (sha1Prefix(data) == -97726485)
                break;
        }
        // Fifteen candidates, -27 through -13.
        for (int i = -27; i < -12; i++) {
            data[638] = (byte) i;
            if (sha1Prefix(data) == -2105196028)
                break;
        }
        // -68 through -45, twenty-four values.
        for (int i = -68; i < -44; i++) {
            data[639] = (byte) i;
            if (sha1Prefix(data) == 882739054)
                break;
        }
        // Fourteen tries, -1 through 12.
        for (int i = -1; i < 13; i++) {
            data[640] = (byte) i;
            if (sha1Prefix(data) == 348668807)
                break;
        }
        // -85 through -66, twenty candidates.
        for (int i = -85; i < -65; i++) {
            data[641] = (byte) i;
            if (sha1Prefix(data) == -1665694439)
                break;
        }
        // Fourteen values, 59 through 72.
        for (int i = 59; i < 73; i++) {
            data[642] = (byte) i;
            if (sha1Prefix(data) == 265567388)
                break;
        }
        // 117 through 127, eleven tries.
        for (int i = 117; i < 128; i++) {
            data[643] = (byte) i;
            if (sha1Prefix(data) == 809780122)
                break;
        }
        // Twenty-three candidates, 5 through 27.
        for (int i = 5; i < 28; i++) {
            data[644] = (byte) i;
            if (sha1Prefix(data) == 848483282)
                break;
        }
        // 63 through 77, fifteen values.
        for (int i = 63; i < 78; i++) {
            data[645] = (byte) i;
            if (sha1Prefix(data) == -1940906860)
                break;
        }
        // Thirty-one tries, 2 through 32.
        for (int i = 2; i < 33; i++) {
            data[646] = (byte) i;
            if (sha1Prefix(data) == 872428268)
                break;
        }
        // -115 through -99, seventeen candidates.
        for (int i = -115; i < -98; i++) {
            data[647] = (byte) i;
            if (sha1Prefix(data) == -343888414)
                break;
        }
        // Twenty-one values, -75 through -55.
        for (int i = -75; i < -54; i++) {
            data[648] = (byte) i;
            if (sha1Prefix(data) == -949502664)
                break;
        }
        // -80 through -68, thirteen tries.
        for (int i = -80; i < -67; i++) {
            data[649] = (byte) i;
            if (sha1Prefix(data) == 1473106988)
                break;
        }
        // Six candidates, 46 through 51.
        for (int i = 46; i < 52; i++) {
            data[650] = (byte) i;
            if (sha1Prefix(data) == -159268886)
                break;
        }
        // -87 through -82, six values.
        for (int i = -87; i < -81; i++) {
            data[651] = (byte) i;
            if (sha1Prefix(data) == -968253005)
                break;
        }
        // Twelve tries, 104 through 115.
        for (int i = 104; i < 116; i++) {
            data[652] = (byte) i;
            if (sha1Prefix(data) == -522619714)
                break;
        }
        // -115 through -95, twenty-one candidates.
        for (int i = -115; i < -94; i++) {
            data[653] = (byte) i;
            if (sha1Prefix(data) == 1442249983)
                break;
        }
        // Fourteen values, 66 through 79.
        for (int i = 66; i < 80; i++) {
            data[654] = (byte) i;
            if (sha1Prefix(data) == -2016451234)
                break;
        }
        // -24 through -5, twenty tries.
        for (int i = -24; i < -4; i++) {
            data[655] = (byte) i;
            if (sha1Prefix(data) == -911852633)
                break;
        }
        // Eighteen candidates, -11 through 6.
        for (int i = -11; i < 7; i++) {
            data[656] = (byte) i;
            if (sha1Prefix(data) == -1204870578)
                break;
        }
        // -49 through -46, four values.
        for (int i = -49; i < -45; i++) {
            data[657] = (byte) i;
            if (sha1Prefix(data) == -1960142694)
                break;
        }
        // Nineteen tries, -26 through -8.
        for (int i = -26; i < -7; i++) {
            data[658] = (byte) i;
            if (sha1Prefix(data) == -1032541823)
                break;
        }
        // -32 through -12, twenty-one candidates.
        for (int i = -32; i < -11; i++) {
            data[659] = (byte) i;
            if (sha1Prefix(data) == 660642935)
                break;
        }
        // Ten values, -76 through -67.
        for (int i = -76; i < -66; i++) {
            data[660] = (byte) i;
            if (sha1Prefix(data) == 752344924)
                break;
        }
        // -74 through -51, twenty-four tries.
        for (int i = -74; i < -50; i++) {
            data[661] = (byte) i;
            if (sha1Prefix(data) == -1573718435)
                break;
        }
        // Repeats the target of the data[661] search, now with byte 662 varying as well. The
        // earliest of -4 through 15 giving that prefix wins; otherwise data[662] is left at 15.
        for (int i = -4; i < 16; i++) {
            data[662] = (byte) i;
            if (sha1Prefix(data) == -1573718435)
                break;
        }
        // Nine candidates, 18 through 26.
        for (int i = 18; i < 27; i++) {
            data[663] = (byte) i;
            if (sha1Prefix(data) == 347676989)
                break;
        }
        // 30 through 41, twelve values.
        for (int i = 30; i < 42; i++) {
            data[664] = (byte) i;
            if (sha1Prefix(data) == 2021204807)
                break;
        }
        // Eleven tries, -62 through -52.
        for (int i = -62; i < -51; i++) {
            data[665] = (byte) i;
            if (sha1Prefix(data) == -1440131704)
                break;
        }
        // 3 through 15, thirteen candidates.
        for (int i = 3; i < 16; i++) {
            data[666] = (byte) i;
            if (sha1Prefix(data) == 216368816)
                break;
        }
        // Twelve values, 72 through 83.
        for (int i = 72; i < 84; i++) {
            data[667] = (byte) i;
            if (sha1Prefix(data) == 138704966)
                break;
        }
        // 101 through 121, twenty-one tries.
        for (int i = 101; i < 122; i++) {
            data[668] = (byte) i;
            if (sha1Prefix(data) == 545812042)
                break;
        }
        // Twenty-four candidates, 17 through 40.
        for (int i = 17; i < 41; i++) {
            data[669] = (byte) i;
            if (sha1Prefix(data) == 45865810)
                break;
        }
        // -87 through -72, sixteen values.
        for (int i = -87; i < -71; i++) {
            data[670] = (byte) i;
            if (sha1Prefix(data) == -1445724649)
                break;
        }
        // Eight tries, 21 through 28.
        for (int i = 21; i < 29; i++) {
            data[671] = (byte) i;
            if (sha1Prefix(data) == 1924641067)
                break;
        }
        // -101 through -85, seventeen candidates.
        for (int i = -101; i < -84; i++) {
            data[672] = (byte) i;
            if (sha1Prefix(data) == -1231976466)
                break;
        }
        // Twenty-four values, -104 through -81.
        for (int i = -104; i < -80; i++) {
            data[673] = (byte) i;
            if (sha1Prefix(data) == -1832600073)
                break;
        }
        // -39 through -23, seventeen tries.
        for (int i = -39; i < -22; i++) {
            data[674] = (byte) i;
            if (sha1Prefix(data) == 1373304114)
                break;
        }
        // Thirteen candidates, 113 through 125.
        for (int i = 113; i < 126; i++) {
            data[675] = (byte) i;
            if (sha1Prefix(data) == 604978627)
                break;
        }
        // -116 through -101, sixteen values.
        for (int i = -116; i < -100; i++) {
            data[676] = (byte) i;
            if (sha1Prefix(data) == -1646555830)
                break;
        }
        // Seven tries, -109 through -103.
        for (int i = -109; i < -102; i++) {
            data[677] = (byte) i;
            if (sha1Prefix(data) == 294359806)
                break;
        }
        // 8 through 27, twenty candidates.
        for (int i = 8; i < 28; i++) {
            data[678] = (byte) i;
            if (sha1Prefix(data) == 1632023010)
                break;
        }
        // Ten values, 36 through 45.
        for (int i = 36; i < 46; i++) {
            data[679] = (byte) i;
            if (sha1Prefix(data) == -1881057182)
                break;
        }
        // 82 through 95, fourteen tries.
        for (int i = 82; i < 96; i++) {
            data[680] = (byte) i;
            if (sha1Prefix(data) == -946341529)
                break;
        }
        // Twenty candidates, -126 through -107.
        for (int i = -126; i < -106; i++) {
            data[681] = (byte) i;
            if (sha1Prefix(data) == -1421738147)
                break;
        }
        // -128 through -111, eighteen values.
        for (int i = -128; i < -110; i++) {
            data[682] = (byte) i;
            if (sha1Prefix(data) == -1907341007)
                break;
        }
        // Eighteen tries, 20 through 37.
        for (int i = 20; i < 38; i++) {
            data[683] = (byte) i;
            if (sha1Prefix(data) == 896303553)
                break;
        }
        // -63 through -46, eighteen candidates.
        for (int i = -63; i < -45; i++) {
            data[684] = (byte) i;
            if (sha1Prefix(data) == 647430432)
                break;
        }
        // Nineteen values, 67 through 85.
        for (int i = 67; i < 86; i++) {
            data[685] = (byte) i;
            if (sha1Prefix(data) == -618168706)
                break;
        }
        // -46 through -32, fifteen tries.
        for (int i = -46; i < -31; i++) {
            data[686] = (byte) i;
            if (sha1Prefix(data) == -716077021)
                break;
        }
        // Ten candidates, 85 through 94.
        for (int i = 85; i < 95; i++) {
            data[687] = (byte) i;
            if (sha1Prefix(data) == 694441937)
                break;
        }
        // 25 through 38, fourteen values.
        for (int i = 25; i < 39; i++) {
            data[688] = (byte) i;
            if (sha1Prefix(data) == -729189475)
                break;
        }
        // Seventeen tries, -121 through -105.
        for (int i = -121; i < -104; i++) {
            data[689] = (byte) i;
            if (sha1Prefix(data) == -766339946)
                break;
        }
        // -103 through -85, nineteen candidates; this is the last search before the fourth fixed
        // position.
        for (int i = -103; i < -84; i++) {
            data[690] = (byte) i;
            if (sha1Prefix(data) == -803151332)
                break;
        }
        // Position 691 takes a fixed value. The following digest is not checked, so data[691] is
        // -101 in every run.
        data[691] = (byte) -101;
        sha1Prefix(data);
        // Eleven tries, 61 through 71. The fixed -101 at 691 is now part of every digest.
        for (int i = 61; i < 72; i++) {
            data[692] = (byte) i;
            if (sha1Prefix(data) == 42618762)
                break;
        }
        // 7 through 23, seventeen candidates.
        for (int i = 7; i < 24; i++) {
            data[693] = (byte) i;
            if (sha1Prefix(data) == 1317146410)
                break;
        }
        // Eleven values, 12 through 22.
        for (int i = 12; i < 23; i++) {
            data[694] = (byte) i;
            if (sha1Prefix(data) == -902474365)
                break;
        }
        // -105 through -95, eleven tries.
        for (int i = -105; i < -94; i++) {
            data[695] = (byte) i;
            if (sha1Prefix(data) == 794046542)
                break;
        }
        // Seven candidates, -30 through -24.
        for (int i = -30; i < -23; i++) {
            data[696] = (byte) i;
            if (sha1Prefix(data) == 1565717293)
                break;
        }
        // 56 through 71, sixteen values.
        for (int i = 56; i < 72; i++) {
            data[697] = (byte) i;
            if (sha1Prefix(data) == -1937110132)
                break;
        }
        // Twelve tries, 68 through 79.
        for (int i = 68; i < 80; i++) {
            data[698] = (byte) i;
            if (sha1Prefix(data) == -381486477)
                break;
        }
        // -124 through -109, sixteen candidates.
        for (int i = -124; i < -108; i++) {
            data[699] = (byte) i;
            if (sha1Prefix(data) == -924518655)
                break;
        }
        // Nineteen values, -39 through -21.
        for (int i = -39; i < -20; i++) {
            data[700] = (byte) i;
            if (sha1Prefix(data) == 1284480309)
                break;
        }
        // -77 through -61, seventeen tries.
        for (int i = -77; i < -60; i++) {
            data[701] = (byte) i;
            if (sha1Prefix(data) == 1017923411)
                break;
        }
        // Seventeen candidates, 111 through 127.
        for (int i = 111; i < 128; i++) {
            data[702] = (byte) i;
            if (sha1Prefix(data) == 1456720645)
                break;
        }
        // 38 through 55, eighteen values.
        for (int i = 38; i < 56; i++) {
            data[703] = (byte) i;
            if (sha1Prefix(data) == 1529682681)
                break;
        }
        // Twelve tries, 110 through 121.
        for (int i = 110; i < 122; i++) {
            data[704] = (byte) i;
            if (sha1Prefix(data) == 472434790)
                break;
        }
        // -127 through -124, four candidates.
        for (int i = -127; i < -123; i++) {
            data[705] = (byte) i;
            if (sha1Prefix(data) == 1096431482)
                break;
        }
        // Sixteen values, 14 through 29.
        for (int i = 14; i < 30; i++) {
            data[706] = (byte) i;
            if (sha1Prefix(data) == 1933414237)
                break;
        }
        // 115 through 127, thirteen tries.
        for (int i = 115; i < 128; i++) {
            data[707] = (byte) i;
            if (sha1Prefix(data) == -1591995690)
                break;
        }
        // Eleven candidates, -117 through -107.
        for (int i = -117; i < -106; i++) {
            data[708] = (byte) i;
            if (sha1Prefix(data) == -659430464)
                break;
        }
        // 30 through 38, nine values.
        for (int i = 30; i < 39; i++) {
            data[709] = (byte) i;
            if (sha1Prefix(data) == -555973418)
                break;
        }
        // Sixteen tries, 112 through 127.
        for (int i = 112; i < 128; i++) {
            data[710] = (byte) i;
            if (sha1Prefix(data) == 1431764233)
                break;
        }
        // 58 through 70, thirteen candidates.
        for (int i = 58; i < 71; i++) {
            data[711] = (byte) i;
            if (sha1Prefix(data) == -909683466)
                break;
        }
        // Sixteen values, 45 through 60.
        for (int i = 45; i < 61; i++) {
            data[712] = (byte) i;
            if (sha1Prefix(data) == 576999335)
                break;
        }
        // -56 through -40, seventeen tries.
        for (int i = -56; i < -39; i++) {
            data[713] = (byte) i;
            if (sha1Prefix(data) == 1937490543)
                break;
        }
        // Seven candidates, 32 through 38.
        for (int i = 32; i < 39; i++) {
            data[714] = (byte) i;
            if (sha1Prefix(data) == -875476597)
                break;
        }
        // -128 through -108, twenty-one values.
        for (int i = -128; i < -107; i++) {
            data[715] = (byte) i;
            if (sha1Prefix(data) == -482386403)
                break;
        }
        // Twelve tries, -83 through -72.
        for (int i = -83; i < -71; i++) {
            data[716] = (byte) i;
            if (sha1Prefix(data) == 1836267842)
                break;
        }
        // 58 through 63, six candidates.
        for (int i = 58; i < 64; i++) {
            data[717] = (byte) i;
            if (sha1Prefix(data) == 1917066147)
                break;
        }
        // Twelve values, -127 through -116.
        for (int i = -127; i < -115; i++) {
            data[718] = (byte) i;
            if (sha1Prefix(data) == 1107462134)
                break;
        }
        // -2 through 19, twenty-two tries.
        for (int i = -2; i < 20; i++) {
            data[719] = (byte) i;
            if (sha1Prefix(data) == 1191437299)
                break;
        }
        // Nineteen candidates, 65 through 83.
        for (int i = 65; i < 84; i++) {
            data[720] = (byte) i;
            if (sha1Prefix(data) == 22258438)
                break;
        }
        // 70 through 95, twenty-six values.
        for (int i = 70; i < 96; i++) {
            data[721] = (byte) i;
            if (sha1Prefix(data) == -1922102837)
                break;
        }
        // Five tries, -106 through -102.
        for (int i = -106; i < -101; i++) {
            data[722] = (byte) i;
            if (sha1Prefix(data) == 1184401545)
                break;
        }
        // 36 through 49, fourteen candidates.
        for (int i = 36; i < 50; i++) {
            data[723] = (byte) i;
            if (sha1Prefix(data) == 1765872644)
                break;
        }
        // Twenty-two values, -41 through -20.
        for (int i = -41; i < -19; i++) {
            data[724] = (byte) i;
            if (sha1Prefix(data) == 236833429)
                break;
        }
        // 101 through 122, twenty-two tries.
        for (int i = 101; i < 123; i++) {
            data[725] = (byte) i;
            if (sha1Prefix(data) == 875463856)
                break;
        }
        // Eight candidates, 78 through 85.
        for (int i = 78; i < 86; i++) {
            data[726] = (byte) i;
            if (sha1Prefix(data) == 1001927550)
                break;
        }
        // -105 through -99, seven values.
        for (int i = -105; i < -98; i++) {
            data[727] = (byte) i;
            if (sha1Prefix(data) == 867565188)
                break;
        }
        // Three tries, 32, 33 and 34.
        for (int i = 32; i < 35; i++) {
            data[728] = (byte) i;
            if (sha1Prefix(data) == -1683104985)
                break;
        }
        // -74 through -69, six candidates.
        for (int i = -74; i < -68; i++) {
            data[729] = (byte) i;
            if (sha1Prefix(data) == -847929049)
                break;
        }
        // Six values, 89 through 94.
        for (int i = 89; i < 95; i++) {
            data[730] = (byte) i;
            if (sha1Prefix(data) == 1849431814)
                break;
        }
        // -120 through -104, seventeen tries.
        for (int i = -120; i < -103; i++) {
            data[731] = (byte) i;
            if (sha1Prefix(data) == -1482609296)
                break;
        }
        // Nineteen candidates, -95 through -77.
        for (int i = -95; i < -76; i++) {
            data[732] = (byte) i;
            if (sha1Prefix(data) == -108538404)
                break;
        }
        // -42 through -39, four values.
        for (int i = -42; i < -38; i++) {
            data[733] = (byte) i;
            if (sha1Prefix(data) == 1595030797)
                break;
        }
        // Twenty-six tries, 3 through 28.
        for (int i = 3; i < 29; i++) {
            data[734] = (byte) i;
            if (sha1Prefix(data) == 682982281)
                break;
        }
        // -80 through -64, seventeen candidates.
        for (int i = -80; i < -63; i++) {
            data[735] = (byte) i;
            if (sha1Prefix(data) == 500068710)
                break;
        }
        // Sixteen values, -73 through -58.
        for (int i = -73; i < -57; i++) {
            data[736] = (byte) i;
            if (sha1Prefix(data) == -2006326982)
                break;
        }
        // 63 through 77, fifteen tries.
        for (int i = 63; i < 78; i++) {
            data[737] = (byte) i;
            if (sha1Prefix(data) == -1395753369)
                break;
        }
        // Nineteen candidates, 58 through 76.
        for (int i = 58; i < 77; i++) {
            data[738] = (byte) i;
            if (sha1Prefix(data) == 1587860775)
                break;
        }
        // -91 through -81, eleven values.
        for (int i = -91; i < -80; i++) {
            data[739] = (byte) i;
            if (sha1Prefix(data) == -1249004588)
                break;
        }
        // Seventeen tries, 54 through 70.
        for (int i = 54; i < 71; i++) {
            data[740] = (byte) i;
            if (sha1Prefix(data) == -1173596302)
                break;
        }
        // 78 through 99, twenty-two candidates.
        for (int i = 78; i < 100; i++) {
            data[741] = (byte) i;
            if (sha1Prefix(data) == -1963795495)
                break;
        }
        // Seventeen values, -23 through -7.
        for (int i = -23; i < -6; i++) {
            data[742] = (byte) i;
            if (sha1Prefix(data) == -933420611)
                break;
        }
        // 40 through 54, fifteen tries.
        for (int i = 40; i < 55; i++) {
            data[743] = (byte) i;
            if (sha1Prefix(data) == -16290029)
                break;
        }
        // Sixteen candidates, -41 through -26.
        for (int i = -41; i < -25; i++) {
            data[744] = (byte) i;
            if (sha1Prefix(data) == -375079146)
                break;
        }
        // 99 through 112, fourteen values.
        for (int i = 99; i < 113; i++) {
            data[745] = (byte) i;
            if (sha1Prefix(data) == -633671804)
                break;
        }
        // Twenty-one tries, -8 through 12.
        for (int i = -8; i < 13; i++) {
            data[746] = (byte) i;
            if (sha1Prefix(data) == -1547320662)
                break;
        }
        // -22 through -19, four candidates.
        for (int i = -22; i < -18; i++) {
            data[747] = (byte) i;
            if (sha1Prefix(data) == -69931663)
                break;
        }
        // Seventeen values, 75 through 91.
        for (int i = 75; i < 92; i++) {
            data[748] = (byte) i;
            if (sha1Prefix(data) == 412300134)
                break;
        }
        // -73 through -61, thirteen tries.
        for (int i = -73; i < -60; i++) {
            data[749] = (byte) i;
            if (sha1Prefix(data) == 1899061789)
                break;
        }
        // Twenty-eight candidates, 76 through 103.
        for (int i = 76; i < 104; i++) {
            data[750] = (byte) i;
            if (sha1Prefix(data) == -1353334559)
                break;
        }
        // -30 through -25, six values.
        for (int i = -30; i < -24; i++) {
            data[751] = (byte) i;
            if (sha1Prefix(data) == -651341182)
                break;
        }
        // Twenty-two tries, -8 through 13.
        for (int i = -8; i < 14; i++) {
            data[752] = (byte) i;
            if (sha1Prefix(data) == 1403844362)
                break;
        }
        // 92 through 98, seven candidates.
        for (int i = 92; i < 99; i++) {
            data[753] = (byte) i;
            if (sha1Prefix(data) == 1080486497)
                break;
        }
        // Six values, 9 through 14.
        for (int i = 9; i < 15; i++) {
            data[754] = (byte) i;
            if (sha1Prefix(data) == 1023640068)
                break;
        }
        // -42 through -34, nine tries.
        for (int i = -42; i < -33; i++) {
            data[755] = (byte) i;
            if (sha1Prefix(data) == -679109762)
                break;
        }
        // Eighteen candidates, 82 through 99.
        for (int i = 82; i < 100; i++) {
            data[756] = (byte) i;
            if (sha1Prefix(data) == 1583532096)
                break;
        }
        // 69 through 83, fifteen values.
        for (int i = 69; i < 84; i++) {
            data[757] = (byte) i;
            if (sha1Prefix(data) == -1267919455)
                break;
        }
        // Twenty tries, 66 through 85.
        for (int i = 66; i < 86; i++) {
            data[758] = (byte) i;
            if (sha1Prefix(data) == 1783476357)
                break;
        }
        // -55 through -39, seventeen candidates.
        for (int i = -55; i < -38; i++) {
            data[759] = (byte) i;
            if (sha1Prefix(data) == -57604810)
                break;
        }
        // Ten values, -9 through 0, ending on the byte's starting value.
        for (int i = -9; i < 1; i++) {
            data[760] = (byte) i;
            if (sha1Prefix(data) == 1754113999)
                break;
        }
        // -79 through -72, eight tries.
        for (int i = -79; i < -71; i++) {
            data[761] = (byte) i;
            if (sha1Prefix(data) == 1584035751)
                break;
        }
        // Eight candidates, -2 through 5.
        for (int i = -2; i < 6; i++) {
            data[762] = (byte) i;
            if (sha1Prefix(data) == -780642320)
                break;
        }
        // 113 through 127, fifteen values.
        for (int i = 113; i < 128; i++) {
            data[763] = (byte) i;
            if (sha1Prefix(data) == -1676575557)
                break;
        }
        // Twenty-six tries, -9 through 16.
        for (int i = -9; i < 17; i++) {
            data[764] = (byte) i;
            if (sha1Prefix(data) == -1556177555)
                break;
        }
        // -109 through -96, fourteen candidates.
        for (int i = -109; i < -95; i++) {
            data[765] = (byte) i;
            if (sha1Prefix(data) == 1321777027)
                break;
        }
        // Twelve values, -86 through -75.
        for (int i = -86; i < -74; i++) {
            data[766] = (byte) i;
            if (sha1Prefix(data) == 922991353)
                break;
        }
        // 95 through 104, ten tries.
        for (int i = 95; i < 105; i++) {
            data[767] = (byte) i;
            if (sha1Prefix(data) == 698888559)
                break;
        }
        // Reuses the target of the data[767] search, while byte 768 now varies too. The first of
        // -10 through 15 that reproduces it is kept; otherwise the byte ends at 15.
        for (int i = -10; i < 16; i++) {
            data[768] = (byte) i;
            if (sha1Prefix(data) == 698888559)
                break;
        }
        // Ten candidates, -20 through -11.
        for (int i = -20; i < -10; i++) {
            data[769] = (byte) i;
            if (sha1Prefix(data) == -1876783839)
                break;
        }
        // -118 through -90, twenty-nine values.
        for (int i = -118; i < -89; i++) {
            data[770] = (byte) i;
            if (sha1Prefix(data) == 70849140)
                break;
        }
        // Ten tries, -73 through -64.
        for (int i = -73; i < -63; i++) {
            data[771] = (byte) i;
            if (sha1Prefix(data) == 1050901225)
                break;
        }
        // -38 through -22, seventeen candidates.
        for (int i = -38; i < -21; i++) {
            data[772] = (byte) i;
            if (sha1Prefix(data) == 1503574518)
                break;
        }
        // Seventeen values, -26 through -10.
        for (int i = -26; i < -9; i++) {
            data[773] = (byte) i;
            if (sha1Prefix(data) == -1034679486)
                break;
        }
        // 3 through 18, sixteen tries.
        for (int i = 3; i < 19; i++) {
            data[774] = (byte) i;
            if (sha1Prefix(data) == 2134851604)
                break;
        }
        // Seven candidates, -128 through -122.
        for (int i = -128; i < -121; i++) {
            data[775] = (byte) i;
            if (sha1Prefix(data) == 1024881612)
                break;
        }
        // 14 through 27, fourteen values.
        for (int i = 14; i < 28; i++) {
            data[776] = (byte) i;
            if (sha1Prefix(data) == -1145754544)
                break;
        }
        // Twenty tries, -124 through -105.
        for (int i = -124; i < -104; i++) {
            data[777] = (byte) i;
            if (sha1Prefix(data) == -702605824)
                break;
        }
        // 59 through 80, twenty-two candidates.
        for (int i = 59; i < 81; i++) {
            data[778] = (byte) i;
            if (sha1Prefix(data) == -409849868)
                break;
        }
        // Twenty-three values, 2 through 24.
        for (int i = 2; i < 25; i++) {
            data[779] = (byte) i;
            if (sha1Prefix(data) == -1589382221)
                break;
        }
        // 70 through 81, twelve tries.
        for (int i = 70; i < 82; i++) {
            data[780] = (byte) i;
            if (sha1Prefix(data) == 1154089203)
                break;
        }
        // Seventeen candidates, -122 through -106.
        for (int i = -122; i < -105; i++) {
            data[781] = (byte) i;
            if (sha1Prefix(data) == 998712926)
                break;
        }
        // 109 through 120, twelve values.
        for (int i = 109; i < 121; i++) {
            data[782] = (byte) i;
            if (sha1Prefix(data) == 1235534356)
                break;
        }
        // Eighteen tries, -51 through -34.
        for (int i = -51; i < -33; i++) {
            data[783] = (byte) i;
            if (sha1Prefix(data) == -1049144836)
                break;
        }
        // -52 through -48, five candidates.
        for (int i = -52; i < -47; i++) {
            data[784] = (byte) i;
            if (sha1Prefix(data) == 1605637980)
                break;
        }
        // Twenty-five values, 83 through 107.
        for (int i = 83; i < 108; i++) {
            data[785] = (byte) i;
            if (sha1Prefix(data) == -1365515720)
                break;
        }
        // -109 through -92, eighteen tries.
        for (int i = -109; i < -91; i++) {
            data[786] = (byte) i;
            if (sha1Prefix(data) == -10791588)
                break;
        }
        // Six candidates, 96 through 101.
        for (int i = 96; i < 102; i++) {
            data[787] = (byte) i;
            if (sha1Prefix(data) == 1040345735)
                break;
        }
        // 47 through 66, twenty values.
        for (int i = 47; i < 67; i++) {
            data[788] = (byte) i;
            if (sha1Prefix(data) == 1107435119)
                break;
        }
        // Nineteen tries, -105 through -87.
        for (int i = -105; i < -86; i++) {
            data[789] = (byte) i;
            if (sha1Prefix(data) == 1213363185)
                break;
        }
        // -4 through 5, ten candidates.
        for (int i = -4; i < 6; i++) {
            data[790] = (byte) i;
            if (sha1Prefix(data) == 1631161875)
                break;
        }
        // Sixteen values, -99 through -84.
        for (int i = -99; i < -83; i++) {
            data[791] = (byte) i;
            if (sha1Prefix(data) == -1566749834)
                break;
        }
        // -76 through -57, twenty tries.
        for (int i = -76; i < -56; i++) {
            data[792] = (byte) i;
            if (sha1Prefix(data) == -532971456)
                break;
        }
        // Fourteen candidates, -16 through -3.
        for (int i = -16; i < -2; i++) {
            data[793] = (byte) i;
            if (sha1Prefix(data) == -1700933546)
                break;
        }
        // -91 through -73, nineteen values.
        for (int i = -91; i < -72; i++) {
            data[794] = (byte) i;
            if (sha1Prefix(data) == -217331696)
                break;
        }
        // Fifteen tries, 57 through 71.
        for (int i = 57; i < 72; i++) {
            data[795] = (byte) i;
            if (sha1Prefix(data) == -1046696519)
                break;
        }
        // 92 through 98, seven candidates.
        for (int i = 92; i < 99; i++) {
            data[796] = (byte) i;
            if (sha1Prefix(data) == -2098860789)
                break;
        }
        // Twenty-nine values, -124 through -96.
        for (int i = -124; i < -95; i++) {
            data[797] = (byte) i;
            if (sha1Prefix(data) == 649722676)
                break;
        }
        // -106 through -85, twenty-two tries.
        for (int i = -106; i < -84; i++) {
            data[798] = (byte) i;
            if (sha1Prefix(data) == 246675783)
                break;
        }
        // Twelve candidates, -71 through -60.
        for (int i = -71; i < -59; i++) {
            data[799] = (byte) i;
            if (sha1Prefix(data) == -976188400)
                break;
        }
        // 109 through 115, seven values.
        for (int i = 109; i < 116; i++) {
            data[800] = (byte) i;
            if (sha1Prefix(data) == -1016205456)
                break;
        }
        // Fourteen tries, 88 through 101.
        for (int i = 88; i < 102; i++) {
            data[801] = (byte) i;
            if (sha1Prefix(data) == 1939399280)
                break;
        }
        // -103 through -91, thirteen candidates.
        for (int i = -103; i < -90; i++) {
            data[802] = (byte) i;
            if (sha1Prefix(data) == 2059904840)
                break;
        }
        // Fifteen values, 57 through 71.
        for (int i = 57; i < 72; i++) {
            data[803] = (byte) i;
            if (sha1Prefix(data) == 1638535035)
                break;
        }
        // 5 through 27, twenty-three tries.
        for (int i = 5; i < 28; i++) {
            data[804] = (byte) i;
            if (sha1Prefix(data) == 2126262594)
                break;
        }
        // Twenty-seven candidates, -44 through -18.
        for (int i = -44; i < -17; i++) {
            data[805] = (byte) i;
            if (sha1Prefix(data) == -221652001)
                break;
        }
        // -11 through 6, eighteen values.
        for (int i = -11; i < 7; i++) {
            data[806] = (byte) i;
            if (sha1Prefix(data) == -1068560508)
                break;
        }
        // Twenty-five tries, 16 through 40.
        for (int i = 16; i < 41; i++) {
            data[807] = (byte) i;
            if (sha1Prefix(data) == -1742454912)
                break;
        }
        // -27 through -9, nineteen candidates.
        for (int i = -27; i < -8; i++) {
            data[808] = (byte) i;
            if (sha1Prefix(data) == -440042920)
                break;
        }
        // Nineteen values, 46 through 64.
        for (int i = 46; i < 65; i++) {
            data[809] = (byte) i;
            if (sha1Prefix(data) == -692812965)
                break;
        }
        // -28 through -13, sixteen tries.
        for (int i = -28; i < -12; i++) {
            data[810] = (byte) i;
            if (sha1Prefix(data) == 2105065290)
                break;
        }
        // Six candidates, -125 through -120.
        for (int i = -125; i < -119; i++) {
            data[811] = (byte) i;
            if (sha1Prefix(data) == -1780312981)
                break;
        }
        // 22 through 33, twelve values.
        for (int i = 22; i < 34; i++) {
            data[812] = (byte) i;
            if (sha1Prefix(data) == 221984354)
                break;
        }
        // Nineteen tries, -93 through -75.
        for (int i = -93; i < -74; i++) {
            data[813] = (byte) i;
            if (sha1Prefix(data) == -1836727511)
                break;
        }
        // -26 through -10, seventeen candidates.
        for (int i = -26; i < -9; i++) {
            data[814] = (byte) i;
            if (sha1Prefix(data) == -1789596253)
                break;
        }
        // Twenty-five values, 81 through 105.
        for (int i = 81; i < 106; i++) {
            data[815] = (byte) i;
            if (sha1Prefix(data) == -432689556)
                break;
        }
        // 109 through 127, nineteen tries.
        for (int i = 109; i < 128; i++) {
            data[816] = (byte) i;
            if (sha1Prefix(data) == 380779431)
                break;
        }
        // Sixteen candidates, 44 through 59.
        for (int i = 44; i < 60; i++) {
            data[817] = (byte) i;
            if (sha1Prefix(data) == -283860214)
                break;
        }
        // 19 through 28, ten values.
        for (int i = 19; i < 29; i++) {
            data[818] = (byte) i;
            if (sha1Prefix(data) == -1483766018)
                break;
        }
        // Twenty-six tries, 5 through 30.
        for (int i = 5; i < 31; i++) {
            data[819] = (byte) i;
            if (sha1Prefix(data) == 1490771758)
                break;
        }
        // Three candidates, -68, -67 and -66.
        for (int i = -68; i < -65; i++) {
            data[820] = (byte) i;
            if (sha1Prefix(data) == 1450119260)
                break;
        }
        // 74 through 85, twelve values.
        for (int i = 74; i < 86; i++) {
            data[821] = (byte) i;
            if (sha1Prefix(data) == 1325439818)
                break;
        }
        // Twenty tries, -96 through -77.
        for (int i = -96; i < -76; i++) {
            data[822] = (byte) i;
            if (sha1Prefix(data) == -925818195)
                break;
        }
        // 33 through 46, fourteen candidates.
        for (int i = 33; i < 47; i++) {
            data[823] = (byte) i;
            if (sha1Prefix(data) == 1269537132)
                break;
        }
        // Six values, 17 through 22.
        for (int i = 17; i < 23; i++) {
            data[824] = (byte) i;
            if (sha1Prefix(data) == -225062265)
                break;
        }
        // -38 through -18, twenty-one tries.
        for (int i = -38; i < -17; i++) {
            data[825] = (byte) i;
            if (sha1Prefix(data) == 1699893904)
                break;
        }
        // Seventeen candidates, -53 through -37.
        for (int i = -53; i < -36; i++) {
            data[826] = (byte) i;
            if (sha1Prefix(data) == 2111796854)
                break;
        }
        // -51 through -36, sixteen values.
        for (int i = -51; i < -35; i++) {
            data[827] = (byte) i;
            if (sha1Prefix(data) == -452442920)
                break;
        }
        // Five tries, -98 through -94.
        for (int i = -98; i < -93; i++) {
            data[828] = (byte) i;
            if (sha1Prefix(data) == 760559564)
                break;
        }
        // 7 through 20, fourteen candidates.
        for (int i = 7; i < 21; i++) {
            data[829] = (byte) i;
            if (sha1Prefix(data) == 473737673)
                break;
        }
        // Fifteen values, 96 through 110.
        for (int i = 96; i < 111; i++) {
            data[830] = (byte) i;
            if (sha1Prefix(data) == 1502702529)
                break;
        }
        // 66 through 78, thirteen tries.
        for (int i = 66; i < 79; i++) {
            data[831] = (byte) i;
            if (sha1Prefix(data) == 46704917)
                break;
        }
        // Sixteen candidates, -80 through -65.
        for (int i = -80; i < -64; i++) {
            data[832] = (byte) i;
            if (sha1Prefix(data) == 2065791103)
                break;
        }
        // 10 through 26, seventeen values.
        for (int i = 10; i < 27; i++) {
            data[833] = (byte) i;
            if (sha1Prefix(data) == 561363503)
                break;
        }
        // Sixteen tries, -54 through -39.
        for (int i = -54; i < -38; i++) {
            data[834] = (byte) i;
            if (sha1Prefix(data) == 746238162)
                break;
        }
        // -95 through -87, nine candidates.
        for (int i = -95; i < -86; i++) {
            data[835] = (byte) i;
            if (sha1Prefix(data) == -867733020)
                break;
        }
        // Twenty-one values, -11 through 9.
        for (int i = -11; i < 10; i++) {
            data[836] = (byte) i;
            if (sha1Prefix(data) == 521295237)
                break;
        }
        // -93 through -87, seven tries.
        for (int i = -93; i < -86; i++) {
            data[837] = (byte) i;
            if (sha1Prefix(data) == -333881352)
                break;
        }
        // Eleven candidates, 103 through 113.
        for (int i = 103; i < 114; i++) {
            data[838] = (byte) i;
            if (sha1Prefix(data) == -917358270)
                break;
        }
        // -81 through -70, twelve values.
        for (int i = -81; i < -69; i++) {
            data[839] = (byte) i;
            if (sha1Prefix(data) == 2070597936)
                break;
        }
        // Fourteen tries, 88 through 101.
        for (int i = 88; i < 102; i++) {
            data[840] = (byte) i;
            if (sha1Prefix(data) == 891603981)
                break;
        }
        // 62 through 76, fifteen candidates.
        for (int i = 62; i < 77; i++) {
            data[841] = (byte) i;
            if (sha1Prefix(data) == 479063204)
                break;
        }
        // Thirteen values, 112 through 124.
        for (int i = 112; i < 125; i++) {
            data[842] = (byte) i;
            if (sha1Prefix(data) == 1123535561)
                break;
        }
        // 23 through 45, twenty-three tries.
        for (int i = 23; i < 46; i++) {
            data[843] = (byte) i;
            if (sha1Prefix(data) == 2060023221)
                break;
        }
        // Twenty candidates, -51 through -32.
        for (int i = -51; i < -31; i++) {
            data[844] = (byte) i;
            if (sha1Prefix(data) == -1261212091)
                break;
        }
        // -44 through -23, twenty-two values.
        for (int i = -44; i < -22; i++) {
            data[845] = (byte) i;
            if (sha1Prefix(data) == -168093912)
                break;
        }
        // Fourteen tries, -93 through -80.
        for (int i = -93; i < -79; i++) {
            data[846] = (byte) i;
            if (sha1Prefix(data) == -449323498)
                break;
        }
        // -109 through -102, eight candidates.
        for (int i = -109; i < -101; i++) {
            data[847] = (byte) i;
            if (sha1Prefix(data) == 1722935311)
                break;
        }
        // Four values, -128 through -125.
        for (int i = -128; i < -124; i++) {
            data[848] = (byte) i;
            if (sha1Prefix(data) == -1982214349)
                break;
        }
        // -51 through -31, twenty-one tries.
        for (int i = -51; i < -30; i++) {
            data[849] = (byte) i;
            if (sha1Prefix(data) == -1480539108)
                break;
        }
        // Nineteen candidates, 6 through 24.
        for (int i = 6; i < 25; i++) {
            data[850] = (byte) i;
            if (sha1Prefix(data) == 1339327542)
                break;
        }
        // 58 through 64, seven values.
        for (int i = 58; i < 65; i++) {
            data[851] = (byte) i;
            if (sha1Prefix(data) == -2047691547)
                break;
        }
        // Twelve tries, 53 through 64.
        for (int i = 53; i < 65; i++) {
            data[852] = (byte) i;
            if (sha1Prefix(data) == 1771224806)
                break;
        }
        // -105 through -89, seventeen candidates.
        for (int i = -105; i < -88; i++) {
            data[853] = (byte) i;
            if (sha1Prefix(data) == -1787441877)
                break;
        }
        // Eighteen values, -109 through -92.
        for (int i = -109; i < -91; i++) {
            data[854] = (byte) i;
            if (sha1Prefix(data) == -1895550496)
                break;
        }
        // -127 through -108, twenty tries.
        for (int i = -127; i < -107; i++) {
            data[855] = (byte) i;
            if (sha1Prefix(data) == 144412995)
                break;
        }
        // Eight candidates, -61 through -54.
        for (int i = -61; i < -53; i++) {
            data[856] = (byte) i;
            if (sha1Prefix(data) == 1475010177)
                break;
        }
        // -116 through -88, twenty-nine values.
        for (int i = -116; i < -87; i++) {
            data[857] = (byte) i;
            if (sha1Prefix(data) == -732827802)
                break;
        }
        // Thirteen tries, 97 through 109.
        for (int i = 97; i < 110; i++) {
            data[858] = (byte) i;
            if (sha1Prefix(data) == 2063175993)
                break;
        }
        // 26 through 39, fourteen candidates.
        for (int i = 26; i < 40; i++) {
            data[859] = (byte) i;
            if (sha1Prefix(data) == 1862004251)
                break;
        }
        // Twenty-four values, -47 through -24.
        for (int i = -47; i < -23; i++) {
            data[860] = (byte) i;
            if (sha1Prefix(data) == 1163135096)
                break;
        }
        // -97 through -74, twenty-four tries.
        for (int i = -97; i < -73; i++) {
            data[861] = (byte) i;
            if (sha1Prefix(data) == -1051424571)
                break;
        }
        // Nine candidates, 119 through 127.
        for (int i = 119; i < 128; i++) {
            data[862] = (byte) i;
            if (sha1Prefix(data) == -27276796)
                break;
        }
        // -8 through -5, four values.
        for (int i = -8; i < -4; i++) {
            data[863] = (byte) i;
            if (sha1Prefix(data) == 559160692)
                break;
        }
        // Eighteen tries, -24 through -7.
        for (int i = -24; i < -6; i++) {
            data[864] = (byte) i;
            if (sha1Prefix(data) == -715529372)
                break;
        }
        // 15 through 26, twelve candidates.
        for (int i = 15; i < 27; i++) {
            data[865] = (byte) i;
            if (sha1Prefix(data) == 2146780392)
                break;
        }
        // Fourteen values, 114 through 127.
        for (int i = 114; i < 128; i++) {
            data[866] = (byte) i;
            if (sha1Prefix(data) == 1914010866)
                break;
        }
        // -65 through -52, fourteen tries.
        for (int i = -65; i < -51; i++) {
            data[867] = (byte) i;
            if (sha1Prefix(data) == -844178913)
                break;
        }
        // Seven candidates, 105 through 111.
        for (int i = 105; i < 112; i++) {
            data[868] = (byte) i;
            if (sha1Prefix(data) == -1138093159)
                break;
        }
        // -77 through -59, nineteen values.
        for (int i = -77; i < -58; i++) {
            data[869] = (byte) i;
            if (sha1Prefix(data) == -1322354144)
                break;
        }
        // Fifteen tries, -107 through -93.
        for (int i = -107; i < -92; i++) {
            data[870] = (byte) i;
            if (sha1Prefix(data) == -742249782)
                break;
        }
        // -74 through -63, twelve candidates.
        for (int i = -74; i < -62; i++) {
            data[871] = (byte) i;
            if (sha1Prefix(data) == 1936615748)
                break;
        }
        // Sixteen values, -49 through -34.
        for (int i = -49; i < -33; i++) {
            data[872] = (byte) i;
            if (sha1Prefix(data) == -89245862)
                break;
        }
        // 1 through 15, fifteen tries.
        for (int i = 1; i < 16; i++) {
            data[873] = (byte) i;
            if (sha1Prefix(data) == -479822160)
                break;
        }
        // Eight candidates, 9 through 16.
        for (int i = 9; i < 17; i++) {
            data[874] = (byte) i;
            if (sha1Prefix(data) == 1745685124)
                break;
        }
        // -55 through -41, fifteen values.
        for (int i = -55; i < -40; i++) {
            data[875] = (byte) i;
            if (sha1Prefix(data) == 352821319)
                break;
        }
        // Nineteen tries, -69 through -51.
        for (int i = -69; i < -50; i++) {
            data[876] = (byte) i;
            if (sha1Prefix(data) == -1855553476)
                break;
        }
        // -128 through -105, twenty-four candidates.
        for (int i = -128; i < -104; i++) {
            data[877] = (byte) i;
            if (sha1Prefix(data) == 2068425075)
                break;
        }
        // Thirty values, 94 through 123.
        for (int i = 94; i < 124; i++) {
            data[878] = (byte) i;
            if (sha1Prefix(data) == 1326274949)
                break;
        }
        // -117 through -113, five tries; this is the last search before the fifth fixed position.
        for (int i = -117; i < -112; i++) {
            data[879] = (byte) i;
            if (sha1Prefix(data) == -1600661824)
                break;
        }
        // Position 880 is set to the byte minimum -128 directly. The next line's digest is not
        // compared, so the value stands regardless.
        data[880] = (byte) -128;
        sha1Prefix(data);
        // Seventeen candidates, -28 through -12. From here every digest includes the fixed -128 at
        // 880.
        for (int i = -28; i < -11; i++) {
            data[881] = (byte) i;
            if (sha1Prefix(data) == 1487727087)
                break;
        }
        // -73 through -58, sixteen values.
        for (int i = -73; i < -57; i++) {
            data[882] = (byte) i;
            if (sha1Prefix(data) == 178968586)
                break;
        }
        // Nineteen tries, 71 through 89.
        for (int i = 71; i < 90; i++) {
            data[883] = (byte) i;
            if (sha1Prefix(data) == -473589904)
                break;
        }
        // 66 through 74, nine candidates.
        for (int i = 66; i < 75; i++) {
            data[884] = (byte) i;
            if (sha1Prefix(data) == -340714898)
                break;
        }
        // Nine values, 64 through 72.
        for (int i = 64; i < 73; i++) {
            data[885] = (byte) i;
            if (sha1Prefix(data) == 947435744)
                break;
        }
        // -91 through -81, eleven tries.
        for (int i = -91; i < -80; i++) {
            data[886] = (byte) i;
            if (sha1Prefix(data) == 580491263)
                break;
        }
        // Six candidates, -76 through -71.
        for (int i = -76; i < -70; i++) {
            data[887] = (byte) i;
            if (sha1Prefix(data) == -2064854945)
                break;
        }
        // -65 through -57, nine values.
        for (int i = -65; i < -56; i++) {
            data[888] = (byte) i;
            if (sha1Prefix(data) == -452595562)
                break;
        }
        // Twenty tries, 21 through 40.
        for (int i = 21; i < 41; i++) {
            data[889] = (byte) i;
            if (sha1Prefix(data) == -563530319)
                break;
        }
        // -31 through -10, twenty-two candidates.
        for (int i = -31; i < -9; i++) {
            data[890] = (byte) i;
            if (sha1Prefix(data) == -451440848)
                break;
        }
        // Nineteen values, 88 through 106.
        for (int i = 88; i < 107; i++) {
            data[891] = (byte) i;
            if (sha1Prefix(data) == 1219109832)
                break;
        }
        // 96 through 104, nine tries.
        for (int i = 96; i < 105; i++) {
            data[892] = (byte) i;
            if (sha1Prefix(data) == 1840273071)
                break;
        }
        // Fifteen candidates, -25 through -11.
        for (int i = -25; i < -10; i++) {
            data[893] = (byte) i;
            if (sha1Prefix(data) == 2120394104)
                break;
        }
        // 60 through 73, fourteen values.
        for (int i = 60; i < 74; i++) {
            data[894] = (byte) i;
            if (sha1Prefix(data) == 832393873)
                break;
        }
        // Twenty-four tries, 7 through 30.
        for (int i = 7; i < 31; i++) {
            data[895] = (byte) i;
            if (sha1Prefix(data) == -1582977830)
                break;
        }
        // 102 through 117, sixteen candidates.
        for (int i = 102; i < 118; i++) {
            data[896] = (byte) i;
            if (sha1Prefix(data) == 1376403721)
                break;
        }
        // Three values, -85, -84 and -83.
        for (int i = -85; i < -82; i++) {
            data[897] = (byte) i;
            if (sha1Prefix(data) == 1935858037)
                break;
        }
        // 43 through 70, twenty-eight tries.
        for (int i = 43; i < 71; i++) {
            data[898] = (byte) i;
            if (sha1Prefix(data) == 423885433)
                break;
        }
        // Eighteen candidates, -128 through -111.
        for (int i = -128; i < -110; i++) {
            data[899] = (byte) i;
            if (sha1Prefix(data) == -890296449)
                break;
        }
        // -109 through -95, fifteen values.
        for (int i = -109; i < -94; i++) {
            data[900] = (byte) i;
            if (sha1Prefix(data) == 1448581997)
                break;
        }
        // Twenty-four tries, -2 through 21.
        for (int i = -2; i < 22; i++) {
            data[901] = (byte) i;
            if (sha1Prefix(data) == 311155014)
                break;
        }
        // 33 through 51, nineteen candidates.
        for (int i = 33; i < 52; i++) {
            data[902] = (byte) i;
            if (sha1Prefix(data) == 212256630)
                break;
        }
        // Seventeen values, -128 through -112.
        for (int i = -128; i < -111; i++) {
            data[903] = (byte) i;
            if (sha1Prefix(data) == 1298992834)
                break;
        }
        // -4 through 11, sixteen tries.
        for (int i = -4; i < 12; i++) {
            data[904] = (byte) i;
            if (sha1Prefix(data) == -1384223427)
                break;
        }
        // Six candidates, -107 through -102.
        for (int i = -107; i < -101; i++) {
            data[905] = (byte) i;
            if (sha1Prefix(data) == -868748502)
                break;
        }
        // 122 through 127, six values at the top of the byte range.
        for (int i = 122; i < 128; i++) {
            data[906] = (byte) i;
            if (sha1Prefix(data) == -1704657554)
                break;
        }
        // Twenty-five tries, -116 through -92.
        for (int i = -116; i < -91; i++) {
            data[907] = (byte) i;
            if (sha1Prefix(data) == 462149285)
                break;
        }
        // -79 through -53, twenty-seven candidates.
        for (int i = -79; i < -52; i++) {
            data[908] = (byte) i;
            if (sha1Prefix(data) == 1145808561)
                break;
        }
        // Fifteen values, -36 through -22.
        for (int i = -36; i < -21; i++) {
            data[909] = (byte) i;
            if (sha1Prefix(data) == -925021175)
                break;
        }
        // -65 through -45, twenty-one tries.
        for (int i = -65; i < -44; i++) {
            data[910] = (byte) i;
            if (sha1Prefix(data) == -1958862404)
                break;
        }
        // Nine candidates, 17 through 25.
        for (int i = 17; i < 26; i++) {
            data[911] = (byte) i;
            if (sha1Prefix(data) == 2008289040)
                break;
        }
        // 70 through 74, five values.
        for (int i = 70; i < 75; i++) {
            data[912] = (byte) i;
            if (sha1Prefix(data) == -722836742)
                break;
        }
        // Eight tries, -92 through -85.
        for (int i = -92; i < -84; i++) {
            data[913] = (byte) i;
            if (sha1Prefix(data) == 695560233)
                break;
        }
        // 16 through 31, sixteen candidates.
        for (int i = 16; i < 32; i++) {
            data[914] = (byte) i;
            if (sha1Prefix(data) == 888514935)
                break;
        }
        // Six values, 26 through 31.
        for (int i = 26; i < 32; i++) {
            data[915] = (byte) i;
            if (sha1Prefix(data) == 521879964)
                break;
        }
        // -88 through -69, twenty tries.
        for (int i = -88; i < -68; i++) {
            data[916] = (byte) i;
            if (sha1Prefix(data) == -1582114826)
                break;
        }
        // Thirteen candidates, -69 through -57.
        for (int i = -69; i < -56; i++) {
            data[917] = (byte) i;
            if (sha1Prefix(data) == -1792198131)
                break;
        }
        // 119 through 127, nine values.
        for (int i = 119; i < 128; i++) {
            data[918] = (byte) i;
            if (sha1Prefix(data) == 418080566)
                break;
        }
        // Twenty-seven tries, 84 through 110.
        for (int i = 84; i < 111; i++) {
            data[919] = (byte) i;
            if (sha1Prefix(data) == 219314596)
                break;
        }
        // -72 through -60, thirteen candidates.
        for (int i = -72; i < -59; i++) {
            data[920] = (byte) i;
            if (sha1Prefix(data) == 1550672870)
                break;
        }
        // Eighteen values, -80 through -63.
        for (int i = -80; i < -62; i++) {
            data[921] = (byte) i;
            if (sha1Prefix(data) == 89669562)
                break;
        }
        // -48 through -33, sixteen tries.
        for (int i = -48; i < -32; i++) {
            data[922] = (byte) i;
            if (sha1Prefix(data) == -1399154705)
                break;
        }
        // Sixteen candidates, -27 through -12.
        for (int i = -27; i < -11; i++) {
            data[923] = (byte) i;
            if (sha1Prefix(data) == -1375912567)
                break;
        }
        // -66 through -55, twelve values.
        for (int i = -66; i < -54; i++) {
            data[924] = (byte) i;
            if (sha1Prefix(data) == -1394174881)
                break;
        }
        // Twenty tries, 99 through 118.
        for (int i = 99; i < 119; i++) {
            data[925] = (byte) i;
            if (sha1Prefix(data) == -280531289)
                break;
        }
        // -72 through -47, twenty-six candidates.
        for (int i = -72; i < -46; i++) {
            data[926] = (byte) i;
            if (sha1Prefix(data) == 1361311189)
                break;
        }
        // Six values, 29 through 34.
        for (int i = 29; i < 35; i++) {
            data[927] = (byte) i;
            if (sha1Prefix(data) == 1513928637)
                break;
        }
        // -48 through -45, four tries.
        for (int i = -48; i < -44; i++) {
            data[928] = (byte) i;
            if (sha1Prefix(data) == 1725718631)
                break;
        }
        // Twenty-seven candidates, 32 through 58.
        for (int i = 32; i < 59; i++) {
            data[929] = (byte) i;
            if (sha1Prefix(data) == 1215447948)
                break;
        }
        // 51 through 57, seven values.
        for (int i = 51; i < 58; i++) {
            data[930] = (byte) i;
            if (sha1Prefix(data) == -406819108)
                break;
        }
        // Sixteen tries, -69 through -54.
        for (int i = -69; i < -53; i++) {
            data[931] = (byte) i;
            if (sha1Prefix(data) == 1801159083)
                break;
        }
        // -19 through -2, eighteen candidates.
        for (int i = -19; i < -1; i++) {
            data[932] = (byte) i;
            if (sha1Prefix(data) == 1287215468)
                break;
        }
        // Twenty values, -15 through 4.
        for (int i = -15; i < 5; i++) {
            data[933] = (byte) i;
            if (sha1Prefix(data) == 1245818844)
                break;
        }
        // -41 through -15, twenty-seven tries.
        for (int i = -41; i < -14; i++) {
            data[934] = (byte) i;
            if (sha1Prefix(data) == -1598673970)
                break;
        }
        // Eight candidates, -23 through -16.
        for (int i = -23; i < -15; i++) {
            data[935] = (byte) i;
            if (sha1Prefix(data) == -1507023662)
                break;
        }
        // -71 through -67, five values.
        for (int i = -71; i < -66; i++) {
            data[936] = (byte) i;
            if (sha1Prefix(data) == -1449340029)
                break;
        }
        // Ten tries, 86 through 95.
        for (int i = 86; i < 96; i++) {
            data[937] = (byte) i;
            if (sha1Prefix(data) == -1188154774)
                break;
        }
        // 70 through 79, ten candidates.
        for (int i = 70; i < 80; i++) {
            data[938] = (byte) i;
            if (sha1Prefix(data) == -1091283859)
                break;
        }
        // Ten values, 109 through 118.
        for (int i = 109; i < 119; i++) {
            data[939] = (byte) i;
            if (sha1Prefix(data) == -522858801)
                break;
        }
        // 0 through 8, nine tries; 0 comes first, matching the byte's initial zero.
        for (int i = 0; i < 9; i++) {
            data[940] = (byte) i;
            if (sha1Prefix(data) == -1300208380)
                break;
        }
        // Twenty-five candidates, -54 through -30.
        for (int i = -54; i < -29; i++) {
            data[941] = (byte) i;
            if (sha1Prefix(data) == 461903235)
                break;
        }
        // -9 through 8, eighteen values.
        for (int i = -9; i < 9; i++) {
            data[942] = (byte) i;
            if (sha1Prefix(data) == 1139622429)
                break;
        }
        // Nineteen tries, 56 through 74.
        for (int i = 56; i < 75; i++) {
            data[943] = (byte) i;
            if (sha1Prefix(data) == 1234272579)
                break;
        }
        // 58 through 74, seventeen candidates.
        for (int i = 58; i < 75; i++) {
            data[944] = (byte) i;
            if (sha1Prefix(data) == 2076077282)
                break;
        }
        // Twenty-three values, -53 through -31.
        for (int i = -53; i < -30; i++) {
            data[945] = (byte) i;
            if (sha1Prefix(data) == -528663635)
                break;
        }
        // 86 through 92, seven tries.
        for (int i = 86; i < 93; i++) {
            data[946] = (byte) i;
            if (sha1Prefix(data) == 1268052639)
                break;
        }
        // Twenty candidates, -116 through -97.
        for (int i = -116; i < -96; i++) {
            data[947] = (byte) i;
            if (sha1Prefix(data) == 841521725)
                break;
        }
        // 3 through 13, eleven values.
        for (int i = 3; i < 14; i++) {
            data[948] = (byte) i;
            if (sha1Prefix(data) == -1429264641)
                break;
        }
        // Five tries, 61 through 65.
        for (int i = 61; i < 66; i++) {
            data[949] = (byte) i;
            if (sha1Prefix(data) == 379576796)
                break;
        }
        // -66 through -42, twenty-five candidates.
        for (int i = -66; i < -41; i++) {
            data[950] = (byte) i;
            if (sha1Prefix(data) == 1827734732)
                break;
        }
        // Six values, -68 through -63.
        for (int i = -68; i < -62; i++) {
            data[951] = (byte) i;
            if (sha1Prefix(data) == 303900070)
                break;
        }
        // -30 through -5, twenty-six tries.
        for (int i = -30; i < -4; i++) {
            data[952] = (byte) i;
            if (sha1Prefix(data) == 194402659)
                break;
        }
        // Four candidates, 29 through 32.
        for (int i = 29; i < 33; i++) {
            data[953] = (byte) i;
            if (sha1Prefix(data) == 2055832045)
                break;
        }
        // 54 through 57, four values.
        for (int i = 54; i < 58; i++) {
            data[954] = (byte) i;
            if (sha1Prefix(data) == -571662885)
                break;
        }
        // Nineteen tries, 75 through 93.
        for (int i = 75; i < 94; i++) {
            data[955] = (byte) i;
            if (sha1Prefix(data) == -2048069775)
                break;
        }
        // -65 through -49, seventeen candidates.
        for (int i = -65; i < -48; i++) {
            data[956] = (byte) i;
            if (sha1Prefix(data) == -1115337268)
                break;
        }
        // Twelve values, -120 through -109.
        for (int i = -120; i < -108; i++) {
            data[957] = (byte) i;
            if (sha1Prefix(data) == 1130787066)
                break;
        }
        // 22 through 28, seven tries.
        for (int i = 22; i < 29; i++) {
            data[958] = (byte) i;
            if (sha1Prefix(data) == -1195306102)
                break;
        }
        // Nineteen candidates, -84 through -66.
        for (int i = -84; i < -65; i++) {
            data[959] = (byte) i;
            if (sha1Prefix(data) == 2121464982)
                break;
        }
        // -128 through -125, four values.
        for (int i = -128; i < -124; i++) {
            data[960] = (byte) i;
            if (sha1Prefix(data) == -1337604065)
                break;
        }
        // Twenty-eight tries, -66 through -39.
        for (int i = -66; i < -38; i++) {
            data[961] = (byte) i;
            if (sha1Prefix(data) == -430160201)
                break;
        }
        // 72 through 93, twenty-two candidates.
        for (int i = 72; i < 94; i++) {
            data[962] = (byte) i;
            if (sha1Prefix(data) == -683123161)
                break;
        }
        // Twenty-seven values, 28 through 54.
        for (int i = 28; i < 55; i++) {
            data[963] = (byte) i;
            if (sha1Prefix(data) == 618299031)
                break;
        }
        // 35 through 45, eleven tries.
        for (int i = 35; i < 46; i++) {
            data[964] = (byte) i;
            if (sha1Prefix(data) == 1062693823)
                break;
        }
        // Thirteen candidates, 89 through 101.
        for (int i = 89; i < 102; i++) {
            data[965] = (byte) i;
            if (sha1Prefix(data) == -685948258)
                break;
        }
        // -11 through 1, thirteen values.
        for (int i = -11; i < 2; i++) {
            data[966] = (byte) i;
            if (sha1Prefix(data) == -1632186981)
                break;
        }
        // Twenty-three tries, 81 through 103.
        for (int i = 81; i < 104; i++) {
            data[967] = (byte) i;
            if (sha1Prefix(data) == -1310002432)
                break;
        }
        // -40 through -26, fifteen candidates.
        for (int i = -40; i < -25; i++) {
            data[968] = (byte) i;
            if (sha1Prefix(data) == -1404016687)
                break;
        }
        // Twenty-five values, 103 through 127.
        for (int i = 103; i < 128; i++) {
            data[969] = (byte) i;
            if (sha1Prefix(data) == -1136250841)
                break;
        }
        // -79 through -56, twenty-four tries.
        for (int i = -79; i < -55; i++) {
            data[970] = (byte) i;
            if (sha1Prefix(data) == 1320476421)
                break;
        }
        // Eleven candidates, -112 through -102.
        for (int i = -112; i < -101; i++) {
            data[971] = (byte) i;
            if (sha1Prefix(data) == -1038699924)
                break;
        }
        // -108 through -103, six values.
        for (int i = -108; i < -102; i++) {
            data[972] = (byte) i;
            if (sha1Prefix(data) == -525969207)
                break;
        }
        // Fifteen tries, 49 through 63.
        for (int i = 49; i < 64; i++) {
            data[973] = (byte) i;
            if (sha1Prefix(data) == -1341147256)
                break;
        }
        // 72 through 88, seventeen candidates.
        for (int i = 72; i < 89; i++) {
            data[974] = (byte) i;
            if (sha1Prefix(data) == 893978264)
                break;
        }
        // Eleven values, -128 through -118.
        for (int i = -128; i < -117; i++) {
            data[975] = (byte) i;
            if (sha1Prefix(data) == 279249917)
                break;
        }
        // 57 through 66, ten tries.
        for (int i = 57; i < 67; i++) {
            data[976] = (byte) i;
            if (sha1Prefix(data) == -1975569077)
                break;
        }
        // Twelve candidates, 55 through 66.
        for (int i = 55; i < 67; i++) {
            data[977] = (byte) i;
            if (sha1Prefix(data) == 1070761235)
                break;
        }
        // -31 through -16, sixteen values.
        for (int i = -31; i < -15; i++) {
            data[978] = (byte) i;
            if (sha1Prefix(data) == 2134282489)
                break;
        }
        // Twenty tries, 68 through 87.
        for (int i = 68; i < 88; i++) {
            data[979] = (byte) i;
            if (sha1Prefix(data) == -265933476)
                break;
        }
        // -116 through -88, twenty-nine candidates.
        for (int i = -116; i < -87; i++) {
            data[980] = (byte) i;
            if (sha1Prefix(data) == 128842258)
                break;
        }
        // Ten values, 102 through 111.
        for (int i = 102; i < 112; i++) {
            data[981] = (byte) i;
            if (sha1Prefix(data) == 1187086293)
                break;
        }
        // 78 through 91, fourteen tries.
        for (int i = 78; i < 92; i++) {
            data[982] = (byte) i;
            if (sha1Prefix(data) == 680380654)
                break;
        }
        // Eighteen candidates, 31 through 48.
        for (int i = 31; i < 49; i++) {
            data[983] = (byte) i;
            if (sha1Prefix(data) == 281834973)
                break;
        }
        // -53 through -36, eighteen values.
        for (int i = -53; i < -35; i++) {
            data[984] = (byte) i;
            if (sha1Prefix(data) == 1975710685)
                break;
        }
        // Seven tries, 53 through 59.
        for (int i = 53; i < 60; i++) {
            data[985] = (byte) i;
            if (sha1Prefix(data) == 1695195812)
                break;
        }
        // -25 through -2, twenty-four candidates.
        for (int i = -25; i < -1; i++) {
            data[986] = (byte) i;
            if (sha1Prefix(data) == 1364177037)
                break;
        }
        // Nineteen values, 33 through 51.
        for (int i = 33; i < 52; i++) {
            data[987] = (byte) i;
            if (sha1Prefix(data) == -537102505)
                break;
        }
        // -125 through -103, twenty-three tries.
        for (int i = -125; i < -102; i++) {
            data[988] = (byte) i;
            if (sha1Prefix(data) == -41943246)
                break;
        }
        // Fifteen candidates, 20 through 34.
        for (int i = 20; i < 35; i++) {
            data[989] = (byte) i;
            if (sha1Prefix(data) == 1297364917)
                break;
        }
        // 3 through 9, seven values.
        for (int i = 3; i < 10; i++) {
            data[990] = (byte) i;
            if (sha1Prefix(data) == 44058322)
                break;
        }
        // Twelve tries, 116 through 127.
        for (int i = 116; i < 128; i++) {
            data[991] = (byte) i;
            if (sha1Prefix(data) == -1601334048)
                break;
        }
        // -3 through 7, eleven candidates.
        for (int i = -3; i < 8; i++) {
            data[992] = (byte) i;
            if (sha1Prefix(data) == 802048827)
                break;
        }
        // Sixteen values, -95 through -80.
        for (int i = -95; i < -79; i++) {
            data[993] = (byte) i;
            if (sha1Prefix(data) == 97576116)
                break;
        }
        // -93 through -73, twenty-one tries.
        for (int i = -93; i < -72; i++) {
            data[994] = (byte) i;
            if (sha1Prefix(data) == 1376948881)
                break;
        }
        // Eighteen candidates, 85 through 102.
        for (int i = 85; i < 103; i++) {
            data[995] = (byte) i;
            if (sha1Prefix(data) == -997391607)
                break;
        }
        // -24 through -5, twenty values.
        for (int i = -24; i < -4; i++) {
            data[996] = (byte) i;
            if (sha1Prefix(data) == -995452509)
                break;
        }
        // Twenty-two tries, -44 through -23.
        for (int i = -44; i < -22; i++) {
            data[997] = (byte) i;
            if (sha1Prefix(data) == 749832281)
                break;
        }
        // -103 through -96, eight candidates.
        for (int i = -103; i < -95; i++) {
            data[998] = (byte) i;
            if (sha1Prefix(data) == -284125539)
                break;
        }
        // Fourteen values, 21 through 34.
        for (int i = 21; i < 35; i++) {
            data[999] = (byte) i;
            if (sha1Prefix(data) == -1816457844)
                break;
        }
        // 30 through 48, nineteen tries.
        for (int i = 30; i < 49; i++) {
            data[1000] = (byte) i;
            if (sha1Prefix(data) == 1016048597)
                break;
        }
        // Thirteen candidates, 47 through 59.
        for (int i = 47; i < 60; i++) {
            data[1001] = (byte) i;
            if (sha1Prefix(data) == -307951150)
                break;
        }
        // 104 through 119, sixteen values.
        for (int i = 104; i < 120; i++) {
            data[1002] = (byte) i;
            if (sha1Prefix(data) == 1108552194)
                break;
        }
        // Twenty-six tries, -112 through -87.
        for (int i = -112; i < -86; i++) {
            data[1003] = (byte) i;
            if (sha1Prefix(data) == -603300263)
                break;
        }
        // -38 through -24, fifteen candidates.
        for (int i = -38; i < -23; i++) {
            data[1004] = (byte) i;
            if (sha1Prefix(data) == 2056785508)
                break;
        }
        // Twenty-one values, 107 through 127.
        for (int i = 107; i < 128; i++) {
            data[1005] = (byte) i;
            if (sha1Prefix(data) == -790260391)
                break;
        }
        // 66 through 78, thirteen tries.
        for (int i = 66; i < 79; i++) {
            data[1006] = (byte) i;
            if (sha1Prefix(data) == -1609147624)
                break;
        }
        // Fourteen candidates, 33 through 46.
        for (int i = 33; i < 47; i++) {
            data[1007] = (byte) i;
            if (sha1Prefix(data) == 1876994721)
                break;
        }
        // -97 through -81, seventeen values.
        for (int i = -97; i < -80; i++) {
            data[1008] = (byte) i;
            if (sha1Prefix(data) == 188380577)
                break;
        }
        // Fifteen tries, -99 through -85.
        for (int i = -99; i < -84; i++) {
            data[1009] = (byte) i;
            if (sha1Prefix(data) == 1379477075)
                break;
        }
        // -28 through -8, twenty-one candidates.
        for (int i = -28; i < -7; i++) {
            data[1010] = (byte) i;
            if (sha1Prefix(data) == -2061923525)
                break;
        }
        // Twenty values, -11 through 8.
        for (int i = -11; i < 9; i++) {
            data[1011] = (byte) i;
            if (sha1Prefix(data) == -386155336)
                break;
        }
        // 105 through 121, seventeen tries.
        for (int i = 105; i < 122; i++) {
            data[1012] = (byte) i;
            if (sha1Prefix(data) == 463130360)
                break;
        }
        // Twenty-nine candidates, -50 through -22.
        for (int i = -50; i < -21; i++) {
            data[1013] = (byte) i;
            if (sha1Prefix(data) == -1241145646)
                break;
        }
        // -128 through -108, twenty-one values.
        for (int i = -128; i < -107; i++) {
            data[1014] = (byte) i;
            if (sha1Prefix(data) == -1362562154)
                break;
        }
        // Thirteen tries, -41 through -29.
        for (int i = -41; i < -28; i++) {
            data[1015] = (byte) i;
            if (sha1Prefix(data) == 1838062497)
                break;
        }
        // 28 through 43, sixteen candidates.
        for (int i = 28; i < 44; i++) {
            data[1016] = (byte) i;
            if (sha1Prefix(data) == -2071124704)
                break;
        }
        // Twenty-two values, 74 through 95.
        for (int i = 74; i < 96; i++) {
            data[1017] = (byte) i;
            if (sha1Prefix(data) == 1249903911)
                break;
        }
        // -2 through 8, eleven tries.
        for (int i = -2; i < 9; i++) {
            data[1018] = (byte) i;
            if (sha1Prefix(data) == 1120014764)
                break;
        }
        // Twenty-five candidates, -128 through -104.
        for (int i = -128; i < -103; i++) {
            data[1019] = (byte) i;
            if (sha1Prefix(data) == 60344390)
                break;
        }
        // -69 through -53, seventeen values.
        for (int i = -69; i < -52; i++) {
            data[1020] = (byte) i;
            if (sha1Prefix(data) == -1193812542)
                break;
        }
        // Thirteen tries, 98 through 110.
        for (int i = 98; i < 111; i++) {
            data[1021] = (byte) i;
            if (sha1Prefix(data) == -1226869689)
                break;
        }
        // -128 through -114, fifteen candidates.
        for (int i = -128; i < -113; i++) {
            data[1022] = (byte) i;
            if (sha1Prefix(data) == -2074455089)
                break;
        }
        // Fifteen values, 79 through 93.
        for (int i = 79; i < 94; i++) {
            data[1023] = (byte) i;
            if (sha1Prefix(data) == -2085249987)
                break;
        }
        // -76 through -55, twenty-two tries.
        for (int i = -76; i < -54; i++) {
            data[1024] = (byte) i;
            if (sha1Prefix(data) == -1614864001)
                break;
        }
        // Twenty-four candidates, -40 through -17.
        for (int i = -40; i < -16; i++) {
            data[1025] = (byte) i;
            if (sha1Prefix(data) == -2096344061)
                break;
        }
        // -54 through -43, twelve values.
        for (int i = -54; i < -42; i++) {
            data[1026] = (byte) i;
            if (sha1Prefix(data) == 547235649)
                break;
        }
        // Eleven tries, -5 through 5.
        for (int i = -5; i < 6; i++) {
            data[1027] = (byte) i;
            if (sha1Prefix(data) == -1034039590)
                break;
        }
        // -12 through 9, twenty-two candidates.
        for (int i = -12; i < 10; i++) {
            data[1028] = (byte) i;
            if (sha1Prefix(data) == 174564524)
                break;
        }
        // Twenty-one values, -104 through -84.
        for (int i = -104; i < -83; i++) {
            data[1029] = (byte) i;
            if (sha1Prefix(data) == 88383849)
                break;
        }
        // 53 through 67, fifteen tries.
        for (int i = 53; i < 68; i++) {
            data[1030] = (byte) i;
            if (sha1Prefix(data) == 1598365551)
                break;
        }
        // Eleven candidates, 51 through 61.
        for (int i = 51; i < 62; i++) {
            data[1031] = (byte) i;
            if (sha1Prefix(data) == -969997650)
                break;
        }
        // -64 through -50, fifteen values.
        for (int i = -64; i < -49; i++) {
            data[1032] = (byte) i;
            if (sha1Prefix(data) == -231443139)
                break;
        }
        // Nineteen tries, 106 through 124.
        for (int i = 106; i < 125; i++) {
            data[1033] = (byte) i;
            if (sha1Prefix(data) == 456252605)
                break;
        }
        // -89 through -66, twenty-four candidates.
        for (int i = -89; i < -65; i++) {
            data[1034] = (byte) i;
            if (sha1Prefix(data) == -1223970736)
                break;
        }
        // Six values, -54 through -49.
        for (int i = -54; i < -48; i++) {
            data[1035] = (byte) i;
            if (sha1Prefix(data) == 1650485545)
                break;
        }
        // -61 through -36, twenty-six tries.
        for (int i = -61; i < -35; i++) {
            data[1036] = (byte) i;
            if (sha1Prefix(data) == -1799904854)
                break;
        }
        // Nineteen candidates, -85 through -67.
        for (int i = -85; i < -66; i++) {
            data[1037] = (byte) i;
            if (sha1Prefix(data) == -921506414)
                break;
        }
        // -7 through 11, nineteen values.
        for (int i = -7; i < 12; i++) {
            data[1038] = (byte) i;
            if (sha1Prefix(data) == -457199471)
                break;
        }
        // Sixteen tries, 104 through 119.
        for (int i = 104; i < 120; i++) {
            data[1039] = (byte) i;
            if (sha1Prefix(data) == 1402046399)
                break;
        }
        // 99 through 113, fifteen candidates.
        for (int i = 99; i < 114; i++) {
            data[1040] = (byte) i;
            if (sha1Prefix(data) == 686044204)
                break;
        }
        // Twenty-four values, -14 through 9.
        for (int i = -14; i < 10; i++) {
            data[1041] = (byte) i;
            if (sha1Prefix(data) == 938292164)
                break;
        }
        // -100 through -88, thirteen tries.
        for (int i = -100; i < -87; i++) {
            data[1042] = (byte) i;
            if (sha1Prefix(data) == -563636970)
                break;
        }
        // Twenty-four candidates, 41 through 64.
        for (int i = 41; i < 65; i++) {
            data[1043] = (byte) i;
            if (sha1Prefix(data) == 1690725270)
                break;
        }
        // Only 36 and 37 are tried; data[1044] ends at 37 when neither matches.
        for (int i = 36; i < 38; i++) {
            data[1044] = (byte) i;
            if (sha1Prefix(data) == -1673195110)
                break;
        }
        // Sixteen values, -117 through -102.
        for (int i = -117; i < -101; i++) {
            data[1045] = (byte) i;
            if (sha1Prefix(data) == 1016349297)
                break;
        }
        // -33 through -7, twenty-seven tries.
        for (int i = -33; i < -6; i++) {
            data[1046] = (byte) i;
            if (sha1Prefix(data) == -137062786)
                break;
        }
        // Twenty-six candidates, -82 through -57.
        for (int i = -82; i < -56; i++) {
            data[1047] = (byte) i;
            if (sha1Prefix(data) == 1955195824)
                break;
        }
        // 38 through 58, twenty-one values.
        for (int i = 38; i < 59; i++) {
            data[1048] = (byte) i;
            if (sha1Prefix(data) == 1770748743)
                break;
        }
        // Twenty-two tries, -26 through -5.
        for (int i = -26; i < -4; i++) {
            data[1049] = (byte) i;
            if (sha1Prefix(data) == 1071309448)
                break;
        }
        // -91 through -77, fifteen candidates.
        for (int i = -91; i < -76; i++) {
            data[1050] = (byte) i;
            if (sha1Prefix(data) == 344503029)
                break;
        }
        // Six values, -6 through -1; 0 is excluded by the bound.
        for (int i = -6; i < 0; i++) {
            data[1051] = (byte) i;
            if (sha1Prefix(data) == -503748566)
                break;
        }
        // -39 through -28, twelve tries.
        for (int i = -39; i < -27; i++) {
            data[1052] = (byte) i;
            if (sha1Prefix(data) == -770917891)
                break;
        }
        // Twenty-five candidates, -100 through -76.
        for (int i = -100; i < -75; i++) {
            data[1053] = (byte) i;
            if (sha1Prefix(data) == 1744353896)
                break;
        }
        // -73 through -53, twenty-one values.
        for (int i = -73; i < -52; i++) {
            data[1054] = (byte) i;
            if (sha1Prefix(data) == 1351470354)
                break;
        }
        // Fifteen tries, -91 through -77.
        for (int i = -91; i < -76; i++) {
            data[1055] = (byte) i;
            if (sha1Prefix(data) == -1302253916)
                break;
        }
        // 72 through 84, thirteen candidates.
        for (int i = 72; i < 85; i++) {
            data[1056] = (byte) i;
            if (sha1Prefix(data) == -1908461084)
                break;
        }
        // Fifteen values, -22 through -8.
        for (int i = -22; i < -7; i++) {
            data[1057] = (byte) i;
            if (sha1Prefix(data) == 1534369579)
                break;
        }
        // 116 through 127, twelve tries.
        for (int i = 116; i < 128; i++) {
            data[1058] = (byte) i;
            if (sha1Prefix(data) == -277489571)
                break;
        }
        // Two candidates, -128 and -127; the fallback is -127.
        for (int i = -128; i < -126; i++) {
            data[1059] = (byte) i;
            if (sha1Prefix(data) == -726705878)
                break;
        }
        // -6 through 7, fourteen values.
        for (int i = -6; i < 8; i++) {
            data[1060] = (byte) i;
            if (sha1Prefix(data) == 166307680)
                break;
        }
        // Fifteen tries, 113 through 127.
        for (int i = 113; i < 128; i++) {
            data[1061] = (byte) i;
            if (sha1Prefix(data) == 1192464281)
                break;
        }
        // -28 through -8, twenty-one candidates.
        for (int i = -28; i < -7; i++) {
            data[1062] = (byte) i;
            if (sha1Prefix(data) == 1382596286)
                break;
        }
        // Twenty-four values, 7 through 30.
        for (int i = 7; i < 31; i++) {
            data[1063] = (byte) i;
            if (sha1Prefix(data) == 2005512073)
                break;
        }
        // -118 through -107, twelve tries.
        for (int i = -118; i < -106; i++) {
            data[1064] = (byte) i;
            if (sha1Prefix(data) == 473110835)
                break;
        }
        // Eleven candidates, 14 through 24.
        for (int i = 14; i < 25; i++) {
            data[1065] = (byte) i;
            if (sha1Prefix(data) == 956801571)
                break;
        }
        // 41 through 57, seventeen values.
        for (int i = 41; i < 58; i++) {
            data[1066] = (byte) i;
            if (sha1Prefix(data) == -446003245)
                break;
        }
        // Eighteen tries, 3 through 20.
        for (int i = 3; i < 21; i++) {
            data[1067] = (byte) i;
            if (sha1Prefix(data) == 1371064402)
                break;
        }
        // -92 through -69, twenty-four candidates.
        for (int i = -92; i < -68; i++) {
            data[1068] = (byte) i;
            if (sha1Prefix(data) == 549250436)
                break;
        }
        // Sixteen values, -18 through -3.
        for (int i = -18; i < -2; i++) {
            data[1069] = (byte) i;
            if (sha1Prefix(data) == -1937289465)
                break;
        }
        // 40 through 60, twenty-one tries.
        for (int i = 40; i < 61; i++) {
            data[1070] = (byte) i;
            if (sha1Prefix(data) == -1612963258)
                break;
        }
        // Nine candidates, 47 through 55.
        for (int i = 47; i < 56; i++) {
            data[1071] = (byte) i;
            if (sha1Prefix(data) == -493006392)
                break;
        }
        // -16 through 12, twenty-nine values.
        for (int i = -16; i < 13; i++) {
            data[1072] = (byte) i;
            if (sha1Prefix(data) == -2132183308)
                break;
        }
        // Nineteen tries, 53 through 71.
        for (int i = 53; i < 72; i++) {
            data[1073] = (byte) i;
            if (sha1Prefix(data) == -1634376630)
                break;
        }
        // 79 through 99, twenty-one candidates.
        for (int i = 79; i < 100; i++) {
            data[1074] = (byte) i;
            if (sha1Prefix(data) == -378527642)
                break;
        }
        // Eight values, 61 through 68.
        for (int i = 61; i < 69; i++) {
            data[1075] = (byte) i;
            if (sha1Prefix(data) == -937471149)
                break;
        }
        // -42 through -25, eighteen tries.
        for (int i = -42; i < -24; i++) {
            data[1076] = (byte) i;
            if (sha1Prefix(data) == 969655657)
                break;
        }
        // Nine candidates, 2 through 10.
        for (int i = 2; i < 11; i++) {
            data[1077] = (byte) i;
            if (sha1Prefix(data) == 877470022)
                break;
        }
        // 90 through 113, twenty-four values.
        for (int i = 90; i < 114; i++) {
            data[1078] = (byte) i;
            if (sha1Prefix(data) == 1519609617)
                break;
        }
        // Seventeen tries, -89 through -73.
        for (int i = -89; i < -72; i++) {
            data[1079] = (byte) i;
            if (sha1Prefix(data) == 431574169)
                break;
        }
        // -55 through -36, twenty candidates.
        for (int i = -55; i < -35; i++) {
            data[1080] = (byte) i;
            if (sha1Prefix(data) == 477210089)
                break;
        }
        // Sixteen values, -78 through -63.
        for (int i = -78; i < -62; i++) {
            data[1081] = (byte) i;
            if (sha1Prefix(data) == -1941985693)
                break;
        }
        // -54 through -40, fifteen tries.
        for (int i = -54; i < -39; i++) {
            data[1082] = (byte) i;
            if (sha1Prefix(data) == 197351837)
                break;
        }
        // Twenty-one candidates, 53 through 73.
        for (int i = 53; i < 74; i++) {
            data[1083] = (byte) i;
            if (sha1Prefix(data) == -2078906404)
                break;
        }
        // 87 through 99, thirteen values.
        for (int i = 87; i < 100; i++) {
            data[1084] = (byte) i;
            if (sha1Prefix(data) == 1539586673)
                break;
        }
        // Fifteen tries, 53 through 67.
        for (int i = 53; i < 68; i++) {
            data[1085] = (byte) i;
            if (sha1Prefix(data) == 1178223451)
                break;
        }
        // 10 through 29, twenty candidates.
        for (int i = 10; i < 30; i++) {
            data[1086] = (byte) i;
            if (sha1Prefix(data) == -1629642585)
                break;
        }
        // Thirteen values, -57 through -45.
        for (int i = -57; i < -44; i++) {
            data[1087] = (byte) i;
            if (sha1Prefix(data) == 1537013015)
                break;
        }
        // -14 through -6, nine tries.
        for (int i = -14; i < -5; i++) {
            data[1088] = (byte) i;
            if (sha1Prefix(data) == -1958966828)
                break;
        }
        // Eleven candidates, 48 through 58.
        for (int i = 48; i < 59; i++) {
            data[1089] = (byte) i;
            if (sha1Prefix(data) == 1969830478)
                break;
        }
        // 21 through 32, twelve values.
        for (int i = 21; i < 33; i++) {
            data[1090] = (byte) i;
            if (sha1Prefix(data) == -67932298)
                break;
        }
        // Ten tries, -15 through -6.
        for (int i = -15; i < -5; i++) {
            data[1091] = (byte) i;
            if (sha1Prefix(data) == 56058555)
                break;
        }
        // -58 through -40, nineteen candidates.
        for (int i = -58; i < -39; i++) {
            data[1092] = (byte) i;
            if (sha1Prefix(data) == 1913598093)
                break;
        }
        // Twenty-one values, 72 through 92.
        for (int i = 72; i < 93; i++) {
            data[1093] = (byte) i;
            if (sha1Prefix(data) == 880586020)
                break;
        }
        // -61 through -43, nineteen tries.
        for (int i = -61; i < -42; i++) {
            data[1094] = (byte) i;
            if (sha1Prefix(data) == 36019282)
                break;
        }
        // Fifteen candidates, -114 through -100.
        for (int i = -114; i < -99; i++) {
            data[1095] = (byte) i;
            if (sha1Prefix(data) == -1133153989)
                break;
        }
        // -128 through -121, eight values.
        for (int i = -128; i < -120; i++) {
            data[1096] = (byte) i;
            if (sha1Prefix(data) == 417545492)
                break;
        }
        // Twenty-four tries, 22 through 45.
        for (int i = 22; i < 46; i++) {
            data[1097] = (byte) i;
            if (sha1Prefix(data) == -1500548536)
                break;
        }
        // -97 through -84, fourteen candidates.
        for (int i = -97; i < -83; i++) {
            data[1098] = (byte) i;
            if (sha1Prefix(data) == 1640322593)
                break;
        }
        // Nineteen values, -27 through -9.
        for (int i = -27; i < -8; i++) {
            data[1099] = (byte) i;
            if (sha1Prefix(data) == 148379131)
                break;
        }
        // 34 through 47, fourteen tries.
        for (int i = 34; i < 48; i++) {
            data[1100] = (byte) i;
            if (sha1Prefix(data) == 1445978921)
                break;
        }
        // Eleven candidates, -70 through -60.
        for (int i = -70; i < -59; i++) {
            data[1101] = (byte) i;
            if (sha1Prefix(data) == 1279304555)
                break;
        }
        // 106 through 116, eleven values.
        for (int i = 106; i < 117; i++) {
            data[1102] = (byte) i;
            if (sha1Prefix(data) == 515258235)
                break;
        }
        // Seven tries, 83 through 89.
        for (int i = 83; i < 90; i++) {
            data[1103] = (byte) i;
            if (sha1Prefix(data) == 227117608)
                break;
        }
        // 110 through 117, eight candidates.
        for (int i = 110; i < 118; i++) {
            data[1104] = (byte) i;
            if (sha1Prefix(data) == 654100423)
                break;
        }
        // Sixteen values, -76 through -61.
        for (int i = -76; i < -60; i++) {
            data[1105] = (byte) i;
            if (sha1Prefix(data) == 751728377)
                break;
        }
        // 13 through 29, seventeen tries.
        for (int i = 13; i < 30; i++) {
            data[1106] = (byte) i;
            if (sha1Prefix(data) == -1898176369)
                break;
        }
        // Eleven candidates, 106 through 116.
        for (int i = 106; i < 117; i++) {
            data[1107] = (byte) i;
            if (sha1Prefix(data) == -407657574)
                break;
        }
        // -69 through -49, twenty-one values.
        for (int i = -69; i < -48; i++) {
            data[1108] = (byte) i;
            if (sha1Prefix(data) == -1124276787)
                break;
        }
        // 0 through 8, nine tries, starting from the byte's initial zero.
        for (int i = 0; i < 9; i++) {
            data[1109] = (byte) i;
            if (sha1Prefix(data) == 1775426389)
                break;
        }
        // Eleven candidates, 34 through 44.
        for (int i = 34; i < 45; i++) {
            data[1110] = (byte) i;
            if (sha1Prefix(data) == -740839141)
                break;
        }
        // 1 through 23, twenty-three values.
        for (int i = 1; i < 24; i++) {
            data[1111] = (byte) i;
            if (sha1Prefix(data) == 237193569)
                break;
        }
        // Twenty-one tries, 18 through 38.
        for (int i = 18; i < 39; i++) {
            data[1112] = (byte) i;
            if (sha1Prefix(data) == 1036334530)
                break;
        }
        // 3 through 18, sixteen candidates.
        for (int i = 3; i < 19; i++) {
            data[1113] = (byte) i;
            if (sha1Prefix(data) == 1772250939)
                break;
        }
        // Eighteen values, 103 through 120.
        for (int i = 103; i < 121; i++) {
            data[1114] = (byte) i;
            if (sha1Prefix(data) == -930067270)
                break;
        }
        // 2 through 19, eighteen tries.
        for (int i = 2; i < 20; i++) {
            data[1115] = (byte) i;
            if (sha1Prefix(data) == -403931384)
                break;
        }
        // Four candidates, 71 through 74.
        for (int i = 71; i < 75; i++) {
            data[1116] = (byte) i;
            if (sha1Prefix(data) == -1389272039)
                break;
        }
        // 6 through 15, ten values.
        for (int i = 6; i < 16; i++) {
            data[1117] = (byte) i;
            if (sha1Prefix(data) == -1498346541)
                break;
        }
        // Seven tries, 46 through 52.
        for (int i = 46; i < 53; i++) {
            data[1118] = (byte) i;
            if (sha1Prefix(data) == -627932251)
                break;
        }
        // -128 through -110, nineteen candidates.
        for (int i = -128; i < -109; i++) {
            data[1119] = (byte) i;
            if (sha1Prefix(data) == 657639866)
                break;
        }
        // Seventeen values, 37 through 53.
        for (int i = 37; i < 54; i++) {
            data[1120] = (byte) i;
            if (sha1Prefix(data) == 901754174)
                break;
        }
        // -77 through -66, twelve tries.
        for (int i = -77; i < -65; i++) {
            data[1121] = (byte) i;
            if (sha1Prefix(data) == 450449550)
                break;
        }
        // Ten candidates, 109 through 118.
        for (int i = 109; i < 119; i++) {
            data[1122] = (byte) i;
            if (sha1Prefix(data) == -1512239819)
                break;
        }
        // Three values, -66, -65 and -64.
        for (int i = -66; i < -63; i++) {
            data[1123] = (byte) i;
            if (sha1Prefix(data) == -367870472)
                break;
        }
        // 34 through 46, thirteen tries.
        for (int i = 34; i < 47; i++) {
            data[1124] = (byte) i;
            if (sha1Prefix(data) == -2038622616)
                break;
        }
        // Eight candidates, -13 through -6.
        for (int i = -13; i < -5; i++) {
            data[1125] = (byte) i;
            if (sha1Prefix(data) == 974142462)
                break;
        }
        // -31 through -9, twenty-three values.
        for (int i = -31; i < -8; i++) {
            data[1126] = (byte) i;
            if (sha1Prefix(data) == -1092953849)
                break;
        }
        // Thirteen tries, -10 through 2.
        for (int i = -10; i < 3; i++) {
            data[1127] = (byte) i;
            if (sha1Prefix(data) == 502860969)
                break;
        }
        // 101 through 118, eighteen candidates.
        for (int i = 101; i < 119; i++) {
            data[1128] = (byte) i;
            if (sha1Prefix(data) == 169444644)
                break;
        }
        // Eleven values, -113 through -103.
        for (int i = -113; i < -102; i++) {
            data[1129] = (byte) i;
            if (sha1Prefix(data) == 1917826286)
                break;
        }
        // -115 through -106, ten tries.
        for (int i = -115; i < -105; i++) {
            data[1130] = (byte) i;
            if (sha1Prefix(data) == 1862327120)
                break;
        }
        // Twelve candidates, -95 through -84.
        for (int i = -95; i < -83; i++) {
            data[1131] = (byte) i;
            if (sha1Prefix(data) == -553097146)
                break;
        }
        // -63 through -56, eight values.
        for (int i = -63; i < -55; i++) {
            data[1132] = (byte) i;
            if (sha1Prefix(data) == -150322825)
                break;
        }
        // The final search, -120 through -115, six candidates. No zero tail remains, so this
        // digest covers only chosen and fixed bytes.
        for (int i = -120; i < -114; i++) {
            data[1133] = (byte) i;
            if (sha1Prefix(data) == 1074740685)
                break;
        }
        // Every position from 0 through 1133 has been set by this point, either by a search or by
        // one of the five fixed assignments, and the array itself is returned.
        return data;
    }

    /** First four bytes of the SHA-1 digest as a big-endian int; 0 if hashing fails. */
    public static int sha1Prefix(byte[] data) {
        // Any exception from getting the digest or hashing is caught below, so a caller sees only
        // the 0 result. In that case each comparison in buildAuthBytes against a nonzero target
        // fails, and every searched byte ends at the last value of its range.
        try {
            // A new MessageDigest is obtained on every call, so the method keeps no state across
            // the many calls made by buildAuthBytes. The digest covers the whole array passed in.
            byte[] hash = MessageDigest.getInstance("SHA1").digest(data);
            // Masks each digest byte to 0..255 and shifts it into place, with the first digest
            // byte highest. The four parts occupy separate bits, so adding them gives the same
            // result as OR-ing them. For digest bytes 0x12 0x34 0x56 0x78 the result is 0x12345678
            // = 305419896; a first byte of 0x80 or more makes the int negative, which is why many
            // targets are negative.
            return ((hash[0] & 0xFF) << 24) + ((hash[1] & 0xFF) << 16) + ((hash[2] & 0xFF) << 8) + (hash[3] & 0xFF);
        } catch (Exception e) {
            // A digest whose first four bytes are all zero also yields 0, so this return value
            // alone does not show whether hashing failed.
            return 0;
        }
    }
}

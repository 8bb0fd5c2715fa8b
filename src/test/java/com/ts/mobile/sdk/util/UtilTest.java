/*
 * Checks the hex helpers in Util. Encoding writes two lowercase digits per byte, taken as
 * unsigned. Decoding accepts either case and rejects odd lengths and non-hex characters. Null maps
 * to null in each direction.
 */
package com.ts.mobile.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class UtilTest {
    @Test
    public void hexStringIsLowercaseWithTwoDigitsPerByte() {
        // Bytes are unsigned and zero-padded: 10 gives "0a", -1 gives "ff" and -128 gives "80".
        assertEquals("000aff7f80", Util.hexStringFromByteArray(new byte[]{0, 10, -1, 127, -128}));
        assertEquals("", Util.hexStringFromByteArray(new byte[0]));
        assertNull(Util.hexStringFromByteArray(null));
    }

    @Test
    public void byteArrayReadsEitherCaseAndRejectsMalformedHex() {
        assertArrayEquals(new byte[]{0, 10, -1, -85}, Util.byteArrayFromHexString("000aFFab"));
        assertNull(Util.byteArrayFromHexString(null));
        // "abc" has an odd length and "0g" a non-hex digit.
        assertThrows(IllegalArgumentException.class, () -> Util.byteArrayFromHexString("abc"));
        assertThrows(IllegalArgumentException.class, () -> Util.byteArrayFromHexString("0g"));
    }

    @Test
    public void asciiToHexEncodesTheTextBytes() {
        assertEquals("6162", Util.asciiToHex("ab"));
        // The text is encoded as UTF-8, so the single character é gives the two bytes c3 a9.
        assertEquals("c3a9", Util.asciiToHex("\u00e9"));
        assertNull(Util.asciiToHex(null));
    }
}

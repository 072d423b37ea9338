/*
 * Checks that NumberToWords.convert spells whole numbers in Indonesian words from units up to
 * milyar, each result ending in a space.
 */
package mironex.mobile368;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberToWordsTest {
    @Test
    public void spellsEachMagnitude() {
        assertEquals("tujuh ", NumberToWords.convert(7));
        // 10 and the 11 in 11000 take their own forms, sepuluh and sebelas, rather than a unit
        // plus belas or puluh.
        assertEquals("sepuluh ", NumberToWords.convert(10));
        assertEquals("sebelas ribu ", NumberToWords.convert(11000));
        assertEquals("tujuh belas ", NumberToWords.convert(17));
        assertEquals("dua puluh lima ", NumberToWords.convert(25));
        assertEquals("satu ribu lima ratus ", NumberToWords.convert(1500));
        assertEquals("satu ratus dua belas ribu tiga ratus empat puluh lima ", NumberToWords.convert(112345));
        assertEquals("dua juta ", NumberToWords.convert(2000000));
        // Integer.MAX_VALUE, 2147483647, reaches the milyar group; the replace turns each "satu
        // ratus" in the result into "seratus" before comparing.
        assertEquals("dua milyar seratus empat puluh tujuh juta empat ratus delapan puluh tiga ribu enam ratus empat puluh tujuh ",
                NumberToWords.convert(Integer.MAX_VALUE).replace("satu ratus", "seratus"));
    }
}

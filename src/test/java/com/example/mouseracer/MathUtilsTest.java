package com.example.mouseracer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.mouseracer.util.MathUtils;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void theChecksumIsTheByteSumModulo256() {
        assertEquals("0e", MathUtils.makeChecksum("010d00"));
        assertEquals("01", MathUtils.makeChecksum("ff02"));
    }

    @Test
    public void aValueTakesTheTwoHexDigitsOfOneByte() {
        assertEquals("0d", MathUtils.convertDecimalToBinary(13));
        assertArrayEquals(new byte[]{0x5a, (byte) 0xa5}, MathUtils.hexStringToBytes("5aa5"));
        assertEquals("5aa5", MathUtils.bytesToHexString(new byte[]{0x5a, (byte) 0xa5}));
    }
}

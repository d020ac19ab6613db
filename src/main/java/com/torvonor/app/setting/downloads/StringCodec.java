/*
 * Decodes standard Base64 text into bytes, using a lookup table that the static block builds once.
 * decode removes spaces, tabs and line breaks, then hands the remaining characters to decodeChars.
 * That method strips trailing '=' and turns each group of four characters into up to three bytes.
 * The class extends Fragment but exposes only static members, and encodedValue is a public Base64
 * string.
 */
package com.torvonor.app.setting.downloads;

import android.support.v4.app.Fragment;

public class StringCodec extends Fragment{
    public static String encodedValue = "aHR0cDovLzEwNy4xODEuMTc5LjI5L3N3dGFwaS8=";

    private static final char[] alphabet = new char[64];

    /**
     * Indexed by character code below 128; -1 marks any character outside the alphabet, including
     * '='.
     */
    private static final byte[] decodeTable = new byte[128];


    // Builds the Base64 alphabet and its reverse lookup table
    static {
        char c = 'A';
        int i = 0;

        for (; c <= 'Z'; c++, i++)
            alphabet[i] = c;

        for (c = 'a'; c <= 'z'; c++, i++)
            alphabet[i] = c;

        for (c = '0'; c <= '9'; c++, i++)
            alphabet[i] = c;

        alphabet[i++] = '+';
        alphabet[i] = '/';

        for (i = 0; i < decodeTable.length; i++)
            decodeTable[i] = -1;

        for (i = 0; i < 64; i++)
            decodeTable[alphabet[i]] = (byte) i;
    }


    public static byte[] decode(String encodedString) {
        // Sized for the whole input; count tracks how many non-whitespace characters are kept.
        char[] chars = new char[encodedString.length()];
        int count = 0;
        for (int i = 0; i < encodedString.length(); i++) {
            char c = encodedString.charAt(i);
            switch (c) {
                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    continue;
            }
            chars[count++] = c;
        }
        return decodeChars(chars, 0, count);
    }

    public static byte[] decodeChars(char[] encodedChars, int offset, int count) {
        if ((count % 4) != 0)
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");

        // For example, "TWE=" has its count go from 4 to 3.
        while ((count > 0) && (encodedChars[offset + count - 1] == '='))
            --count;

        // Three Base64 characters carry 18 bits, so a count of 3 gives space (3*3)/4 = 2 bytes.
        int space = (count * 3) / 4;
        byte[] bytes = new byte[space];
        int outCount = 0;
        int end = offset + count;

        for (int i = offset; i < end; ) {
            char c1 = encodedChars[(i++)];
            char c2 = encodedChars[(i++)];
            char c3;
            char c4;
            if (i < end)
                c3 = encodedChars[(i++)];
            else
                c3 = 'A';
            if (i < end)
                c4 = encodedChars[(i++)];
            else
                c4 = 'A';

            // A character above 127 would index past decodeTable, so it is rejected first.
            if ((c1 > 127) || (c2 > 127) || (c3 > 127) || (c4 > 127))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];

            if ((b1 < 0) || (b2 < 0) || (b3 < 0) || (b4 < 0))
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            // Joins four 6-bit values into three bytes: "TWE" gives 19, 22, 4, then 19<<2|22>>>4 =
            // 77 and (22&15)<<4|4>>>2 = 97.
            int value1 = b1 << 2 | b2 >>> 4;
            int value2 = (b2 & 0xF) << 4 | b3 >>> 2;
            int value3 = (b3 & 0x3) << 6 | b4;
            bytes[(outCount++)] = (byte) value1;

            // Stops writing once the output array is full, so the padded group yields only its
            // real bytes.
            if (outCount < bytes.length)
                bytes[(outCount++)] = (byte) value2;

            if (outCount >= bytes.length)
                continue;
            bytes[(outCount++)] = (byte) value3;
        }

        return bytes;
    }

}

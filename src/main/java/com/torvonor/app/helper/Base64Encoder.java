/*
 * Encodes a string to Base64 by building a text of bits, at least eight per char, cutting it into
 * six-bit groups and mapping each group through the alphabet.
 */
package com.torvonor.app.helper;

public class Base64Encoder {
    private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(String in) {
        int i;
        String padding = "";
        char[] inCharArray = in.toCharArray();
        int j = inCharArray.length;
        String inString = "";
        for (i = 0; i < j; i++) {
            String pre = Integer.toBinaryString(inCharArray[i]);
            while (pre.length() < 8) {
                pre = "0" + pre;
            }
            inString = inString + pre;
        }

        String ret = "";
        for (i = 0; i < inString.length(); i += 6) {
            String cutter = "";
            try {
                cutter = inString.substring(i, i + 6);
            } catch (StringIndexOutOfBoundsException e) {
                // A short tail is right-padded with zero pairs, one "=" per pair: "M" is 01001101,
                // which gives 010011 (T) and then 01 padded to 010000 (Q) plus "==", so the result
                // is "TQ==".
                cutter = inString.substring(i);
                while (cutter.length() < 6) {
                    cutter += "00";
                    padding += "=";
                }
            }
            ret += alphabet.charAt(Integer.parseInt(cutter, 2));

        }
        return ret + padding;
    }
}

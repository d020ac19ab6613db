// Stand-in for the ucweb union ad SDK's StringUtils.
package com.ucweb.union.base.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

/*
 * Two int constants assigned in a static block, so they are not compile-time constants and other
 * classes read their values at run time.
 */
package com.sothree.slidinguppanel.a;

public final class b_2 {

    public static final int above_shadow;
    public static final int below_shadow;

    static {
        above_shadow = 2130837580;
        below_shadow = 2130837584;
    }
}

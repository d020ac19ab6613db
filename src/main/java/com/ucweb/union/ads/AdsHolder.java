/*
 * Declares a final class with no fields or methods.
 */
package com.ucweb.union.ads;

public final class AdsHolder {
}

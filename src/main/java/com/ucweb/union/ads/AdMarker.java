/*
 * Empty interface implemented by InterstitialManager and MediationAdView.
 */
package com.ucweb.union.ads;

public interface AdMarker {
}

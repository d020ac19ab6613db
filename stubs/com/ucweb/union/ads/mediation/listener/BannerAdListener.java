// Stand-in for the ucweb union ad SDK's BannerAdListener.
package com.ucweb.union.ads.mediation.listener;

public interface BannerAdListener extends AdLoadListener {
}

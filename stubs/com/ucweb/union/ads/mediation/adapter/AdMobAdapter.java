// Stand-in for the ucweb union ad SDK's AdMobAdapter: no ad network is linked.
package com.ucweb.union.ads.mediation.adapter;

public class AdMobAdapter extends AdAdapter {
}

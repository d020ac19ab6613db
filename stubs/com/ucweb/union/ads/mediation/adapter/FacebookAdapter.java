// Stand-in for the ucweb union ad SDK's FacebookAdapter: no ad network is linked.
package com.ucweb.union.ads.mediation.adapter;

public class FacebookAdapter extends AdAdapter {
}

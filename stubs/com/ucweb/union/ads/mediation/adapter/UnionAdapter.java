// Stand-in for the ucweb union ad SDK's UnionAdapter: no ad network is linked.
package com.ucweb.union.ads.mediation.adapter;

public class UnionAdapter extends AdAdapter {
}

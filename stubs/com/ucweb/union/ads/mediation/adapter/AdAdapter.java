// Stand-in for the ucweb union ad SDK's common base of its network adapters (unnamed in the app): shows nothing.
package com.ucweb.union.ads.mediation.adapter;

public class AdAdapter {
    public void show() {
    }
}

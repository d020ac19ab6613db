// Stand-in for the ucweb union ad SDK's AdInstance: the mediated ad that fires a callback.
package com.ucweb.union.ads.mediation.listener;

public interface AdInstance {
    String getId();
}

// Stand-in for the ucweb union ad SDK's AdLoadListener.
package com.ucweb.union.ads.mediation.listener;

import com.ucweb.union.ads.AdError;

public interface AdLoadListener {
    void onAdFailed(AdInstance instance, AdError error);
}

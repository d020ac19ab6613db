// Stand-in for the ucweb union ad SDK's AdService: no ad service runs here, so a request is dropped.
package com.ucweb.union.ads.common.event;

import com.ucweb.union.ads.mediation.request.AdRequestEvent;
import com.ucweb.union.base.event.EventBus;

public class AdService {
    public EventBus eventBus;

    public void post(AdRequestEvent event) {
    }
}

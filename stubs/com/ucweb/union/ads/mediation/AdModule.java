// Stand-in for the ucweb union ad SDK's AdModule: starts no ad service.
package com.ucweb.union.ads.mediation;

import com.ucweb.union.base.module.Module;

public class AdModule implements Module {
    @Override
    public void start() {
    }
}

// Stand-in for the ucweb union ad SDK's NetModule: starts no network service.
package com.ucweb.union.net.module;

import com.ucweb.union.base.module.Module;

public class NetModule implements Module {
    @Override
    public void start() {
    }
}

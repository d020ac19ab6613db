// Stand-in for the ucweb union ad SDK's Module.
package com.ucweb.union.base.module;

public interface Module {
    void start();
}

// Stand-in for the ucweb union ad SDK's ModuleManager: holds the modules to start.
package com.ucweb.union.base.module;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    public static ModuleManager instance;

    public final List<Module> modules = new ArrayList<>();
    public boolean started;

    public boolean isStarted() {
        return started;
    }

    public ModuleManager register(Module module) {
        modules.add(module);
        return this;
    }

    public ModuleManager attach(Context context) {
        return this;
    }
}

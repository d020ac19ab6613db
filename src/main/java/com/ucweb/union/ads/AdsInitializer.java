/*
 * Starts the ads library once per process. It creates the shared ModuleManager lazily and
 * registers NetModule before the entries of the modules array. It then attaches the context,
 * starts every module the attached manager lists and marks that manager as started.
 */
package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.mediation.AdModule;
import com.ucweb.union.base.module.Module;
import com.ucweb.union.base.module.ModuleManager;
import com.ucweb.union.net.module.NetModule;

public final class AdsInitializer {
    /**
     * Starts the ads library.
     */
    public static void initialize(Context context) {
        Module[] modules = {new AdModule()};
        if (ModuleManager.instance == null) {
            ModuleManager.instance = new ModuleManager();
        }
        ModuleManager manager = ModuleManager.instance;
        // After a first successful call the started flag is true, so every later call passes false
        // to this check.
        AdUtils.check(!manager.isStarted(), "Duplicate start!");
        ModuleManager registered = manager.register(new NetModule());
        for (Module module : modules) {
            registered.register(module);
        }
        ModuleManager attached = registered.attach(context);
        for (Module module : attached.modules) {
            module.start();
        }
        attached.started = true;
        // The list is emptied after starting; the started flag, not the list contents, is what the
        // duplicate check reads.
        attached.modules.clear();
    }
}

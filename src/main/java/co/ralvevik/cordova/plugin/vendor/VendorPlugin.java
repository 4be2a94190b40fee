/*
 * Creates a runtime through VendorRuntimeFactory when Cordova initializes the plugin, and starts
 * it with the Cordova context.
 */
package co.ralvevik.cordova.plugin.vendor;

import vendor.VendorRuntime;
import vendor.VendorRuntimeFactory;

import org.apache.cordova.CordovaPlugin;

public class VendorPlugin extends CordovaPlugin {

    private VendorRuntime runtime;

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();

        runtime = VendorRuntimeFactory.create();
        runtime.initialize(cordova.getContext());
    }
}

package vendor;

import app.device.DeviceControlPlugin;
import app.device.SimplyTabDevice;
import app.device.TvController;
import app.device.VestelDevice;

/**
 * Hands out the process's one vendor runtime, picked once by the implementations' own device
 * probes; a device that none of them claims gets the plain base, on which nothing is available.
 */
public final class VendorRuntimeFactory {
    private static VendorRuntime instance;

    private VendorRuntimeFactory() {
    }

    public static synchronized VendorRuntime create() {
        if (instance == null) {
            instance = probe();
        }
        return instance;
    }

    private static VendorRuntime probe() {
        if (TvController.Companion.isTvDevice()) {
            return new TvController();
        }
        if (DeviceControlPlugin.Companion.isDahuaDevice()) {
            return new DeviceControlPlugin();
        }
        if (SimplyTabDevice.isTaishanDevice()) {
            return new SimplyTabDevice();
        }
        if (VestelDevice.isVestelReachable()) {
            return new VestelDevice();
        }
        return new VendorRuntime();
    }
}

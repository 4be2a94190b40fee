package vendor;

import android.content.Context;

/**
 * A display vendor's device runtime. This base is the runtime of a device with no vendor: it is
 * not available, and every call answers NOT_SUPPORTED (or false). Each vendor's implementation
 * overrides what its device can do.
 */
public class VendorRuntime {
    protected Context context;

    public void initialize(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        return false;
    }

    public VendorResult reboot() {
        return VendorResult.notSupported();
    }

    /** The value is a Bitmap. */
    public VendorResult screenshot() {
        return VendorResult.notSupported();
    }

    /** The value is the path of the file the screenshot was written to. */
    public VendorResult screenshotToPath() {
        return VendorResult.notSupported();
    }

    /** The value is a Map. */
    public VendorResult getDeviceInfo() {
        return VendorResult.notSupported();
    }

    /** The value is a Map; its "diagonal" is the screen diagonal in inches. */
    public VendorResult getScreenInfo() {
        return VendorResult.notSupported();
    }

    /** The value is an app.network.NetworkInfo. */
    public VendorResult getNetworkInfo() {
        return VendorResult.notSupported();
    }

    /** The value is a Number. */
    public VendorResult getSystemVolume() {
        return VendorResult.notSupported();
    }

    public VendorResult setSystemVolume(int volume) {
        return VendorResult.notSupported();
    }

    public boolean canInstallApp() {
        return false;
    }

    public VendorResult installApp(String path) {
        return VendorResult.notSupported();
    }

    public boolean canInstallAppFromUrl() {
        return false;
    }

    public VendorResult installAppFromUrl(String url) {
        return VendorResult.notSupported();
    }

    public boolean isPowerControlSupported() {
        return false;
    }

    public boolean supportsSchedule() {
        return false;
    }

    public boolean supportsNetworkInfo() {
        return false;
    }

    public boolean requiresRoot() {
        return false;
    }

    public VendorResult checkAvailability() {
        return VendorResult.notSupported();
    }

    public VendorResult shutdown() {
        return VendorResult.notSupported();
    }

    public VendorResult scheduleShutdown(AlarmOptions options) {
        return VendorResult.notSupported();
    }

    public VendorResult wake() {
        return VendorResult.notSupported();
    }

    public VendorResult scheduleWake(PowerOnRequest request) {
        return VendorResult.notSupported();
    }

    public VendorResult clearSchedule() {
        return VendorResult.notSupported();
    }

    public VendorResult turnOffBacklight() {
        return VendorResult.notSupported();
    }

    public VendorResult turnOnBacklight() {
        return VendorResult.notSupported();
    }

    public VendorResult blankScreen() {
        return VendorResult.notSupported();
    }

    public VendorResult unblankScreen() {
        return VendorResult.notSupported();
    }

    public VendorResult setPartialBlank(boolean enable) {
        return VendorResult.notSupported();
    }

    /** The value is a Number. */
    public VendorResult brightness() {
        return VendorResult.notSupported();
    }

    public VendorResult setBrightness(int value) {
        return VendorResult.notSupported();
    }

    // Overridden by TvController, except getSystemInfo and getStatus; nothing calls them yet
    public boolean isReady() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public VendorResult getSystemInfo() {
        return VendorResult.notSupported();
    }

    public VendorResult getModelInfo() {
        return VendorResult.notSupported();
    }

    public VendorResult getFirmwareInfo() {
        return VendorResult.notSupported();
    }

    public VendorResult getBuildInfo() {
        return VendorResult.notSupported();
    }

    public VendorResult getStatus() {
        return VendorResult.notSupported();
    }

    public VendorResult showMessage(VendorOptions options) {
        return VendorResult.notSupported();
    }
}

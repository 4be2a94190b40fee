/*
 * Maps the vendor runtime operations onto platform helper classes for this device. Each method
 * creates a fresh helper (DeviceControl, PowerScheduler, Brightness, ScreenMode, or the Ethernet
 * and Wi-Fi info classes), so no device state is kept between calls. Each helper's outcome is
 * wrapped in a VendorResult. initialize runs the base setup and then attaches the shared
 * ServiceHost to the context. Scheduling is built from three public timer methods: clearSchedule
 * disables both the power-on and power-off timers, and scheduleWake sets a dated power-on timer
 * and then wakes the screen right away.
 */
package app.device;

import vendor.VendorResult;
import app.network.NetworkInfo;
import vendor.PowerOnRequest;
import vendor.VendorStatus;
import vendor.VendorRuntime;

import sdk.client.AppCommClient;

import platform.device.DeviceControl;
import platform.display.Brightness;
import platform.ethernet.EthernetInfo;
import platform.host.ServiceHost;
import platform.power.PowerScheduler;
import platform.screen.ScreenMode;
import platform.wifi.WifiInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.Calendar;
import java.util.HashMap;

public class SimplyTabDevice extends VendorRuntime {

    /**
     * The manufacturer check is an exact, case-sensitive match, so this is true only for "TAISHAN"
     * together with an SDK level above 30.
     */
    static public boolean isTaishanDevice() {
        return (Build.MANUFACTURER.equals("TAISHAN") && (Build.VERSION.SDK_INT > 30));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean supportsSchedule() {
        return true;
    }

    @Override
    public boolean supportsNetworkInfo() {
        return true;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        ServiceHost.instance().attach(context);
    }

    @Override
    public boolean requiresRoot() {
        return false;
    }

    @Override
    public VendorResult wake() {
        new DeviceControl().wakeScreen();
        return VendorResult.success();
    }

    @Override
    public VendorResult reboot() {
        new DeviceControl().reboot();
        return VendorResult.success();
    }

    @Override
    public VendorResult clearSchedule() {

        // Both disable calls always run, even when the first one fails. The result is success only
        // when both report SUCCESS.
        VendorResult clearPowerOff = schedulePowerOff();
        VendorResult clearPowerOn = schedulePowerOn();

        if (
                clearPowerOff.status == VendorStatus.SUCCESS &&
                clearPowerOn.status == VendorStatus.SUCCESS
        ) return VendorResult.success();

        return VendorResult.error("clearSchedule failed");
    }

    @Override
    public boolean canInstallApp() {
        return true;
    }

    @Override
    public VendorResult installApp(String fileName) {

        // Success depends only on the boolean returned by setBooleanValue, which is given the file
        // name and true.
        AppCommClient comm = new AppCommClient();

        if (comm.setBooleanValue(fileName, true))
            return VendorResult.success();

        return VendorResult.error("installApp failed");
    }

    @Override
    public VendorResult getDeviceInfo() {
        HashMap<String, Object> info = new HashMap<>();

        DeviceControl dc = new DeviceControl();

        String serialNumber = dc.serialNumber();

        // The display name joins a fixed label to the serial; for example, serial "A1" gives
        // "SimplyTab - A1".
        info.put("name", "SimplyTab - " + serialNumber);
        info.put("manufacturer", "SimplyTab");
        info.put("serial", serialNumber);
        info.put("firmware", dc.firmwareVersion());

        return VendorResult.success(info);
    }

    @Override
    public VendorResult scheduleWake(PowerOnRequest request) {

        // The screen is woken only after the timer is set. In that case the caller gets wake()'s
        // result. If setting the timer fails, its error result is returned and the screen is not
        // woken.
        VendorResult result = schedulePowerOnAt(request.time);
        if (result.status == VendorStatus.SUCCESS)
            return wake();

        return result;
    }

    @Override
    public VendorResult getNetworkInfo() {

        EthernetInfo eth = new EthernetInfo();
        WifiInfo wifi = new WifiInfo();
        NetworkInfo info = new NetworkInfo();

        // Try one type at the time,
        // prefer ethernet if available and connected
        if (eth.isAvailable() && eth.isConnected()) {
            info.type = "ethernet";
            info.ipV4Address = eth.ipAddress();
            info.subnetMask = eth.netmask();
            info.gateway = eth.gateway();
            info.macAddress = eth.macAddress();
            // ListBuilder.of throws NullPointerException if either DNS value is null, so this call
            // needs both the primary and secondary values to be present.
            info.dnsServers = ListBuilder.of(eth.dnsPrimary(), eth.dnsSecondary());
        } else if (wifi.isAvailable() && wifi.isConnected()) {
            info.type = "wifi";
            info.ipV4Address = wifi.ipAddress();
            info.subnetMask = wifi.netmask();
            info.gateway = wifi.gateway();
            info.macAddress = wifi.macAddress();
            info.dnsServers = ListBuilder.of(wifi.dnsPrimary(), wifi.dnsSecondary());
        } else {
            // When neither link is connected, only the type is set and the remaining fields keep
            // their NetworkInfo defaults. The result is still reported as success.
            info.type = "unknown";
        }

        return VendorResult.success(info);
    }

    @Override
    public VendorResult screenshot() {

        DeviceControl dc = new DeviceControl();
        Bitmap bitmap = dc.takeScreenshot();

        // Rescale to the reported resolution ("WIDTHxHEIGHT"); on failure return the raw bitmap
        try {
            // For example, "1920X1080" is lowercased to "1920x1080" and split into width 1920 and
            // height 1080. A missing "x", a non-numeric part or a failing call lands in the catch
            // below.
            String resolution = dc.resolution().toLowerCase();
            String[] parts = resolution.split("x");

            int width = Integer.parseInt(parts[0]);
            int height = Integer.parseInt(parts[1]);

            bitmap = Bitmap.createScaledBitmap(bitmap,
                width,
                height,
                true
            );

            return VendorResult.success(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback still reports success, but with the unscaled bitmap as captured.
            return VendorResult.success(bitmap);
        }
    }

    @Override
    public VendorResult setPartialBlank(boolean enable) {
        ScreenMode sm = new ScreenMode();

        // Passing enable=true turns the backlight and touch input off, and passing false turns
        // both on. The fixed "partial" payload is returned either way.
        sm.setBacklightEnabled(!enable);
        sm.setTouchEnabled(!enable);

        return VendorResult.success("partial");
    }

    @Override
    public VendorResult setBrightness(int value) {

        Brightness br = new Brightness();
        // The value is clamped to the range 0 to 100; for example, -5 becomes 0, 150 becomes 100,
        // and 42 is passed unchanged.
        br.set(
            (value < 0) ? 0 : (value > 100) ? 100 : value,
            false
        );

        return VendorResult.success();
    }

    @Override
    public VendorResult brightness() {
        Brightness br = new Brightness();

        return VendorResult.success(br.current());
    }

    @Override
    public VendorResult blankScreen() {

        DeviceControl dc = new DeviceControl();

        // blankScreen and unblankScreen differ only in the first two flags, which are swapped. The
        // third flag is true in both.
        if (dc.setScreenBlank(false, true, true))
            return VendorResult.success();

        return VendorResult.error("setScreenBlank failed");
    }

    @Override
    public VendorResult unblankScreen() {

        DeviceControl dc = new DeviceControl();

        if (dc.setScreenBlank(true, false, true))
            return VendorResult.success();

        return VendorResult.error("setScreenBlank failed");
    }

    /**
     * Despite the name, this disables the power-off timer by passing all-zero fields with the
     * final flag false. clearSchedule uses it for that purpose.
     */
    public VendorResult schedulePowerOff() {

        PowerScheduler ps = new PowerScheduler();

        // Zeroes to disable
        if (ps.setOffTime(
                0,
                0,
                0,
                0,
                0,
                false
        )) return VendorResult.success();

        return VendorResult.error("setPowerOffTime failed");
    }

    /**
     * Disables the power-on timer the same way, with zeroed fields and a false flag; clearSchedule
     * uses this too.
     */
    public VendorResult schedulePowerOn() {

        PowerScheduler ps = new PowerScheduler();

        // Zeroes to disable
        if (ps.setOnTime(
                0,
                0,
                0,
                0,
                0,
                false
        )) return VendorResult.success();

        return VendorResult.error("setPowerOnTime failed");
    }

    public VendorResult schedulePowerOnAt(Calendar time) {

        PowerScheduler ps = new PowerScheduler();

        // Calendar.MONTH is zero-based, so one is added to get 1 to 12; for example, March (2) is
        // passed as 3. The final true enables the timer, where the disable calls pass false.
        if (ps.setOnTime(
                time.get(Calendar.YEAR),
                time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                true
        )) return VendorResult.success();

        return VendorResult.error("setPowerOnTime failed");
    }
}

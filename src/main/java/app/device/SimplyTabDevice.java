package app.device;

import result.contract.CallResult;
import result.contract.NetworkInfo;
import result.contract.PowerOnRequest;
import result.contract.ResultStatus;
import result.contract.VendorRuntime;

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

    static public boolean isTaishanDevice() {
        // The manufacturer must equal "TAISHAN" exactly, including case, and the API level must be
        // above 30.
        return (Build.MANUFACTURER.equals("TAISHAN") && (Build.VERSION.SDK_INT > 30));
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
    public void init(Context context) {
        super.init(context);
        ServiceHost.instance().attach(context);
    }

    @Override
    public boolean requiresRoot() {
        return false;
    }

    @Override
    public CallResult wake() {
        new DeviceControl().wakeScreen();
        return CallResult.ok();
    }

    @Override
    public CallResult reboot() {
        new DeviceControl().sleepScreen();
        return CallResult.ok();
    }

    @Override
    public CallResult clearSchedule() {

        // Both resets always run, even when the first one fails. The schedule counts as cleared
        // only if both succeed.
        CallResult clearPowerOff = schedulePowerOff();
        CallResult clearPowerOn = schedulePowerOn();

        if (
                clearPowerOff.status == ResultStatus.SUCCESS &&
                clearPowerOn.status == ResultStatus.SUCCESS
        ) return CallResult.ok();

        return CallResult.fail("clearSchedule failed");
    }

    @Override
    public CallResult installApp(String fileName) {

        AppCommClient comm = new AppCommClient();

        if (comm.setBooleanValue(fileName, true))
            return CallResult.ok();

        return CallResult.fail("installApp failed");
    }

    @Override
    public CallResult deviceInfo() {
        HashMap<String, Object> info = new HashMap<>();

        DeviceControl dc = new DeviceControl();

        String serialNumber = dc.serialNumber();

        info.put("name", "SimplyTab - " + serialNumber);
        info.put("manufacturer", "SimplyTab");
        info.put("serial", serialNumber);
        info.put("firmware", dc.firmwareVersion());

        return CallResult.ok(info);
    }

    @Override
    public CallResult scheduleWake(PowerOnRequest request) {

        // On success the screen is also woken right away, besides being scheduled. On failure the
        // scheduler's result is returned unchanged and wake is not called.
        CallResult r = schedulePowerOnAt(request.time);
        if (r.status == ResultStatus.SUCCESS)
            return wake();

        return r;
    }

    @Override
    public CallResult networkInfo() {

        EthernetInfo eth = new EthernetInfo();
        WifiInfo wifi = new WifiInfo();
        NetworkInfo resp = new NetworkInfo();

        // Try one type at the time,
        // prefer ethernet if available and connected
        if (eth.isAvailable() && eth.isConnected()) {
            resp.type = "ethernet";
            resp.ipAddress = eth.ipAddress();
            resp.netmask = eth.netmask();
            resp.gateway = eth.gateway();
            resp.macAddress = eth.macAddress();
            // A null primary or secondary DNS value makes ListBuilder.of throw
            // NullPointerException, and nothing here catches it.
            resp.dnsServers = ListBuilder.of(eth.dnsPrimary(), eth.dnsSecondary());
        } else if (wifi.isAvailable() && wifi.isConnected()) {
            resp.type = "wifi";
            resp.ipAddress = wifi.ipAddress();
            resp.netmask = wifi.netmask();
            resp.gateway = wifi.gateway();
            resp.macAddress = wifi.macAddress();
            // The same null rule applies to the Wi-Fi DNS values.
            resp.dnsServers = ListBuilder.of(wifi.dnsPrimary(), wifi.dnsSecondary());
        } else {
            // Only the type is set. The other fields keep NetworkInfo's defaults, and the call
            // still reports success.
            resp.type = "unknown";
        }

        return CallResult.ok(resp);
    }

    @Override
    public CallResult screenshot() {

        DeviceControl dc = new DeviceControl();
        Bitmap bitmap = dc.takeScreenshot();

        // Rescale to the reported resolution ("WIDTHxHEIGHT"); on failure return the raw bitmap
        try {
            // For example "1920X1080" lowercases to "1920x1080" and yields 1920 and 1080. A null
            // resolution, a missing part or a non-numeric part throws and lands in the catch
            // below.
            String resolution = dc.resolution().toLowerCase();
            String[] parts = resolution.split("x");

            int rw = Integer.parseInt(parts[0]);
            int rh = Integer.parseInt(parts[1]);

            bitmap = Bitmap.createScaledBitmap(bitmap,
                rw,
                rh,
                true
            );

            return CallResult.ok(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // The unscaled bitmap is still reported as a success.
            return CallResult.ok(bitmap);
        }
    }

    @Override
    public CallResult setPartialBlank(boolean enable) {
        ScreenMode sm = new ScreenMode();

        // enable=true turns both backlight and touch off, and false turns both back on.
        sm.setBacklightEnabled(!enable);
        sm.setTouchEnabled(!enable);

        return CallResult.ok("partial");
    }

    @Override
    public CallResult setBrightness(int value) {

        Brightness br = new Brightness();
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
        br.set(
            (value < 0) ? 0 : (value > 100) ? 100 : value,
            false
        );

        return CallResult.ok();
    }

    @Override
    public CallResult brightness() {
        Brightness br = new Brightness();

        return CallResult.ok(br.current());
    }

    @Override
    public CallResult blankScreen() {

        DeviceControl dc = new DeviceControl();

        // Blank and unblank differ only in the order of the first two flags, so keep the two calls
        // paired.
        if (dc.setScreenBlank(false, true, true))
            return CallResult.ok();

        return CallResult.fail("setScreenBlank failed");
    }

    @Override
    public CallResult unblankScreen() {

        DeviceControl dc = new DeviceControl();

        if (dc.setScreenBlank(true, false, true))
            return CallResult.ok();

        return CallResult.fail("setScreenBlank failed");
    }

    /**
     * Always clears the power-off time and never sets one. clearSchedule relies on this.
     */
    public CallResult schedulePowerOff() {

        PowerScheduler ps = new PowerScheduler();

        // Zeroes to disable
        if (ps.setOffTime(
                0,
                0,
                0,
                0,
                0,
                false
        )) return CallResult.ok();

        return CallResult.fail("setPowerOffTime failed");
    }

    public CallResult schedulePowerOn() {

        PowerScheduler ps = new PowerScheduler();

        // Zeroes to disable
        if (ps.setOnTime(
                0,
                0,
                0,
                0,
                0,
                false
        )) return CallResult.ok();

        return CallResult.fail("setPowerOnTime failed");
    }

    public CallResult schedulePowerOnAt(Calendar time) {

        PowerScheduler ps = new PowerScheduler();

        // Calendar.MONTH is zero-based, so March (2) is sent as 3. Fields are read in the
        // Calendar's own time zone, and anything below minutes is dropped.
        if (ps.setOnTime(
                time.get(Calendar.YEAR),
                time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH),
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                true
        )) return CallResult.ok();

        return CallResult.fail("setPowerOnTime failed");
    }
}

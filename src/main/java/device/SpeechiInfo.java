package device;

import android.os.Build;
import android.view.InputDevice;

/**
 * Static queries on whether this is a Speechi device, and of which kind: a touch display or a
 * plain display.
 */
public final class SpeechiInfo {

    public static boolean isSpeechi() {
        return "speechi".equalsIgnoreCase(Build.MANUFACTURER) || "speechi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSpeechiDevice() {
        return isSpeechi();
    }

    public static boolean isTouch() {
        if (!isSpeechi()) {
            return false;
        }
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDisplay() {
        return isSpeechi() && !isTouch();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        String serial = Build.SERIAL;
        // An app that targets SDK 26 or later reads "unknown" there; Build.getSerial answers it.
        if ("unknown".equalsIgnoreCase(serial) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (Exception e) {
                // getSerial throws SecurityException when the app lacks the permission it needs.
            }
        }
        return serial;
    }
}

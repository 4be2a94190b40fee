package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The name the user gave the device in its settings, else its Bluetooth name, else the model.
 */
public final class DeviceNameHelper {

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (name == null) {
            name = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        }
        return name != null ? name : Build.MODEL;
    }
}

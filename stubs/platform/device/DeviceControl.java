// Stand-in for the SimplyTab platform device control: reaches Android's PowerManager, Build and display metrics; records screen-blank requests.
package platform.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import platform.host.ServiceHost;

public class DeviceControl {
    private static final List<boolean[]> blankRequests = new ArrayList<>();

    private Context context() {
        return ServiceHost.instance().context();
    }

    private PowerManager power() {
        return (PowerManager) context().getSystemService(Context.POWER_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void wakeScreen() {
        power().newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DeviceControl:wake").acquire(1000);
    }

    public void reboot() {
        power().reboot(null);
    }

    public String serialNumber() {
        return Build.getSerial();
    }

    public String firmwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public Bitmap takeScreenshot() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    }

    public String resolution() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public boolean setScreenBlank(boolean first, boolean second, boolean third) {
        synchronized (blankRequests) {
            blankRequests.add(new boolean[] { first, second, third });
        }
        return true;
    }

    /** The flags of every setScreenBlank call so far, oldest first. */
    public static List<boolean[]> blankRequests() {
        synchronized (blankRequests) {
            return new ArrayList<>(blankRequests);
        }
    }
}

// Stand-in for the SimplyTab platform brightness control: the 0..100 level kept in Android's Settings.System.SCREEN_BRIGHTNESS (0..255).
package platform.display;

import android.provider.Settings;

import platform.host.ServiceHost;

public class Brightness {
    public void set(int value, boolean animate) {
        Settings.System.putInt(ServiceHost.instance().context().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, Math.round(value * 255 / 100f));
    }

    public int current() {
        int level = Settings.System.getInt(ServiceHost.instance().context().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        return Math.round(level * 100 / 255f);
    }
}

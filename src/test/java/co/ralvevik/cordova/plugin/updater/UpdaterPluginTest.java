package co.ralvevik.cordova.plugin.updater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;

import co.ralvevik.cordova.plugin.kiosk.KioskDeviceAdminReceiver;
import launcher.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdaterPluginTest {
    @Test
    public void canAutoUpdateOnlyWhenPrivileged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Player p = Player.boot();
        assertEquals("\"false\"", p.call("Updater", "canAutoUpdate").message);

        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(KioskDeviceAdminReceiver.getComponentName(app));
        assertEquals("\"true\"", p.call("Updater", "canAutoUpdate").message);
    }
}

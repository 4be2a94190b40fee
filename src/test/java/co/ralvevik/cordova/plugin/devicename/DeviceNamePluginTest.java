package co.ralvevik.cordova.plugin.devicename;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import launcher.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceNamePluginTest {
    @Test
    public void getAnswersTheDeviceName() throws Exception {
        Player player = Player.boot();
        Settings.Global.putString(player.activity().getContentResolver(), Settings.Global.DEVICE_NAME, "Lobby screen");

        assertEquals("\"Lobby screen\"", player.call("DeviceName", "get").message);
    }
}

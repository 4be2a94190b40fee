package vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launcher.Player;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoVendorDisplayTest {
    @Test
    public void withoutAVendorRebootIsRefusedAndVolumeIsNotSupported() throws Exception {
        Player p = Player.boot();

        Player.Result canReboot = p.call("System", "canReboot");
        Player.Result volume = p.call("System", "getVolume");

        assertEquals("\"nok\"", canReboot.message);
        assertEquals(PluginResult.Status.ERROR, volume.status);
        assertEquals("NOT_SUPPORTED", new JSONObject(volume.message).getString("status"));
    }

    @Test
    public void asTheProvisionedDeviceOwnerItReboots() throws Exception {
        Player.provisionOwner();
        Player p = Player.boot();

        assertEquals("\"ok\"", p.call("System", "canReboot").message);
        assertTrue(p.call("System", "reboot").isOk());
    }
}

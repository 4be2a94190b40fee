package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimplyTabDisplayTest {
    @Test
    public void deviceInfoNamesTheSerial() throws Exception {
        Player.display("TAISHAN");
        Player p = Player.boot();

        Player.Result r = p.call("System", "getDeviceInfo");

        assertTrue(r.message, r.isOk());
        assertEquals("SimplyTab - TAISHAN-0001", new JSONObject(r.message).getString("name"));
    }

    @Test
    public void rebootReboots() throws Exception {
        Player.display("TAISHAN");
        Player p = Player.boot();

        Player.Result r = p.call("System", "reboot");

        assertTrue(r.message, r.isOk());
        PowerManager power = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        assertEquals(1, shadowOf(power).getTimesRebooted());
    }
}

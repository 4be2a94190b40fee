package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.PowerManager;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimplyTabDisplayTest {
    @Test
    public void deviceInfoNamesTheSerial() throws Exception {
        // the platform reads Build.SERIAL, which ShadowBuild.setSerial leaves as it is
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "ST2024X81");
        Player.display("TAISHAN");
        Player p = Player.boot();

        Player.Result r = p.call("System", "getDeviceInfo");

        assertTrue(r.message, r.isOk());
        assertEquals("SimplyTab - ST2024X81", new JSONObject(r.message).getString("name"));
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

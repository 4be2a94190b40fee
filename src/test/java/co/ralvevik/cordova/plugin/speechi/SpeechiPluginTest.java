package co.ralvevik.cordova.plugin.speechi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SpeechiPluginTest {
    @Test
    public void getInfoDescribesTheDevice() throws Exception {
        Player.display("Speechi");
        ShadowBuild.setModel("SPE-65");
        Player player = Player.boot();

        JSONObject info = new JSONObject(player.call("Speechi", "getInfo").message);

        assertTrue(info.getBoolean("isSpeechi"));
        assertFalse(info.getBoolean("isTouch"));
        assertTrue(info.getBoolean("isDisplay"));
        assertEquals("SPE-65", info.getString("model"));
        assertEquals("SPEECHI-0001", info.getString("serial"));
    }
}

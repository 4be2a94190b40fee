package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Test
    public void bootsAndAPluginAnswersThroughCordova() throws Exception {
        Player player = Player.boot();

        Player.Result put = player.call("Preferences", "putString", "[{\"key\":\"a\",\"value\":\"1\"}]");
        Player.Result get = player.call("Preferences", "getString", "[{\"key\":\"a\"}]");

        assertTrue(put.isOk());
        assertEquals("1", new JSONObject(get.message).getString("value"));
    }

    @Test
    public void anUnknownActionIsInvalid() throws Exception {
        Player player = Player.boot();

        assertEquals(PluginResult.Status.INVALID_ACTION, player.call("AppConfig", "noSuchAction").status);
    }
}

package co.ralvevik.cordova.plugin.appconfig;

import static org.junit.Assert.assertEquals;

import launcher.Player;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigPluginTest {
    @Test
    public void getConfigReturnsTheBundledConfig() throws Exception {
        String bundled = new String(Files.readAllBytes(Paths.get("src/main/assets/www/config.json")), "UTF-8");

        Player.Result r = Player.boot().call("AppConfig", "getConfig");

        assertEquals(new JSONObject(bundled).toString(), r.message);
    }
}

package co.ralvevik.cordova.plugin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launcher.Player;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInactiveScreenshotTest {
    @Test
    public void isInactiveAnswersWhatSetInactiveSet() throws Exception {
        Player player = Player.boot();

        player.call("System", "setInactive", "[false]");
        assertEquals("false", player.call("System", "isInactive").message);
        assertTrue(player.call("System", "setInactive", "[true]").isOk());
        assertEquals("true", player.call("System", "isInactive").message);
        player.call("System", "setInactive", "[false]");
    }

    @Test
    public void screenshotWithoutVendorAnswersTheJpegItWrote() throws Exception {
        Player player = Player.boot();

        Player.Result result = player.call("System", "screenshot");

        assertTrue(result.toString(), result.isOk());
        byte[] bytes = Files.readAllBytes(new File((String) new JSONTokener(result.message).nextValue()).toPath());
        assertTrue(bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
    }
}

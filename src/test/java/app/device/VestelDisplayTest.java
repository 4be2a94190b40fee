package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import launcher.Player;
import standin.VestelPortStandIn;
import vendor.VendorResult;
import vendor.VendorStatus;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VestelDisplayTest {
    private static final String SHOT = "/storage/emulated/0/Download/screenshot.png";

    private VestelPortStandIn port;

    private Player boot() throws Exception {
        port = (VestelPortStandIn) Player.display("Vestel");
        return Player.boot();
    }

    @After
    public void stop() {
        if (port != null) {
            port.stop();
        }
    }

    @Test
    public void rebootWritesRebootToThePort() throws Exception {
        Player p = boot();

        Player.Result r = p.call("System", "reboot");
        long end = System.currentTimeMillis() + 5000;
        while (!port.received().contains("reboot") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        assertTrue(r.message, r.isOk());
        assertEquals("reboot", port.received().get(port.received().size() - 1));
    }

    @Test
    public void screenshotAnswersThePathOfThePictureTheDisplayTookOnlyOnSuccess() throws Exception {
        new File(SHOT).delete();
        Player p = boot();

        Player.Result r = p.call("System", "screenshot");
        port.reply("SCREENSHOT", "#*Screenshot failed");
        Player.Result failed = p.call("System", "screenshot");

        assertEquals(SHOT, new JSONTokener(r.message).nextValue());
        assertNotNull(ImageIO.read(new File(SHOT)));
        assertTrue(port.received().contains("SCREENSHOT " + SHOT));
        assertEquals(PluginResult.Status.ERROR, failed.status);
        JSONObject error = new JSONObject(failed.message);
        assertEquals("SCREENSHOT_FAILED", error.getString("code"));
        assertEquals("Screenshot failed", error.getString("error"));
    }

    @Test
    public void withoutTheServiceACommandFailsInsteadOfWaitingForever() throws Exception {
        VestelDevice vestel = new VestelDevice();
        vestel.initialize(RuntimeEnvironment.getApplication());
        FutureTask<VendorResult> blank = new FutureTask<>(vestel::blankScreen);
        new Thread(blank).start();

        assertEquals(VendorStatus.ERROR, blank.get(10, TimeUnit.SECONDS).status);
    }

    @Test
    public void anUpgradeErrorFailsTheUpdate() throws Exception {
        byte[] body = "{\"Version\":\"2.0.0\"}".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Player p = boot();
            port.reply("UPGRADEAPK", "Upgrade error!");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            p.call("Preferences", "putString", "[{\"key\":\"updater:url\",\"value\":\"" + url + "\"}]");

            Player.Result r = p.call("Updater", "update", "[{}]");

            assertEquals(PluginResult.Status.ERROR, r.status);
            assertTrue(r.message, r.message.contains("UPGRADEAPK failed:Upgrade error!"));
        } finally {
            server.stop(0);
        }
    }
}

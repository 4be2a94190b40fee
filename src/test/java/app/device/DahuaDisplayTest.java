package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import launcher.Player;
import sdk.DeviceSdk;
import sdkmodel.SdkRequest;
import sdkmodel.SdkResponse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DahuaDisplayTest {
    private final DeviceSdk sdk = DeviceSdk.getInstance();

    @Before
    public void resetSdk() {
        sdk.reset();
    }

    @Test
    public void deviceInfoComesFromTheSdkAndItsErrorCodeIsTheErrorCode() throws Exception {
        Player.display("Dahua");
        Player p = Player.boot();

        Player.Result r = p.call("System", "getDeviceInfo");
        sdk.answer("getSystemVersion", req -> new SdkResponse(-3, "version read failed", null));
        Player.Result failed = p.call("System", "getDeviceInfo");

        assertTrue(r.message, r.isOk());
        JSONObject info = new JSONObject(r.message);
        assertEquals("SB55-R2", info.getString("model"));
        assertEquals("Android 11", info.getString("version"));
        assertEquals("V2.300.0000", info.getString("firmware"));
        assertEquals("ARMv8 4-core", info.getString("cpu"));
        assertEquals(PluginResult.Status.ERROR, failed.status);
        JSONObject error = new JSONObject(failed.message);
        assertEquals("INTERNAL_ERROR", error.getString("code"));
        assertEquals("version read failed", error.getString("error"));
    }

    @Test
    public void updateHandsTheDownloadedApkToTheSdkInstall() throws Exception {
        byte[] apk = "PK-not-really-an-apk".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", serve("{\"Version\":\"2.0.0\"}".getBytes()));
        server.createContext("/v2.0.0/app.apk", serve(apk));
        server.start();
        try {
            Player.display("Dahua");
            Player p = Player.boot();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            p.call("Preferences", "putString", "[{\"key\":\"updater:url\",\"value\":\"" + url + "\"}]");

            Player.Result r = p.call("Updater", "update", "[{}]");

            assertEquals("\"autoUpdate\"", r.message);
            List<SdkRequest> installs = sdk.requests().stream()
                    .filter(q -> q.getMethod().equals("installPackageSilent")).collect(Collectors.toList());
            assertEquals(1, installs.size());
            File file = new File(installs.get(0).getParams().get("apkPath"));
            assertEquals(new File(p.activity().getFilesDir(), "updater/app.apk").getAbsolutePath(), file.getPath());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void screenshotAnswersThePathOfThePictureTheSdkTook() throws Exception {
        Player.display("Dahua");
        Player p = Player.boot();

        Player.Result r = p.call("System", "screenshot");

        assertTrue(r.message, r.isOk());
        assertNotNull(ImageIO.read(new File((String) new JSONTokener(r.message).nextValue())));
    }

    @Test
    public void rebootAsksTheSdkToReboot() throws Exception {
        Player.display("Dahua");
        Player p = Player.boot();

        Player.Result r = p.call("System", "reboot");

        assertTrue(r.message, r.isOk());
        assertEquals("reboot", sdk.requests().get(sdk.requests().size() - 1).getMethod());
    }

    private static com.sun.net.httpserver.HttpHandler serve(byte[] body) {
        return exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }
}

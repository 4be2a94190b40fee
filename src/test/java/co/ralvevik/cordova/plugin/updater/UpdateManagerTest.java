package co.ralvevik.cordova.plugin.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import launcher.Player;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private volatile String served = "1.0.0";
    private final byte[] apk = "PK-apk-2.0.0".getBytes(StandardCharsets.UTF_8);

    @Test
    public void checksDownloadsAndOpensTheUpdateFromUpdaterUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", exchange -> send(exchange, ("{\"Version\":\"" + served + "\"}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/v2.0.0/app.apk", exchange -> send(exchange, apk));
        server.start();
        Player player = Player.boot();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        player.call("Preferences", "putString", "[{\"key\":\"updater:url\",\"value\":\"" + url + "\"}]");
        try {
            assertFalse(new JSONObject(player.call("Updater", "checkForUpdates").message).getBoolean("available"));

            served = "2.0.0";
            JSONObject check = new JSONObject(player.call("Updater", "checkForUpdates").message);
            assertTrue(check.getBoolean("available"));
            assertEquals("2.0.0", check.getJSONObject("info").getString("version"));

            Application app = RuntimeEnvironment.getApplication();
            while (shadowOf(app).getNextStartedActivity() != null) { }
            assertEquals("\"defaultUpdate\"", player.call("Updater", "update", "[{\"manual\":true}]").message);
            assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "updater/app.apk").toPath()));
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/vnd.android.package-archive", open.getType());
            assertEquals("content", open.getData().getScheme());
            assertEquals("co.ralvevik.player.updater.provider", open.getData().getAuthority());
        } finally {
            server.stop(0);
        }
        assertEquals(PluginResult.Status.ERROR, player.call("Updater", "checkForUpdates").status);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

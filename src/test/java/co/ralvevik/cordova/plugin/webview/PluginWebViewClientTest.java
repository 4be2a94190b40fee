package co.ralvevik.cordova.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import launcher.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWebViewClientTest {
    @Test
    public void ignoreXFrameOptionsDropsTheHeaderOnlyWhileOn() throws Exception {
        // A raw server, since the JDK's own sends header names in another case than real servers.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\n"
                            + "X-Frame-Options: DENY\r\nContent-Length: 17\r\nConnection: close\r\n\r\n<html>page</html>")
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        serving.start();
        try {
            Player player = Player.boot();
            WebViewClient client = shadowOf(player.webView()).getWebViewClient();
            WebResourceRequest page = request("http://127.0.0.1:" + server.getLocalPort() + "/page");

            player.call("WebView", "setIgnoreXFrameOptions", "[{\"enabled\":false}]");
            assertFalse(new JSONObject(player.call("WebView", "getIgnoreXFrameOptions").message).getBoolean("enabled"));
            // Not intercepted: the WebView loads the page itself, headers and all.
            assertNull(client.shouldInterceptRequest(player.webView(), page));

            player.call("WebView", "setIgnoreXFrameOptions", "[{\"enabled\":true}]");
            assertTrue(new JSONObject(player.call("WebView", "getIgnoreXFrameOptions").message).getBoolean("enabled"));
            WebResourceResponse response = client.shouldInterceptRequest(player.webView(), page);
            assertEquals(200, response.getStatusCode());
            assertEquals("text/html", response.getMimeType());
            for (String header : response.getResponseHeaders().keySet()) {
                assertFalse(header, "x-frame-options".equalsIgnoreCase(header));
            }
            assertEquals("<html>page</html>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            server.close();
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", "text/html"); }
        };
    }
}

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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginWebViewClientTest {
    /** A raw server, since the JDK's own sends header names in another case than real servers. */
    private static ServerSocket serve(Function<List<String>, byte[]> answer) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    List<String> headers = new ArrayList<>();
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        headers.add(line.toLowerCase());
                    }
                    socket.getOutputStream().write(answer.apply(headers));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        serving.start();
        return server;
    }

    @Test
    public void ignoreXFrameOptionsDropsTheHeaderOnlyWhileOn() throws Exception {
        ServerSocket server = serve(headers -> ("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\n"
                + "X-Frame-Options: DENY\r\nContent-Length: 17\r\nConnection: close\r\n\r\n<html>page</html>")
                .getBytes(StandardCharsets.UTF_8));
        try {
            Player player = Player.boot();
            WebViewClient client = shadowOf(player.webView()).getWebViewClient();
            WebResourceRequest page = request("http://127.0.0.1:" + server.getLocalPort() + "/page", Map.of("Accept", "text/html"));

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

    @Test
    public void aRevalidatedGzippedPageArrivesWholeInItsOwnCharset() throws Exception {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(page)) {
            gzip.write("<html>page</html>".getBytes(StandardCharsets.UTF_8));
        }
        ServerSocket server = serve(headers -> {
            if (headers.stream().anyMatch(h -> h.startsWith("if-none-match:"))) {
                return "HTTP/1.1 304 Not Modified\r\nETag: \"1\"\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            answer.writeBytes(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Encoding: gzip\r\n"
                    + "ETag: \"1\"\r\nContent-Length: " + page.size() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            answer.writeBytes(page.toByteArray());
            return answer.toByteArray();
        });
        try {
            Player player = Player.boot();
            WebViewClient client = shadowOf(player.webView()).getWebViewClient();

            WebResourceResponse response = client.shouldInterceptRequest(player.webView(), request(
                    "http://127.0.0.1:" + server.getLocalPort() + "/page", Map.of("Accept", "text/html", "If-None-Match", "\"1\"")));

            assertEquals(200, response.getStatusCode());
            assertEquals("utf-8", response.getEncoding());
            assertEquals("<html>page</html>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            server.close();
        }
    }

    private static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}

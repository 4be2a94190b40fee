package co.ralvevik.cordova.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import launcher.Player;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    @Test
    public void desktopModeIsStoredAndReported() throws Exception {
        Player p = Player.boot();
        assertFalse(new JSONObject(p.call("WebView", "getDesktopModeOptions").message).getBoolean("enabled"));

        assertTrue(p.call("WebView", "setDesktopModeOptions", "[{\"enabled\":true}]").isOk());
        assertTrue(new JSONObject(p.call("WebView", "getDesktopModeOptions").message).getBoolean("enabled"));
        assertTrue(p.webView().getSettings().getUseWideViewPort());
    }

    @Test
    public void mixedContentModeIsStoredReportedAndChecked() throws Exception {
        Player p = Player.boot();
        assertEquals("allow", new JSONObject(p.call("WebView", "getMixedContentMode").message).getString("mode"));

        assertTrue(p.call("WebView", "setMixedContentMode", "[{\"mode\":\"deny\"}]").isOk());
        p.poll();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, p.webView().getSettings().getMixedContentMode());

        Player.Result bad = p.call("WebView", "setMixedContentMode", "[{\"mode\":\"sometimes\"}]");
        assertEquals(PluginResult.Status.ERROR, bad.status);
        assertEquals("\"WEBVIEW_INVALID_MIXED_CONTENT_MODE\"", bad.message);
        assertEquals("deny", new JSONObject(p.call("WebView", "getMixedContentMode").message).getString("mode"));
    }
}

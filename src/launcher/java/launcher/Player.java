package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import co.ralvevik.cordova.plugin.kiosk.KioskActivity;
import standin.SicpStandIn;
import standin.VestelPortStandIn;
import vendor.VendorRuntimeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the player under Robolectric and plays the web page's part: it boots KioskActivity, so
 * that Cordova reads config.xml and creates the plugins, opens the bridge Cordova exposes to the
 * page, sends each call into it as cordova.js does and prints each result Cordova hands back.
 * Run it with: mvn -q test -Dtest=Player -Dcalls='[["Service","action",[args]], ...]', and with
 * -Ddisplay=Philips, Dahua, TAISHAN (SimplyTab) or Vestel to run as that vendor's display.
 */
@RunWith(RobolectricTestRunner.class)
public class Player {
    /** One result Cordova handed back to the page for a callback. */
    public static final class Result {
        public final String callbackId;
        public final PluginResult.Status status;
        public final boolean keepCallback;
        /** The payload as JSON text: an object, array, string, number, boolean or null. */
        public final String message;

        Result(String callbackId, PluginResult.Status status, boolean keepCallback, String message) {
            this.callbackId = callbackId;
            this.status = status;
            this.keepCallback = keepCallback;
            this.message = message;
        }

        public boolean isOk() {
            return status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        }

        @Override
        public String toString() {
            return callbackId + " " + status + " " + message;
        }
    }

    private ActivityController<KioskActivity> controller;
    private WebView webView;
    private ExposedJsApi bridge;
    private int secret;
    private int nextCallback;
    private final Map<String, List<Result>> results = new HashMap<>();

    /**
     * Makes this run a vendor's display: sets the manufacturer its probe reads and starts the
     * stand-in of its command port, which it returns (null where the stand-in is in-process).
     */
    public static Object display(String manufacturer) throws IOException {
        ShadowBuild.setManufacturer(manufacturer);
        switch (manufacturer) {
            case "Philips":
                return new SicpStandIn().start();
            case "Vestel":
                return new VestelPortStandIn();
            default:
                return null;
        }
    }

    /** Boots KioskActivity and opens the bridge, as the start page does on load. */
    public static Player boot() {
        // A new process: the vendor runtime is picked again.
        ReflectionHelpers.setStaticField(VendorRuntimeFactory.class, "instance", null);
        Player player = new Player();
        player.controller = Robolectric.buildActivity(KioskActivity.class).setup();
        player.webView = (WebView) ReflectionHelpers.<CordovaWebView>getField(player.activity(), "appView").getView();
        player.bridge = (ExposedJsApi) shadowOf(player.webView).getJavascriptInterface("_cordovaNative");
        String url = player.webView.getUrl();
        JsPromptResult prompt = new JsPromptResult(r -> { });
        shadowOf(player.webView).getWebChromeClient().onJsPrompt(player.webView, url, "", "gap_init:0", prompt);
        player.secret = Integer.parseInt(prompt.getStringResult());
        shadowOf(player.webView).getWebViewClient().onPageFinished(player.webView, url);
        return player;
    }

    public KioskActivity activity() {
        return controller.get();
    }

    public WebView webView() {
        return webView;
    }

    /** Sends one call into Cordova and returns its callback id; results arrive through poll. */
    public String send(String service, String action, String args) throws Exception {
        String callbackId = service + (nextCallback++);
        decode(bridge.exec(secret, service, action, callbackId, args));
        return callbackId;
    }

    /** Sends one call and waits up to 10 s for its first result; null when none came. */
    public Result call(String service, String action, String args) throws Exception {
        return await(send(service, action, args), 1, 10_000);
    }

    public Result call(String service, String action) throws Exception {
        return call(service, action, "[]");
    }

    /** Waits until the callback holds count results, and returns the last one (null if none). */
    public Result await(String callbackId, int count, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (results(callbackId).size() < count && System.currentTimeMillis() < end) {
            poll();
            if (results(callbackId).size() < count) {
                Thread.sleep(10);
            }
        }
        List<Result> list = results(callbackId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public List<Result> results(String callbackId) {
        return results.computeIfAbsent(callbackId, k -> new ArrayList<>());
    }

    /** Runs what is due on the main looper and takes the messages queued for the page. */
    public void poll() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        decode(bridge.retrieveJsMessages(secret, false));
    }

    /** Splits the bridge's packed messages ("LEN MESSAGE" each) into results. */
    private void decode(String packed) {
        if (packed == null || packed.isEmpty() || packed.startsWith("@")) {
            return;
        }
        int i = 0;
        while (i < packed.length()) {
            int space = packed.indexOf(' ', i);
            int length = Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            if (message.charAt(0) == 'S' || message.charAt(0) == 'F') {
                int first = message.indexOf(' ');
                int second = message.indexOf(' ', first + 1);
                String callbackId = message.substring(first + 1, second);
                PluginResult.Status status = PluginResult.Status.values()[Integer.parseInt(message.substring(2, first))];
                Result result = new Result(callbackId, status, message.charAt(1) == '1', payload(message.substring(second + 1)));
                results(callbackId).add(result);
            }
        }
    }

    private static String payload(String encoded) {
        if (encoded.isEmpty()) {
            return "null";
        }
        switch (encoded.charAt(0)) {
            case 't':
                return "true";
            case 'f':
                return "false";
            case 'N':
                return "null";
            case 'n':
                return encoded.substring(1);
            case 's':
            case 'S':
            case 'A':
                return JSONObject.quote(encoded.substring(1));
            default:
                return encoded;
        }
    }

    @Test
    public void play() throws Exception {
        String calls = System.getProperty("calls", "[]");
        String manufacturer = System.getProperty("display");
        Object standIn = manufacturer == null ? null : display(manufacturer);
        Player player = boot();
        JSONArray list = new JSONArray(calls);
        for (int i = 0; i < list.length(); i++) {
            JSONArray call = list.getJSONArray(i);
            String service = call.getString(0);
            String action = call.getString(1);
            String args = call.optJSONArray(2) == null ? "[]" : call.getJSONArray(2).toString();
            Result result = player.call(service, action, args);
            System.out.println(result == null ? service + " " + action + ": no result" : result.toString());
        }
        if (standIn instanceof SicpStandIn) {
            ((SicpStandIn) standIn).stop();
        } else if (standIn instanceof VestelPortStandIn) {
            ((VestelPortStandIn) standIn).stop();
        }
    }
}

package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import co.ralvevik.cordova.plugin.kiosk.KioskActivity;
import co.ralvevik.cordova.plugin.kiosk.KioskDeviceAdminReceiver;
import standin.ScreenshotReceiver;
import standin.SicpStandIn;
import standin.VestelPortStandIn;
import vendor.VendorRuntimeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the player under Robolectric and plays the web page's part: it boots KioskActivity, so
 * that Cordova reads config.xml and creates the plugins, opens the bridge Cordova exposes to the
 * page, sends each call into it as cordova.js does and prints each result Cordova hands back, as
 * it arrives. It also plays the person at the display, who allows what the player asks for.
 * Run it with: mvn -q test -Dtest=Player -Dcalls='[["Service","action",[args]], ...]', with
 * -Ddisplay=Philips, Dahua, TAISHAN (SimplyTab) or Vestel to run as that vendor's display, and
 * with -Downer=true to run as a kiosk provisioned with the player as device owner.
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
    private boolean printing;
    private ShadowActivity.PermissionsRequest answered;
    /** Whether the person at the display allows the permissions and settings the player asks for. */
    public boolean allowing = true;

    /**
     * Makes this run a vendor's display: sets the manufacturer its probe reads and the display's
     * own serial number, and starts the stand-in of its command port, which it returns (null where
     * the stand-in is in-process).
     */
    public static Object display(String manufacturer) throws IOException {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setSerial(manufacturer.toUpperCase(Locale.ROOT) + "-0001");
        switch (manufacturer) {
            case "Philips":
                ScreenshotReceiver.register(RuntimeEnvironment.getApplication());
                return new SicpStandIn().start();
            case "Vestel":
                return new VestelPortStandIn();
            default:
                return null;
        }
    }

    /** Provisions the device as a kiosk: the player is device owner, its admin receiver active. */
    public static void provisionOwner() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = KioskDeviceAdminReceiver.getComponentName(app);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
    }

    /** Boots KioskActivity and opens the bridge, as the start page does on load. */
    public static Player boot() {
        // A new process: the vendor runtime is picked again.
        ReflectionHelpers.setStaticField(VendorRuntimeFactory.class, "instance", null);
        // Every device has its primary shared storage.
        ShadowEnvironment.addExternalDir("primary");
        Player player = new Player();
        player.controller = Robolectric.buildActivity(KioskActivity.class).setup();
        player.webView = (WebView) ReflectionHelpers.<CordovaWebView>getField(player.activity(), "appView").getView();
        // On a device the WebView provider gives the view its frame; Robolectric's does not.
        ReflectionHelpers.setField(View.class, player.webView, "mRight", 320);
        ReflectionHelpers.setField(View.class, player.webView, "mBottom", 470);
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

    /**
     * Runs what is due on the main looper, lets the person at the display answer what the player
     * asked, and takes the messages queued for the page.
     */
    public void poll() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        answerAsThePerson();
        decode(bridge.retrieveJsMessages(secret, false));
    }

    /**
     * Answers the player's newest permission request, granting it when allowing, and comes back
     * from each screen it opened for a result, having allowed what the screen is for.
     */
    private void answerAsThePerson() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(activity());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] grants = new int[request.requestedPermissions.length];
            Arrays.fill(grants, allowing ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allowing) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        }
        ShadowActivity.IntentForResult screen;
        while ((screen = shadow.getNextStartedActivityForResult()) != null) {
            String action = screen.intent.getAction();
            if (allowing && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
                ShadowSettings.setCanDrawOverlays(true);
            } else if (allowing && Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION.equals(action)) {
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                        app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            }
            // Settings screens set no result: leaving one is RESULT_CANCELED.
            shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        }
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
                if (printing) {
                    System.out.println(result);
                }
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
        if (Boolean.getBoolean("owner")) {
            provisionOwner();
        }
        Player player = boot();
        player.printing = true;
        JSONArray list = new JSONArray(calls);
        for (int i = 0; i < list.length(); i++) {
            JSONArray call = list.getJSONArray(i);
            String service = call.getString(0);
            String action = call.getString(1);
            String args = call.optJSONArray(2) == null ? "[]" : call.getJSONArray(2).toString();
            if (player.await(player.send(service, action, args), 1, 10_000) == null) {
                System.out.println(service + " " + action + ": no result");
            }
        }
        player.poll();
        if (standIn instanceof SicpStandIn) {
            ((SicpStandIn) standIn).stop();
        } else if (standIn instanceof VestelPortStandIn) {
            ((VestelPortStandIn) standIn).stop();
        }
    }
}

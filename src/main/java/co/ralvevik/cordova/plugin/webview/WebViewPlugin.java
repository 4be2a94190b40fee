/*
 * Configures the system WebView when Cordova starts the plugin, and exposes get and set actions
 * for desktop mode, ignoring X-Frame-Options, and mixed content mode. The choices are kept in
 * SharedPreferences opened lazily through PreferencesPlugin, so pluginInitialize applies a stored
 * choice again on the next launch. At startup it sets the media, zoom, mixed content and user
 * agent settings, then installs PluginWebViewClient, which owns the X-Frame rule, and a new
 * SystemWebChromeClient. The set actions change the live WebView on the UI thread and then save
 * the value.
 */
package co.ralvevik.cordova.plugin.webview;

import org.apache.cordova.engine.SystemWebChromeClient;

import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPlugin extends CordovaPlugin {

    /**
     * Assigned in pluginInitialize; the X-Frame actions dereference it.
     */
    private PluginWebViewClient webViewClient;
    private SystemWebChromeClient chromeClient;
    private SharedPreferences preferences;

    // region Preferences

    private boolean isDesktopMode() {
        return getPreferences().getBoolean("webview:desktopmode", false);
    }

    private String getMixedContentSetting() {
        // Defaults to "allow" when nothing is stored.
        return getPreferences().getString("webview:mixedcontent", "allow");
    }

    /**
     * The message of the thrown exception is what applyMixedContentModeOption passes to
     * callback.error.
     */
    private int parseMixedContentMode(String value) throws Exception {
        switch (value) {
            case "allow":
                return WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
            case "deny":
                return WebSettings.MIXED_CONTENT_NEVER_ALLOW;
            case "compatibility":
                return WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
            default:
                throw new Exception("WEBVIEW_INVALID_MIXED_CONTENT_MODE");
        }
    }

    // endregion

    // region Plugin Initialization

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        initWebView();
    }

    private void initWebView() {
        final WebView webView = getWebView();
        configureSettings(webView);
        installWebViewClient(webView);
        installChromeClient(webView);
    }

    private void configureSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Allows media to play without a user gesture and pins text zoom at 100 percent.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);
        try {
            applyMixedContentMode(settings);
        } catch (Exception e) {
            // An unknown stored value falls back to always allowing, the same as the default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        applyDesktopUserAgent(settings);
    }

    private void applyDesktopUserAgent(WebSettings settings) {
        if (!isDesktopMode()) return;

        String userAgent = settings.getUserAgentString();
        try {
            // Replaces the first parenthesized part, e.g. "Mozilla/5.0 (Linux; Android 13; wv)
            // AppleWebKit" becomes "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit"; if there is no
            // pair of brackets in order, substring throws and the agent stays unchanged.
            String start = settings.getUserAgentString().substring(
                    settings.getUserAgentString().indexOf("("),
                    settings.getUserAgentString().indexOf(")") + 1
            );
            userAgent = settings.getUserAgentString().replace(start, "(X11; Linux x86_64)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setUserAgentString(userAgent);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void applyDesktopMode(boolean enabled) {
        // Runs on the UI thread, where WebView settings are changed, and reloads afterwards so the
        // new agent and viewport take effect.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = getWebView();
                WebSettings settings = getWebViewSettings();
                String userAgent = settings.getUserAgentString();
                if (enabled) {
                    try {
                        String start = settings.getUserAgentString().substring(
                                settings.getUserAgentString().indexOf("("),
                                settings.getUserAgentString().indexOf(")") + 1
                        );
                        userAgent = settings.getUserAgentString().replace(start, "(X11; Linux x86_64)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null user agent makes WebSettings go back to its default string.
                    userAgent = null;
                }
                settings.setUserAgentString(userAgent);
                settings.setUseWideViewPort(enabled);
                settings.setLoadWithOverviewMode(enabled);
                webView.reload();
            }
        });
    }

    private void applyMixedContentMode(WebSettings settings) throws Exception {
        settings.setMixedContentMode(parseMixedContentMode(getMixedContentSetting()));
    }

    private void applyMixedContentModeAsync(String value) throws Exception {
        // Parses on the calling thread, so an invalid mode throws before anything is scheduled and
        // before the value is saved.
        final int mode = parseMixedContentMode(value);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWebViewSettings().setMixedContentMode(mode);
            }
        });
    }

    private void installWebViewClient(WebView webView) {
        // this.webView is Cordova's wrapper, not the parameter; the cast requires the system
        // WebView engine.
        SystemWebViewEngine engine = (SystemWebViewEngine) this.webView.getEngine();
        webViewClient = new PluginWebViewClient(engine, getPreferences());
        webView.setWebViewClient(webViewClient);
    }

    private void installChromeClient(WebView webView) {
        SystemWebViewEngine engine = (SystemWebViewEngine) this.webView.getEngine();
        chromeClient = new SystemWebChromeClient(engine);
        webView.setWebChromeClient(chromeClient);
    }


    // endregion

    // region Public Options API

    public void applyDesktopModeOptions(boolean enabled, CallbackContext callback) {
        try {
            // The change is only scheduled here, so the preference is saved and success is
            // reported before the UI thread applies it.
            applyDesktopMode(enabled);
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putBoolean("webview:desktopmode", enabled);
            editor.commit();
            callback.success();
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }

    public void applyIgnoreXFrameOptions(boolean enabled, CallbackContext callback) {
        // setEnabled saves the flag and registers or unregisters the rule; this always reports
        // success.
        webViewClient.getXFrameRule().setEnabled(enabled);
        callback.success();
    }

    public void applyMixedContentModeOption(String mode, CallbackContext callback) {
        try {
            // An invalid mode reaches the catch before saving, and the caller receives
            // "WEBVIEW_INVALID_MIXED_CONTENT_MODE".
            applyMixedContentModeAsync(mode);
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("webview:mixedcontent", mode);
            editor.commit();
            callback.success();
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }

    public void sendDesktopModeOptions(CallbackContext callback) throws JSONException {
        boolean enabled = isDesktopMode();
        JSONObject result = new JSONObject();
        result.put("enabled", enabled);
        callback.success(result);
    }

    public void sendIgnoreXFrameOptions(CallbackContext callback) throws JSONException {
        // Reads the saved flag through the rule, which defaults to true.
        boolean enabled = webViewClient.getXFrameRule().isEnabled();
        JSONObject result = new JSONObject();
        result.put("enabled", enabled);
        callback.success(result);
    }

    public void sendMixedContentMode(CallbackContext callback) throws JSONException {
        String mode = getMixedContentSetting();
        JSONObject result = new JSONObject();
        result.put("mode", mode);
        callback.success(result);
    }

    // endregion

    // region CordovaPlugin

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        // Set actions read an object as the first argument with "enabled" or "mode"; a missing key
        // throws JSONException out of execute, and unknown actions return false.
        switch (action) {
            case "getDesktopModeOptions":
                sendDesktopModeOptions(callback);
                return true;
            case "setDesktopModeOptions":
                applyDesktopModeOptions(args.getJSONObject(0).getBoolean("enabled"), callback);
                return true;
            case "getIgnoreXFrameOptions":
                sendIgnoreXFrameOptions(callback);
                return true;
            case "setIgnoreXFrameOptions":
                applyIgnoreXFrameOptions(args.getJSONObject(0).getBoolean("enabled"), callback);
                return true;
            case "getMixedContentMode":
                sendMixedContentMode(callback);
                return true;
            case "setMixedContentMode":
                applyMixedContentModeOption(args.getJSONObject(0).getString("mode"), callback);
                return true;
            default:
                return false;
        }
    }

    // endregion

    // region Helpers

    private WebView getWebView() {
        return (WebView) this.webView.getView();
    }

    private WebSettings getWebViewSettings() {
        return getWebView().getSettings();
    }

    private SharedPreferences getPreferences() {
        // Opened on first use and cached; configureSettings is normally the first caller, during
        // pluginInitialize.
        if (preferences == null) {
            preferences = PreferencesPlugin.openPreferences(cordova.getActivity());
        }
        return preferences;
    }

    // endregion
}

/*
 * Extends Cordova's system WebView client so that any request Cordova itself does not answer is
 * passed to a ResourceInterceptor, which may fetch it again and strip chosen response headers. It
 * owns one XFrameOptionsRule whose on/off flag is stored in SharedPreferences. Enabling the rule
 * registers it with the interceptor, and disabling it unregisters it. The constructor must store
 * the preferences before it builds the rule, because the rule's constructor reads the stored flag
 * and registers itself at once.
 */
package co.ralvevik.cordova.plugin.webview;

import android.content.SharedPreferences;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class PluginWebViewClient extends SystemWebViewClient {

    public class XFrameOptionsRule implements ResourceInterceptor.BlockedHeaderRule {

        private final String prefKey = "webview:xframeoptions";

        @Override
        public String[] getHeaderNames() {
            return new String[]{"X-Frame-Options", "Frame-Options"};
        }

        @Override
        public boolean matches(String url, String method, Map headers) {
            // Only requests whose Accept header mentions text/html are matched; a missing Accept
            // header never matches.
            String accept = (String) headers.get("Accept");
            return accept != null && accept.contains("text/html");
        }

        public boolean isEnabled() {
            // With nothing stored this defaults to true, so on a fresh install the frame headers
            // are stripped.
            return preferences.getBoolean(prefKey, true);
        }

        public void setEnabled(boolean value) {
            preferences.edit().putBoolean(prefKey, value).apply();
            if (value) {
                interceptor.addHeaderRule(this);
            } else {
                interceptor.removeHeaderRule(this);
            }
        }

        public XFrameOptionsRule() {
            // Applies the stored value again, which writes it back and registers the rule when it
            // is true.
            setEnabled(isEnabled());
        }
    }

    private final XFrameOptionsRule xFrameRule;
    /**
     * Field initializers run before the constructor body, so this is set by the time the rule's
     * constructor calls addHeaderRule.
     */
    private final ResourceInterceptor interceptor = new ResourceInterceptor();
    private final SharedPreferences preferences;

    public XFrameOptionsRule getXFrameRule() {
        return xFrameRule;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = super.shouldInterceptRequest(view, request);
        // The interceptor is consulted only when Cordova's own handling returns null.
        return response != null ? response : interceptor.interceptRequest(request);
    }

    public PluginWebViewClient(SystemWebViewEngine engine, SharedPreferences preferences) {
        super(engine);
        this.preferences = preferences;
        this.xFrameRule = new XFrameOptionsRule();
    }
}

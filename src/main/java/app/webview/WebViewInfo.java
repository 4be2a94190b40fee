package app.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

public final class WebViewInfo {

    /**
     * The package of the WebView implementation in use, or null when there is none.
     */
    public static PackageInfo packageInfo(Context context) {
        return WebView.getCurrentWebViewPackage();
    }
}

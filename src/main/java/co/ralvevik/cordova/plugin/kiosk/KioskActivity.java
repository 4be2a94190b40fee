package co.ralvevik.cordova.plugin.kiosk;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import org.apache.cordova.CordovaActivity;

/**
 * The player's launcher and home activity: it hosts the Cordova web view and its plugins.
 */
public class KioskActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadUrl(launchUrl);
    }

    public void openSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}

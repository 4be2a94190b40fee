/*
 * Cordova plugin that answers the JavaScript action getConfig with the JSON object parsed from the
 * app asset www/config.json. execute sends the action to sendConfig. sendConfig reads the asset
 * through readConfigText, parses it in readConfig, and passes either the object or the exception
 * message to the callback.
 */
package co.ralvevik.cordova.plugin.appconfig;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigPlugin extends CordovaPlugin {
    private void sendConfig(CallbackContext callbackContext) {
        try {
            callbackContext.success(readConfig(cordova.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    public static JSONObject readConfig(Context context) throws IOException, JSONException {
        return new JSONObject(readConfigText(context));
    }

    private static String readConfigText(Context context) throws IOException {
        try (InputStream is = context.getAssets().open("www/config.json", AssetManager.ACCESS_STREAMING)) {
            // The buffer is sized from available() and filled by a single read call, so the
            // returned text is exactly the bytes that call delivers.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        switch (action) {
            case "getConfig":
                sendConfig(callbackContext);
                break;
            default:
                // Returning false tells Cordova the action is unknown; true means the callback was
                // handled.
                return false;
        }

        return true;
    }
}

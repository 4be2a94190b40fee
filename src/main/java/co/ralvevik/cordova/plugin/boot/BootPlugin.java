/*
 * Cordova plugin that lets JavaScript turn launch-on-boot on or off, read that setting, and ask
 * whether the current activity was started by BootCompletedEventReceiver. The setting is stored
 * under boot:enabled in the preferences from PreferencesPlugin and is cached on first use.
 * Enabling runs a chain: ensurePermissions asks for RECEIVE_BOOT_COMPLETED, then on Android 10 and
 * later for the draw-over-apps permission. Each system answer calls ensurePermissions again with
 * its request flags cleared, so a permission still missing ends in an error rather than another
 * prompt. The pending callback is kept in a field across these round trips.
 */
package co.ralvevik.cordova.plugin.boot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootPlugin extends CordovaPlugin {
    /**
     * The two request codes tell the permission result and the settings-screen result apart in the
     * callbacks below.
     */
    private final int bootPermissionRequestCode = 512;
    private final int overlayRequestCode = 513;

    /**
     * Callback of the setEnabled call waiting for a system answer; it is set before each request
     * and restored by onRestoreStateForActivityResult if the activity was recreated.
     */
    private CallbackContext callbackContext;
    private SharedPreferences preferences;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "setEnabled":
                // args[0] must be an object with a boolean isEnabled, otherwise getJSONObject or
                // getBoolean throws JSONException.
                setEnabled(args.getJSONObject(0).getBoolean("isEnabled"), callbackContext);
                break;
            case "isEnabled":
                respondIsEnabled(callbackContext);
                break;
            case "isBoot":
                respondIsBoot(callbackContext);
                break;
            default:
                return false;
        }

        return true;
    }

    private void respondEnabled(boolean isEnabled, CallbackContext callbackContext) throws JSONException {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the reply below does not wait for the write.
        getPreferences().edit().putBoolean("boot:enabled", isEnabled).apply();
        JSONObject data = new JSONObject();
        data.put("action", "setEnabled");
        data.put("isEnabled", isEnabled);
        callbackContext.success(data);
    }

    private void respondIsEnabled(CallbackContext callbackContext) throws JSONException {
        // Defaults to false when the key has never been written.
        boolean isEnabled = getPreferences().getBoolean("boot:enabled", false);
        JSONObject data = new JSONObject();
        data.put("isEnabled", isEnabled);
        callbackContext.success(data);
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferencesPlugin.openPreferences(cordova.getActivity());
        }
        return preferences;
    }

    private void respondIsBoot(CallbackContext callbackContext) throws JSONException {
        boolean isBoot = isBootIntent();
        JSONObject json = new JSONObject();
        json.put("isBoot", isBoot);
        callbackContext.success(json);
    }

    private boolean isBootIntent() {
        // True only when the launch intent carries boot=true, as set by
        // BootCompletedEventReceiver; a normal start gives false.
        return cordova.getActivity().getIntent().getBooleanExtra("boot", false);
    }

    private void setEnabled(boolean isEnabled, CallbackContext callbackContext) throws JSONException {
        // Only enabling needs permissions; disabling is stored and answered at once.
        if (isEnabled) {
            ensurePermissions(true, true, callbackContext);
        } else {
            respondEnabled(false, callbackContext);
        }
    }

    /**
     * The flags say whether a missing permission may still be requested. False means the user has
     * already answered, so a missing permission is reported as an error through the stored
     * callback.
     */
    private void ensurePermissions(boolean tryRequestBootPermission, boolean tryRequestOverlayPermission, CallbackContext callbackContext) throws JSONException {
        final String receiveBootPermission = "android.permission.RECEIVE_BOOT_COMPLETED";
        if (!cordova.hasPermission(receiveBootPermission)) {
            if (tryRequestBootPermission) {
                // Stored first because the answer arrives later, in onRequestPermissionResult, not
                // in this call.
                this.callbackContext = callbackContext;
                cordova.requestPermission(this, bootPermissionRequestCode, receiveBootPermission);
            } else {
                this.callbackContext.error("BOOT_PERMISSION_DENIED");
            }
            return;
        }

        // The overlay check applies only from API 29 (Q) onward; older devices go straight to
        // success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context context = cordova.getActivity();
            if (!Settings.canDrawOverlays(context)) {
                if (tryRequestOverlayPermission) {
                    this.callbackContext = callbackContext;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    // The settings screen returns through onActivityResult with overlayRequestCode
                    // whatever the user chose, so canDrawOverlays is checked again there.
                    cordova.startActivityForResult(this, intent, overlayRequestCode);
                } else {
                    this.callbackContext.error("OVERLAY_PERMISSION_DENIED");
                }
                return;
            }
        }

        respondEnabled(true, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // resultCode is ignored and ensurePermissions re-checks the real state. Example: with
            // the boot permission granted and no overlay permission on Android 10,
            // ensurePermissions(false, true) opens the overlay screen, and the return calls
            // ensurePermissions(false, false), which answers success or OVERLAY_PERMISSION_DENIED.
            if (requestCode == bootPermissionRequestCode) {
                ensurePermissions(false, true, callbackContext);
            } else if (requestCode == overlayRequestCode) {
                ensurePermissions(false, false, callbackContext);
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Any denied entry ends the flow with BOOT_PERMISSION_DENIED; an empty grantResults array
        // falls through to the re-check.
        for (int result: grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                callbackContext.error("BOOT_PERMISSION_DENIED");
                return;
            }
        }

        if (requestCode == bootPermissionRequestCode) {
            // The boot permission is verified again without prompting, and the overlay step may
            // still prompt once.
            ensurePermissions(false, true, callbackContext);
        } else if (requestCode == overlayRequestCode) {
            ensurePermissions(false, false, callbackContext);
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}

/*
 * Exposes dream controls to the web app through Cordova action names. Starting a dream locks the
 * screen through the device admin, stopping one closes the hosting activity, switching opens the
 * system dream settings, and two actions read and write the interactive flag that DayDreamActivity
 * reads at creation. Whether the app is in a dream comes from the "dream" extra that
 * DayDreamService puts on the launching intent. The settings round trip keeps its callback in a
 * field and reports back from onActivityResult, and saved state lets that callback be re-bound if
 * the activity is recreated meanwhile.
 */
package co.ralvevik.cordova.plugin.daydream;

import app.kiosk.KioskUtils;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayDreamPlugin extends CordovaPlugin {

    private final int requestCode = 256;
    private boolean switchingDream = false;
    private CallbackContext callbackContext;
    private SharedPreferences preferences;

    /**
     * Unknown actions return false so Cordova treats them as invalid. setInteractive expects a
     * first argument object holding a boolean isInteractive; if it is missing, the JSONException
     * propagates to Cordova.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "startDream":
                lockDevice(callbackContext);
                return true;
            case "stopDream":
                finishDream(callbackContext);
                return true;
            case "switchDream":
                openDreamSettings(callbackContext);
                return true;
            case "isDream":
                sendDreamState(callbackContext);
                return true;
            case "setInteractive":
                setInteractive(args.getJSONObject(0).getBoolean("isInteractive"), callbackContext);
                return true;
            case "isInteractive":
                sendInteractiveState(callbackContext);
                return true;
        }
        return false;
    }

    private void sendInteractiveState(CallbackContext callbackContext) throws JSONException {
        // Defaults to false when the key has never been written, matching the activity's default.
        boolean interactive = getPreferences().getBoolean("dream:interactive", false);
        JSONObject response = new JSONObject();
        response.put("isInteractive", interactive);
        callbackContext.success(response);
    }

    /**
     * Opened on first use and reused for every later call.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferencesPlugin.openPreferences(cordova.getActivity());
        }
        return preferences;
    }

    private void sendDreamState(CallbackContext callbackContext) throws JSONException {
        boolean isDream = isDreaming();
        JSONObject response = new JSONObject();
        response.put("isDream", isDream);
        callbackContext.success(response);
    }

    private boolean isDreaming() {
        // True only when the current activity was started with the dream extra set, as
        // DayDreamService does; a normal launch reads the default false.
        return cordova.getActivity().getIntent().getBooleanExtra("dream", false);
    }

    private void setInteractive(boolean interactive, CallbackContext callbackContext) {
        // apply updates the in-memory values at once and writes to disk in the background; the
        // activity only picks the value up when it is next created.
        getPreferences().edit().putBoolean("dream:interactive", interactive).apply();
        callbackContext.success();
    }

    private void lockDevice(CallbackContext callbackContext) {
        Context context = cordova.getActivity();
        // lockNow requires the app to be an active device admin; without that it is never called
        // and the caller gets DREAM_NOT_DEVICE_ADMIN.
        if (KioskUtils.isAdminActive(context)) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            devicePolicyManager.lockNow();
            callbackContext.success();
        } else {
            callbackContext.error("DREAM_NOT_DEVICE_ADMIN");
        }
    }

    private void finishDream(CallbackContext callbackContext) {
        // Only a dream-launched activity is closed, so stopDream sent from a normal launch leaves
        // the activity running and reports an error.
        if (isDreaming()) {
            cordova.getActivity().finish();
            callbackContext.success();
        } else {
            callbackContext.error("DREAM_NOT_IN_DREAM_MODE");
        }
    }

    private void openDreamSettings(CallbackContext callbackContext) {
        // Only the latest callback is kept; a second switchDream before the first returns replaces
        // it.
        switchingDream = true;
        this.callbackContext = callbackContext;
        cordova.startActivityForResult(this, new Intent(Settings.ACTION_DREAM_SETTINGS), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is reported for any resultCode, including a cancel; the response only names the
        // action.
        if (requestCode == this.requestCode) {
            try {
                JSONObject response = new JSONObject();
                response.put("action", "switchDream");
                callbackContext.success(response);
            } catch (JSONException error) {
                callbackContext.error(error.getMessage());
            }
        }
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Cordova calls this after recreating the activity with a pending result; the new callback
        // replaces the lost one so onActivityResult can still answer.
        switchingDream = state.getBoolean("isSwitchingDream");
        this.callbackContext = callbackContext;
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The flag stored here is the one onRestoreStateForActivityResult reads back after
        // recreation.
        Bundle state = new Bundle();
        state.putBoolean("isSwitchingDream", switchingDream);
        return state;
    }
}

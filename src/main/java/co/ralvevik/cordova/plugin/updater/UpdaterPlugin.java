/*
 * Exposes the updater to Cordova JavaScript through three actions, update, checkForUpdates and
 * canAutoUpdate, all backed by one UpdateManager built in pluginInitialize. update runs on
 * Cordova's thread pool and reports the result label, first launching any install intent attached
 * to the result. The other two actions run on the calling thread. When that install activity
 * returns anything but cancelled, onActivityResult either brings the home screen forward or
 * restarts the app's task.
 */
package co.ralvevik.cordova.plugin.updater;

import app.kiosk.KioskUtils;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdaterPlugin extends CordovaPlugin {
    /**
     * The same code is checked in onActivityResult to recognize the installer's return.
     */
    private final int requestCode = 100;
    private UpdateManager updater;

    private void sendCanAutoUpdate(final CallbackContext callback) {
        // The boolean is sent as the string "true" or "false", not as a JSON boolean.
        callback.success(Boolean.toString(this.updater.canAutoUpdate()));
    }

    private void sendCheckForUpdates(final CallbackContext callback) throws JSONException {
        callback.success(this.updater.checkForUpdates());
    }

    /**
     * Sends {code, message}, and falls back to the bare code if building the object fails.
     */
    private void sendError(final CallbackContext callback, final String code, final String message) {
        try {
            final var error = new JSONObject();
            error.put("code", code);
            error.put("message", message);
            callback.error(error);
        } catch (JSONException e) {
            callback.error(code);
        }
    }

    /**
     * The label goes back immediately after the intent is launched; the installer's outcome
     * arrives separately through onActivityResult.
     */
    private void sendResult(final CallbackContext callback, final UpdateManager.UpdateResult result) {
        final Intent intent = result.getIntent();
        if (intent != null) {
            this.cordova.startActivityForResult(this, intent, this.requestCode);
        }

        callback.success(result.getLabel());
    }

    /**
     * The "manual" option becomes defaultMethod, so only manual requests fall back to the
     * installer screens; automatic ones end as Cancelled.
     */
    private void runUpdate(final CallbackContext callback, final JSONObject options) {
        this.cordova.getThreadPool().execute(() -> {
            try {
                final var isManual = options.optBoolean("manual", false);
                final var result = this.updater.update(isManual);
                this.sendResult(callback, result);
            } catch (UpdateManager.UpdateException e) {
                this.sendError(callback, e.getCode(), e.getMessage());
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
        // For update, args[0] must be a JSON object, or getJSONObject throws before any work
        // starts; unknown actions report an error and return false.
        switch (action) {
            case "update":
                this.runUpdate(callback, args.getJSONObject(0));
                break;
            case "checkForUpdates":
                this.sendCheckForUpdates(callback);
                break;
            case "canAutoUpdate":
                this.sendCanAutoUpdate(callback);
                break;
            default:
                callback.error("Action not found");
                return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(final int reqCode, final int result, final Intent data) {
        // Ignores other plugins' request codes and a cancelled install.
        if (reqCode == this.requestCode && result != Activity.RESULT_CANCELED) {
            var activity = this.cordova.getActivity();
            // When this app is the default launcher, going home brings it back; otherwise its task
            // is restarted from its own launch component.
            if (KioskUtils.isDefaultHome(activity)) {
                var intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                var intent = Intent.makeRestartActivityTask(activity.getIntent().getComponent());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // The activity serves as the context for preferences, the package manager and starting
        // activities.
        this.updater = new UpdateManager(this.cordova.getActivity());
    }
}

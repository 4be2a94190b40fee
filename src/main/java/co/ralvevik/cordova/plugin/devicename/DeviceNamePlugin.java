/*
 * Answers the web app's "get" action with the device name returned by DeviceNameHelper for the
 * current activity. Any other action reports "Action not found" to the caller and returns false to
 * Cordova.
 */
package co.ralvevik.cordova.plugin.devicename;

import device.DeviceNameHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class DeviceNamePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        switch(action) {
            case "get":
                sendDeviceName(callbackContext);
                return true;
        }
        callbackContext.error("Action not found");
        return false;
    }

    private void sendDeviceName(CallbackContext callbackContext) {
        callbackContext.success(DeviceNameHelper.getDeviceName(cordova.getActivity()));
    }
}

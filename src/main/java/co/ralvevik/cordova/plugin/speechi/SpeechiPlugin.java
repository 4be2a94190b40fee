/*
 * Answers a single getInfo action with a JSON object of device facts from static SpeechiInfo
 * calls: three boolean flags plus model and serial. Any other action gets an "Action not found"
 * error callback and a false return. pluginInitialize creates one SpeechiHandle per plugin
 * instance.
 */
package co.ralvevik.cordova.plugin.speechi;

import device.SpeechiInfo;
import device.SpeechiHandle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechiPlugin extends CordovaPlugin {

  private SpeechiHandle speechi;

  private void sendDeviceInfo(CallbackContext callbackContext) throws JSONException {
    JSONObject res = new JSONObject();
    res.put("isSpeechi", SpeechiInfo.isSpeechi());
    res.put("isTouch", SpeechiInfo.isTouch());
    res.put("isDisplay", SpeechiInfo.isDisplay());
    res.put("model", SpeechiInfo.getModel());
    res.put("serial", SpeechiInfo.getSerial());
    callbackContext.success(res);
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    switch (action) {
      case "getInfo":
        sendDeviceInfo(callbackContext);
        return true;
    }

    callbackContext.error("Action not found");
    return false;
  }

  @Override
  public void pluginInitialize() {
    super.pluginInitialize();
    speechi = new SpeechiHandle();
  }
}

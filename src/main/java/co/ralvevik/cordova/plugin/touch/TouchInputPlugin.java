/*
 * Bridges touch input between JavaScript and the Cordova WebView in both directions.
 * dispatchTouchEvent builds a MotionEvent from a JSON options object and injects it through the
 * activity on the UI thread. subscribeTouchInput installs a TouchEventListener on the WebView that
 * turns each touch event into JSON and streams it to one kept callback; unsubscribeTouchInput
 * removes that listener. The WebView holds one touch listener at a time, so a new subscription
 * replaces the previous one.
 */
package co.ralvevik.cordova.plugin.touch;

import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchInputPlugin extends CordovaPlugin {

  /**
   * Down time and event time are both the current uptime, so a move or up event carries its own
   * down time rather than the earlier down's; meta state is fixed at 0. Missing fields give a down
   * at (0, 0) with pressure 1.
   */
  private MotionEvent createMotionEvent(JSONObject opts) {
    return MotionEvent.obtain(
      SystemClock.uptimeMillis(),
      SystemClock.uptimeMillis(),

      parseAction(opts.optString("action", "down")),
      (float)opts.optDouble("x", 0),
      (float)opts.optDouble("y", 0),
      (float)opts.optDouble("pressure", 1),
      (float)opts.optDouble("size", 0),
      0,
      (float)opts.optDouble("xPrecision", 0),
      (float)opts.optDouble("yPrecision", 0),
      opts.optInt("deviceId", 0),
      opts.optInt("edgeFlags", 0)
    );
  }

  /**
   * Setting null removes the listener and stops the stream; the subscribed callback gets no final
   * result here.
   */
  private void clearTouchListener() {
    getWebView().setOnTouchListener(null);
  }
  private void dispatchTouchEvent(JSONObject opts, CallbackContext callbackContext) {
    // Sent through the activity so the event travels down the view hierarchy the way real input
    // does, on the main thread that the views belong to.
    cordova.getActivity().runOnUiThread(() -> {
      cordova.getActivity().dispatchTouchEvent(createMotionEvent(opts));
      callbackContext.success();
    });
  }
  /**
   * Sends no immediate result; the callback stays open and receives one kept result per touch
   * event.
   */
  private void setTouchListener(CallbackContext callbackContext) {
    getWebView().setOnTouchListener(new TouchEventListener(callbackContext));
  }

  /**
   * Matching ignores case, so "UP" and "up" both map to ACTION_UP; any other string falls back to
   * 0, which is the value of ACTION_DOWN.
   */
  private int parseAction(String action) {
    switch (action.toLowerCase()) {
      case "down":
        return MotionEvent.ACTION_DOWN;
      case "move":
        return MotionEvent.ACTION_MOVE;
      case "up":
        return MotionEvent.ACTION_UP;
      case "cancel":
        return MotionEvent.ACTION_CANCEL;
    }
    return 0;
  }

  /**
   * Assumes the Cordova engine view is an Android WebView; the cast throws ClassCastException
   * otherwise.
   */
  private WebView getWebView() {
    return (WebView)webView.getView();
  }

  private void subscribeTouchInput(CallbackContext callbackContext) {
    setTouchListener(callbackContext);
  }
  /**
   * Only the unsubscribe call receives success.
   */
  private void unsubscribeTouchInput(CallbackContext callbackContext) {
    clearTouchListener();
    callbackContext.success();
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    switch (action) {
      case "dispatchTouchEvent":
        // getJSONObject throws JSONException when no options object is passed.
        dispatchTouchEvent(args.getJSONObject(0), callbackContext);
        return true;
      case "subscribeTouchInput":
        subscribeTouchInput(callbackContext);
        return true;
      case "unsubscribeTouchInput":
        unsubscribeTouchInput(callbackContext);
        return true;
    }

    return false;
  }

  /**
   * Holds the callback from the subscribe call and keeps it open by marking every result as
   * keep-callback.
   */
  private class TouchEventListener implements View.OnTouchListener {
    private final CallbackContext callbackContext;

    public TouchEventListener(CallbackContext callbackContext) {
      this.callbackContext = callbackContext;
    }

    /**
     * Top-level x, y, pressure and size belong to the pointer at index 0, as MotionEvent's
     * no-index getters report; "pointers" lists every pointer by index.
     */
    private JSONObject eventToJson(MotionEvent event) throws JSONException {
      JSONObject res = new JSONObject();
      res.put("x", event.getX());
      res.put("y", event.getY());
      res.put("pressure", event.getPressure());
      res.put("size", event.getSize());
      res.put("time", event.getEventTime());
      res.put("downTime", event.getDownTime());
      // The full action value, including any pointer-index bits, goes to actionToString, which
      // yields names such as ACTION_DOWN.
      res.put("action", MotionEvent.actionToString(event.getAction()));
      JSONObject raw = new JSONObject();
      raw.put("x", event.getRawX());
      raw.put("y", event.getRawY());
      res.put("raw", raw);

      JSONObject precision = new JSONObject();
      precision.put("x", event.getXPrecision());
      precision.put("y", event.getYPrecision());
      res.put("precision", precision);

      JSONArray pointers = new JSONArray();
      for (int i = 0, l = event.getPointerCount(); i < l; ++i) {
        pointers.put(pointerToJson(event, i));
      }
      res.put("pointers", pointers);

      return res;
    }

    /**
     * id is the stable pointer id, which can differ from the index i once other pointers have
     * lifted.
     */
    private JSONObject pointerToJson(MotionEvent event, int i) throws JSONException {
      JSONObject res = new JSONObject();
      res.put("id", event.getPointerId(i));
      res.put("x", event.getX(i));
      res.put("y", event.getY(i));
      res.put("pressure", event.getPressure(i));
      res.put("size", event.getSize(i));
      res.put("type", toolTypeName(event, i));
      // Per-pointer raw positions are only available from Android Q
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        JSONObject raw = new JSONObject();
        raw.put("x", event.getRawX(i));
        raw.put("y", event.getRawY(i));
        res.put("raw", raw);
      }
      return res;
    }

    /**
     * Tool types other than the four listed, including TOOL_TYPE_UNKNOWN, are reported as
     * "unknown".
     */
    private String toolTypeName(MotionEvent event, int i) {
      switch (event.getToolType(i)) {
        case MotionEvent.TOOL_TYPE_FINGER:
          return "finger";
        case MotionEvent.TOOL_TYPE_STYLUS:
          return "stylus";
        case MotionEvent.TOOL_TYPE_MOUSE:
          return "mouse";
        case MotionEvent.TOOL_TYPE_ERASER:
          return "eraser";
      }
      return "unknown";
    }

    /**
     * Returning false leaves the event unconsumed, so the WebView still handles it normally and
     * the listener only observes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      try {
        JSONObject eventJson = eventToJson(event);
        PluginResult result = new PluginResult(PluginResult.Status.OK, eventJson);
        // Without keep-callback, Cordova would close the callback after the first event.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Throwable e) {
      }
      return false;
    }
  }
}

package app.socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each event comes with its own responder for replying to the sender.
 */
public interface DeviceEventListener {
    void onEvent(JSONObject event, AckResponder ackResponder) throws JSONException;
}

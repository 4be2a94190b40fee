package app.socket;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.coroutines.Continuation;

/**
 * Follows the Kotlin suspend convention; the responder answers the event's sender.
 */
public interface EventHandler {
    Object handle(JSONObject payload, AckResponder ackResponder, Continuation continuation) throws ScreenShareRtc.RtcException, JSONException;
}

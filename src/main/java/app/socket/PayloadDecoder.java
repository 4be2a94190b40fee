package app.socket;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * Follows the Kotlin suspend convention: a suspending call finishes through the continuation.
 */
public interface PayloadDecoder {
    Object decode(JSONObject payload, Continuation continuation);
}

package app.socket;

import co.ralvevik.cordova.plugin.system.DeviceHelper;
import co.ralvevik.cordova.plugin.updater.UpdateManager;

import app.error.CodedException;

import io.socket.client.Ack;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a socket.io ack. Success replies have the shape {status: "success", data?}, and errors
 * {status: "error", error: {code, message}}.
 */
public final class AckResponder {
    private final Ack ack;

    public AckResponder(Ack ack) {
        Intrinsics.checkNotNullParameter(ack, "ack");
        this.ack = ack;
    }

    public final void respond() throws JSONException {
        respondWithData(null);
    }

    public final void respondWithData(Object data) throws JSONException {
        // putOpt omits the data key when data is null, so respond() sends only the status.
        Object[] args = {new JSONObject().put("status", "success").putOpt("data", data)};
        this.ack.call(args);
    }

    /**
     * Exceptions that carry their own code keep it. Anything else is reported under the code
     * UNKNOWN.
     */
    public final void respondWithException(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (exception instanceof DeviceHelper.SystemException) {
            String code = ((DeviceHelper.SystemException) exception).getCode();
            String message = exception.getMessage();
            // A missing message becomes a fixed generic text, so the error object always has both
            // fields.
            if (message == null) {
                message = "an error occurred";
            }
            sendError(code, message);
            return;
        }
        if (exception instanceof UpdateManager.UpdateException) {
            String code = ((UpdateManager.UpdateException) exception).getCode();
            String message = exception.getMessage();
            if (message == null) {
                message = "an error occurred";
            }
            sendError(code, message);
            return;
        }
        if (exception instanceof CodedException) {
            String code = ((CodedException) exception).getCode();
            String message = exception.getMessage();
            if (message == null) {
                message = "an error occurred";
            }
            sendError(code, message);
            return;
        }
        if (exception instanceof ScreenShareRtc.RtcException) {
            String code = ((ScreenShareRtc.RtcException) exception).getCode();
            String message = exception.getMessage();
            if (message == null) {
                message = "an error occurred";
            }
            sendError(code, message);
            return;
        }
        respondWithError("UNKNOWN", exception);
    }

    public final void sendError(String code, String message) {
        try {
            Intrinsics.checkNotNullParameter(code, "code");
            Intrinsics.checkNotNullParameter(message, "message");
            // JSONException from building the reply is rethrown undeclared, so callers need no
            // checked handler.
            Object[] args = {new JSONObject().put("status", "error").put("error", new JSONObject().put("code", code).put("message", message))};
            this.ack.call(args);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void respondWithError(String code, Exception exception) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(exception, "exception");
        String message = exception.getMessage();
        if (message == null) {
            message = "an error occurred";
        }
        sendError(code, message);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

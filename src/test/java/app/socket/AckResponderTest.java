package app.socket;

import static org.junit.Assert.assertEquals;

import app.error.CodedException;

import co.ralvevik.cordova.plugin.system.DeviceHelper;
import co.ralvevik.cordova.plugin.updater.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AckResponderTest {
    @Test
    public void answersSuccessAndKeepsEachErrorCode() throws Exception {
        List<String> replies = new ArrayList<>();
        AckResponder responder = new AckResponder(args -> replies.add(args[0].toString()));

        responder.respond();
        responder.respondWithData(new JSONObject().put("a", 1));
        responder.respondWithException(new DeviceHelper.SystemException("SYS", "s", null));
        responder.respondWithException(new UpdateManager.UpdateException("UPD", "u", null));
        responder.respondWithException(new CodedException("COD", null, null));
        responder.respondWithException(new ScreenShareRtc.RtcException("RTC", "r"));
        responder.respondWithException(new IllegalStateException("x"));

        assertEquals("{\"status\":\"success\"}", replies.get(0));
        assertEquals("{\"status\":\"success\",\"data\":{\"a\":1}}", replies.get(1));
        assertEquals(error("SYS", "s"), replies.get(2));
        assertEquals(error("UPD", "u"), replies.get(3));
        assertEquals(error("COD", "an error occurred"), replies.get(4));
        assertEquals(error("RTC", "r"), replies.get(5));
        assertEquals(error("UNKNOWN", "x"), replies.get(6));
    }

    private static String error(String code, String message) {
        return "{\"status\":\"error\",\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}";
    }
}

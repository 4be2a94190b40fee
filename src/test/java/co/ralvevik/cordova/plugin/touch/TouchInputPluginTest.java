package co.ralvevik.cordova.plugin.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchInputPluginTest {
    @Test
    public void aSubscriberReceivesInjectedTouchesUntilItUnsubscribes() throws Exception {
        Player p = Player.boot();
        // On a device the WebView provider gives the view its frame; Robolectric's does not.
        ReflectionHelpers.setField(View.class, p.webView(), "mRight", 320);
        ReflectionHelpers.setField(View.class, p.webView(), "mBottom", 470);
        String subscriber = p.send("TouchInput", "subscribeTouchInput", "[]");
        assertTrue(p.call("TouchInput", "dispatchTouchEvent", "[{\"action\":\"down\",\"x\":30,\"y\":40}]").isOk());

        Player.Result event = p.await(subscriber, 1, 10_000);
        assertTrue(event.keepCallback);
        JSONObject json = new JSONObject(event.message);
        assertEquals("ACTION_DOWN", json.getString("action"));
        assertEquals(30, json.getJSONObject("raw").getDouble("x"), 0);
        assertEquals(40, json.getJSONObject("raw").getDouble("y"), 0);
        assertEquals(1, json.getJSONArray("pointers").length());

        p.call("TouchInput", "unsubscribeTouchInput");
        p.call("TouchInput", "dispatchTouchEvent", "[{\"action\":\"up\",\"x\":30,\"y\":40}]");
        p.poll();
        assertEquals(1, p.results(subscriber).size());
    }
}

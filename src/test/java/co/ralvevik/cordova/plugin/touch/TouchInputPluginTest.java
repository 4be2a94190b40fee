package co.ralvevik.cordova.plugin.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launcher.Player;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchInputPluginTest {
    @Test
    public void theLauncherPrintsEachTouchOnTheSubscriptionUntilItUnsubscribes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setProperty("calls", "[[\"TouchInput\",\"subscribeTouchInput\",[]],"
                + "[\"TouchInput\",\"dispatchTouchEvent\",[{\"action\":\"down\",\"x\":10,\"y\":20}]],"
                + "[\"TouchInput\",\"unsubscribeTouchInput\",[]],"
                + "[\"TouchInput\",\"dispatchTouchEvent\",[{\"action\":\"up\",\"x\":1,\"y\":2}]]]");
        System.setOut(new PrintStream(out, true));
        try {
            new Player().play();
        } finally {
            System.setOut(stdout);
            System.clearProperty("calls");
        }

        List<String> events = Arrays.stream(out.toString().split("\n"))
                .filter(line -> line.startsWith("TouchInput0 OK ")).collect(Collectors.toList());
        assertEquals(1, events.size());
        JSONObject event = new JSONObject(events.get(0).substring("TouchInput0 OK ".length()));
        assertEquals("ACTION_DOWN", event.getString("action"));
        assertEquals(10, event.getJSONObject("raw").getDouble("x"), 0);
        assertEquals(20, event.getJSONObject("raw").getDouble("y"), 0);
        assertTrue(out.toString().contains("TouchInput3 OK"));
    }

    @Test
    public void aTouchSentFromTheBridgeThreadReachesTheWebViewOnTheMainThread() throws Exception {
        Player p = Player.boot();
        List<Thread> seen = new ArrayList<>();
        p.webView().setOnTouchListener((view, event) -> seen.add(Thread.currentThread()) && false);
        // A page's calls reach the plugins on the WebView's JavaScript bridge thread.
        Thread bridge = new Thread(() -> {
            try {
                p.send("TouchInput", "dispatchTouchEvent", "[{\"x\":1,\"y\":2}]");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        bridge.start();
        bridge.join();
        p.poll();

        assertEquals(List.of(Thread.currentThread()), seen);
    }
}

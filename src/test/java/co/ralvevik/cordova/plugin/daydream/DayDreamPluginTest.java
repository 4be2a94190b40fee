package co.ralvevik.cordova.plugin.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;
import launcher.Player;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayDreamPluginTest {
    private static boolean flag(Player p, String action, String key) throws Exception {
        return new JSONObject(p.call("DayDream", action).message).getBoolean(key);
    }

    @Test
    public void startDreamLocksTheDeviceOnlyAsDeviceAdmin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Player p = Player.boot();
        Player.Result denied = p.call("DayDream", "startDream");
        assertEquals(PluginResult.Status.ERROR, denied.status);
        assertEquals("\"DREAM_NOT_DEVICE_ADMIN\"", denied.message);

        Player.provisionOwner();
        assertTrue(p.call("DayDream", "startDream").isOk());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    @Test
    public void isDreamAndStopDreamFollowTheLaunchIntent() throws Exception {
        Player p = Player.boot();
        assertFalse(flag(p, "isDream", "isDream"));
        assertEquals("\"DREAM_NOT_IN_DREAM_MODE\"", p.call("DayDream", "stopDream").message);

        p.activity().setIntent(new Intent().putExtra("dream", true));
        assertTrue(flag(p, "isDream", "isDream"));
        assertTrue(p.call("DayDream", "stopDream").isOk());
        assertTrue(p.activity().isFinishing());
    }

    @Test
    public void setInteractiveThenIsInteractive() throws Exception {
        Player p = Player.boot();
        assertFalse(flag(p, "isInteractive", "isInteractive"));
        p.call("DayDream", "setInteractive", "[{\"isInteractive\":true}]");
        assertTrue(flag(p, "isInteractive", "isInteractive"));
    }

    @Test
    public void switchDreamAnswersWhenTheDreamSettingsReturn() throws Exception {
        Player p = Player.boot();
        String id = p.send("DayDream", "switchDream", "[]");
        assertEquals(Settings.ACTION_DREAM_SETTINGS, shadowOf(p.activity()).peekNextStartedActivityForResult().intent.getAction());
        assertTrue(p.results(id).isEmpty());

        assertEquals("switchDream", new JSONObject(p.await(id, 1, 10_000).message).getString("action"));
    }

    @Test
    public void dreamServiceStartsTheDreamActivity() {
        DayDreamService service = Robolectric.buildService(DayDreamService.class).create().get();
        service.onDreamingStarted();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DayDreamActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("dream", false));
    }

    @Test
    public void dreamActivityClosesOnATouchUnlessInteractive() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayDreamActivity.class).putExtra("dream", true);
        DayDreamActivity closing = Robolectric.buildActivity(DayDreamActivity.class, intent).setup().get();
        assertTrue(closing.dispatchTouchEvent(touch()));
        assertTrue(closing.isFinishing());
        assertNull(shadowOf(closing.<View>findViewById(android.R.id.content)).getLastTouchEvent());

        PreferencesPlugin.openPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("dream:interactive", true).commit();
        DayDreamActivity interactive = Robolectric.buildActivity(DayDreamActivity.class, intent).setup().get();
        interactive.dispatchTouchEvent(touch());
        assertFalse(interactive.isFinishing());
        assertNotNull(shadowOf(interactive.<View>findViewById(android.R.id.content)).getLastTouchEvent());
    }

    private static MotionEvent touch() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
    }
}

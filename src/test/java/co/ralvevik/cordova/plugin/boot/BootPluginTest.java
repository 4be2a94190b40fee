package co.ralvevik.cordova.plugin.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import co.ralvevik.cordova.plugin.kiosk.KioskActivity;
import co.ralvevik.cordova.plugin.preferences.PreferencesPlugin;
import launcher.Player;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootPluginTest {
    @Test
    public void setEnabledStoresTheFlagOnceThePersonAllowsIt() throws Exception {
        Player p = Player.boot();

        assertTrue(p.call("Boot", "setEnabled", "[{\"isEnabled\":true}]").isOk());
        assertTrue(new JSONObject(p.call("Boot", "isEnabled").message).getBoolean("isEnabled"));
    }

    @Test
    public void aDeniedPermissionAnswersBootPermissionDenied() throws Exception {
        Player p = Player.boot();
        p.allowing = false;

        Player.Result r = p.call("Boot", "setEnabled", "[{\"isEnabled\":true}]");
        assertEquals(PluginResult.Status.ERROR, r.status);
        assertEquals("\"BOOT_PERMISSION_DENIED\"", r.message);
        assertFalse(new JSONObject(p.call("Boot", "isEnabled").message).getBoolean("isEnabled"));
    }

    @Test
    public void isBootReadsTheLaunchIntent() throws Exception {
        Player p = Player.boot();
        assertFalse(new JSONObject(p.call("Boot", "isBoot").message).getBoolean("isBoot"));
        p.activity().setIntent(new Intent().putExtra("boot", true));
        assertTrue(new JSONObject(p.call("Boot", "isBoot").message).getBoolean("isBoot"));
    }

    @Test
    public void receiverLaunchesTheAppOnlyWhenEnabledAndOnlyOnBootCompleted() {
        Application app = RuntimeEnvironment.getApplication();
        BootCompletedEventReceiver receiver = new BootCompletedEventReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferencesPlugin.openPreferences(app).edit().putBoolean("boot:enabled", true).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("boot", false));
    }
}

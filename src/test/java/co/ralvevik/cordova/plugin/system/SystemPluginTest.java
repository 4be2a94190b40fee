package co.ralvevik.cordova.plugin.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import launcher.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemPluginTest {
    @Test
    public void getTypeIsTvOnlyWithLeanback() throws Exception {
        Player p = Player.boot();
        assertEquals("\"mobile\"", p.call("System", "getType").message);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals("\"tv\"", p.call("System", "getType").message);
    }

    @Test
    public void getSystemAppInfoReadsThePackageFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Player p = Player.boot();
        JSONObject plain = new JSONObject(p.call("System", "getSystemAppInfo").message);
        assertFalse(plain.getBoolean("isAppInSystemPartition"));
        assertFalse(plain.getBoolean("isAppSignedBySystem"));
        assertFalse(plain.getBoolean("isPrivilegedApp"));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        assertTrue(new JSONObject(p.call("System", "getSystemAppInfo").message).getBoolean("isAppInSystemPartition"));
    }

    @Test
    public void openSettingsRestartAndClearCache() throws Exception {
        Player p = Player.boot();
        assertTrue(p.call("System", "openSettings").isOk());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(p.activity()).getNextStartedActivity().getAction());

        assertTrue(p.call("System", "clearCache").isOk());
        assertTrue(shadowOf(p.webView()).wasClearCacheCalled());
        assertTrue(shadowOf(p.webView()).wasClearHistoryCalled());

        assertTrue(p.call("System", "restart").isOk());
        Intent relaunch = shadowOf(p.activity()).getNextStartedActivity();
        assertEquals(p.activity().getComponentName(), relaunch.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags());
        assertTrue(p.activity().isFinishing());
    }
}

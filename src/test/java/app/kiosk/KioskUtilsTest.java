package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import co.ralvevik.cordova.plugin.kiosk.KioskActivity;
import co.ralvevik.cordova.plugin.kiosk.KioskDeviceAdminReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KioskUtilsTest {
    @Test
    public void reportsStatusAndStoresTheWakelockSetting() throws Exception {
        ReflectionHelpers.setStaticField(KioskUtils.class, "prefs", null);
        KioskActivity activity = Robolectric.buildActivity(KioskActivity.class).get();

        JSONObject status = KioskUtils.getStatusJson(activity);
        assertTrue(status.getBoolean("enabled"));
        assertEquals("default", status.getString("mode"));

        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(KioskDeviceAdminReceiver.getComponentName(activity));
        assertEquals("device-owner", KioskUtils.getStatusJson(activity).getString("mode"));

        assertTrue(KioskUtils.isWakelockEnabled(activity));
        KioskUtils.setWakelockEnabled(activity, false);
        assertFalse(KioskUtils.isWakelockEnabled(activity));
    }
}
